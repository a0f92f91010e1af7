/*
 * Holds bool resource ids as int fields that any code can read, or reassign, through the class
 * name.
 */
package com.payu.upisdk;

/**
 * Class to hold bool resource ids
 */
public abstract class BoolResourceIds {
    public static int payu_cpv_default_anim_autostart = 2131034121;
    public static int payu_cpv_default_is_indeterminate = 2131034122;
    public static int abc_action_bar_embed_tabs = 2131034112;
    public static int abc_config_actionMenuItemAllCaps = 2131034113;
}
