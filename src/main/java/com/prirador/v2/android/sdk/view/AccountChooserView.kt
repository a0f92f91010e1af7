/*
 * Shows a dialog on the UI thread, anchored to the bottom at full width, that lists the given
 * sessions, one row each with name, value and an icon. A tap or a cancel dismisses the dialog and
 * calls exactly one of the two callbacks. The email-or-phone choice for both the icon and the
 * resulting AuthRequest comes from isEmail.
 */
package com.prirador.v2.android.sdk.view

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.prirador.v2.android.sdk.Drawable2
import com.prirador.v2.android.sdk.Id
import com.prirador.v2.android.sdk.Layout
import com.prirador.v2.android.sdk.dto.AuthRequest
import com.prirador.v2.android.sdk.dto.AuthSession
import com.prirador.v2.android.sdk.dto.IdentityType

/**
 * The one-tap sheet: the user's saved identities, and an entry with an empty uiId for another
 * account. Picking a saved one continues with it (onSelect); the other entry or closing the sheet
 * continues with what the user typed (onNone).
 */
internal object AccountChooserView {

    /**
     * The work is wrapped in runOnUiThread, so callers may call this off the main thread and the
     * dialog is still built on it.
     */
    fun show(activity: Activity, onSelect: (AuthRequest) -> Unit, sessions: List<AuthSession>, onNone: () -> Unit) {
        activity.runOnUiThread {
            val dialog = Dialog(activity)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(Layout.fragment_one_tap)
            dialog.window?.apply {
                setGravity(Gravity.BOTTOM)
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val list = dialog.findViewById<ListView>(Id.lv_onetap_identities)
            // getView reads sessions directly and inflates its own row, so ArrayAdapter's default
            // text binding is never used.
            list.adapter = object : ArrayAdapter<AuthSession>(activity, Layout.one_tap_list_item, sessions) {
                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    // A recycled row is reused and fully rebound, so no text or icon is left over
                    // from an earlier position.
                    val view = convertView ?: activity.layoutInflater.inflate(Layout.one_tap_list_item, parent, false)
                    val session = sessions[position]
                    view.findViewById<TextView>(Id.tv_name).text = session.name.orEmpty()
                    view.findViewById<TextView>(Id.tv_identity).text = session.value.orEmpty()
                    view.findViewById<ImageView>(Id.iv_auth_type).setImageResource(
                        when {
                            // The blank-uiId check comes first, so the "another account" entry
                            // gets the add icon even when its value contains '@'.
                            session.uiId.isNullOrBlank() -> Drawable2.ic_add
                            isEmail(session) -> Drawable2.ic_email
                            else -> Drawable2.ic_phone
                        }
                    )
                    return view
                }
            }
            list.setOnItemClickListener { _, _, position, _ ->
                val session = sessions[position]
                // The cancel listener is cleared before dismissing, so this tap leads only to the
                // callback chosen below.
                dialog.setOnCancelListener(null)
                dialog.dismiss()
                if (session.uiId.isNullOrBlank()) onNone()
                else onSelect(AuthRequest().apply {
                    identityType = if (isEmail(session)) IdentityType.EMAIL else IdentityType.PHONE
                    hintValue = session.uiId
                })
            }
            // Back or a touch outside cancels the dialog, which counts as choosing no saved
            // identity.
            dialog.setOnCancelListener { onNone() }
            dialog.show()
        }
    }

    /**
     * A null value gives false, so such a session is treated as a phone.
     */
    private fun isEmail(session: AuthSession) = session.value?.contains('@') == true
}
