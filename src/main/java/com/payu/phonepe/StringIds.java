/*
 * Maps names to fixed int values through public static fields, with no methods; callers read a
 * value by name, such as StringIds.app_name. Being abstract with no declared constructor, the
 * class acts purely as a namespace. The fields are not final, so reads are not inlined at compile
 * time and any code can reassign a value while the program runs. Some names here, such as app_name
 * and error_message, also appear in ViewIds with different values, so a reference needs the class
 * qualifier to pick the right one.
 */
package com.payu.phonepe;

public abstract class StringIds {
    /**
     * Entries are not sorted: pay_with (2131886658) precedes pay_via (2131886657), so code must
     * never rely on position or neighbouring values.
     */
    public static int pay_with = 2131886658;
    public static int pay_via = 2131886657;
    public static int cancel = 2131886137;
    public static int ok = 2131886633;
    public static int status_bar_notification_info_overflow = 2131887195;
    public static int no_upi_app_found_error = 2131886631;
    public static int cb_otp_100_per_secured_by = 2131886222;
    public static int load_again = 2131886511;
    public static int intent_sdk_name = 2131886506;
    public static int getting_apps = 2131886491;
    public static int cancel_confirmation = 2131886138;
    public static int payu_gpay_cancel = 2131886809;
    public static int payu_gpay_ok = 2131886812;
    public static int payu_transaction_message = 2131887079;
    public static int payu_transaction_processing = 2131887080;
    public static int payu_making_payment = 2131886846;
    public static int payu_avoid_back = 2131886702;
    public static int payu_network_process_request = 2131886867;
    public static int payu_network_please_wait = 2131886866;
    public static int payu_network_result = 2131886868;
    public static int error_message = 2131886404;
    public static int retry = 2131887167;
    public static int phonepe_app_package = 2131887136;
    public static int app_name = 2131886119;
    /**
     * The three payu_sentry_ entries hold consecutive values in the order key, package_name, url
     * (2131887034 to 2131887036), not in declaration order.
     */
    public static int payu_sentry_url = 2131887036;
    public static int payu_sentry_key = 2131887034;
    public static int payu_sentry_package_name = 2131887035;

    /**
     * Nothing enforces distinct values across fields, so a new entry's number should be checked
     * against all existing ones.
     */
    public static int payu_logs_level = 2131886844;
    public static int payu_logging_enabled = 2131886841;
    public static int payu_debug_mode_enabled = 2131886769;
    public static int androidx_startup = 2131886118;
    public static int account_id_and_passcode_is_required_for_clevertap = 2131886112;

    /**
     * This abc_ block runs in one unbroken sequence, 2131886085 to 2131886111, one step per line
     * in declaration order.
     */
    public static int abc_action_bar_home_description = 2131886085;
    public static int abc_action_bar_up_description = 2131886086;
    public static int abc_action_menu_overflow_description = 2131886087;
    public static int abc_action_mode_done = 2131886088;
    public static int abc_activity_chooser_view_see_all = 2131886089;
    public static int abc_activitychooserview_choose_application = 2131886090;
    public static int abc_capital_off = 2131886091;
    public static int abc_capital_on = 2131886092;
    public static int abc_menu_alt_shortcut_label = 2131886093;
    public static int abc_menu_ctrl_shortcut_label = 2131886094;
    public static int abc_menu_delete_shortcut_label = 2131886095;
    public static int abc_menu_enter_shortcut_label = 2131886096;
    public static int abc_menu_function_shortcut_label = 2131886097;
    public static int abc_menu_meta_shortcut_label = 2131886098;
    public static int abc_menu_shift_shortcut_label = 2131886099;
    public static int abc_menu_space_shortcut_label = 2131886100;
    public static int abc_menu_sym_shortcut_label = 2131886101;
    public static int abc_prepend_shortcut_label = 2131886102;
    public static int abc_search_hint = 2131886103;
    public static int abc_searchview_description_clear = 2131886104;
    public static int abc_searchview_description_query = 2131886105;
    public static int abc_searchview_description_search = 2131886106;
    public static int abc_searchview_description_submit = 2131886107;
    public static int abc_searchview_description_voice = 2131886108;
    public static int abc_shareactionprovider_share_with = 2131886109;
    public static int abc_shareactionprovider_share_with_application = 2131886110;
    public static int abc_toolbar_collapse_description = 2131886111;

    /**
     * phonepe_app_package_preprod sits one value above phonepe_app_package (2131887137 against
     * 2131887136) but is declared apart from it.
     */
    public static int phonepe_app_package_preprod = 2131887137;

    public static int back_button_warning = 2131886121;
    public static int ph_merchantLogoUrl = 2131887134;
    public static int ph_merchantName = 2131887135;
    public static int cb_payu_icon = 2131886231;
    public static int payu_gpay_do_you_really_want_to_cancel_the_transaction = 2131886810;
    public static int progress = 2131887148;
    public static int search_menu_title = 2131887174;

}
