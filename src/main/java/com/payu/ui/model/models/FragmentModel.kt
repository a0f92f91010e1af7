/*
 * Carries a fragment with its tag, back-stack flag and optional back-press handler, all mutable.
 */
package com.payu.ui.model.models

import androidx.fragment.app.Fragment
import com.payu.ui.model.listeners.HandleBackPress

/**
 * Fragment model
 */
class FragmentModel {
    var fragment: Fragment? = null
    var tag: String? = null
    var addToBackStack: Boolean = true
    var handleBackPress: HandleBackPress? = null
}
