// Stand-in for CleverTap's push-templates library (not served): template pushes are rendered by the served
// CleverTap SDK's own core renderer, and new tokens are handed to it.
package com.clevertap.android.pushtemplates

import android.content.Context
import android.os.Bundle
import com.clevertap.android.sdk.CleverTapAPI
import com.clevertap.android.sdk.interfaces.NotificationHandler
import com.clevertap.android.sdk.pushnotification.PushType

class PushTemplateNotificationHandler : NotificationHandler {
    override fun onMessageReceived(context: Context, message: Bundle, pushType: String): Boolean {
        CleverTapAPI.createNotification(context, message)
        return true
    }

    override fun onNewToken(context: Context, token: String, pushType: PushType): Boolean {
        CleverTapAPI.tokenRefresh(context, token, pushType)
        return true
    }
}
