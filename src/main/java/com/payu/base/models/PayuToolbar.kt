package com.payu.base.models

/**
 * [PayuToolbar] class to customize the actionbar
 * @property [textColor] Color used to set the color of the title
 * @property [title] String used to set the title of the Toolbar
 * @property [bgColor] Integer used to set the
 * background color of the Toolbar
 */
class PayuToolbar {

    /**
     * Both colors start at -1 and the title starts empty until a caller assigns them.
     */
    var textColor: Int = -1
    var title: String = ""
    var bgColor: Int = -1
}
