package com.payu.phonepe;

/**
 * Style ids of the PhonePe dialogs, as R gives them.
 */
public abstract class ResourceStyles {
    public static int payu_network_dialog = R.style.payu_network_dialog;
}
