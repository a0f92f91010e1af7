/*
 * Table of named integer ids, held as public, non-final static fields of an abstract class and
 * read by class name. Any code can reassign a field, and every later read sees the reassigned
 * value. Values increase with the alphabetical order of the names, with many numbers skipped
 * between neighbours. An id therefore has to be looked up by its field name rather than computed
 * by adding an offset to another. The range runs from 2131886085 to 2131887195, entirely above the
 * range used in LayoutIds.
 */
package com.payu.otpassist;

public abstract class StringIds {
    /**
     * Lowest value here; the 27 entries from this one through 2131886111 climb by exactly one.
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
     * Continues the run at 2131886112, after which the numbering jumps six to 2131886118.
     */
    public static int account_id_and_passcode_is_required_for_clevertap = 2131886112;

    public static int androidx_startup = 2131886118;

    public static int app_name = 2131886119;

    public static int appbar_scrolling_view_behavior = 2131886120;

    /**
     * Jumps from 2131886120 to 2131886124, then three more to 2131886127 on the next entry.
     */
    public static int bottom_sheet_behavior = 2131886124;

    public static int bottomsheet_action_expand_halfway = 2131886127;

    /**
     * Largest gap in the table: from 2131886127 to 2131886308, a step of 181. Three consecutive
     * entries follow.
     */
    public static int character_counter_content_description = 2131886308;

    public static int character_counter_overflowed_content_description = 2131886309;

    public static int character_counter_pattern = 2131886310;

    public static int clear_text_end_icon_content_description = 2131886311;

    /**
     * Jumps from 2131886311 to 2131886343; the 18 entries from here run unbroken to 2131886360.
     */
    public static int common_google_play_services_enable_button = 2131886343;

    public static int common_google_play_services_enable_text = 2131886344;

    public static int common_google_play_services_enable_title = 2131886345;

    public static int common_google_play_services_install_button = 2131886346;

    public static int common_google_play_services_install_text = 2131886347;

    public static int common_google_play_services_install_title = 2131886348;

    public static int common_google_play_services_notification_channel_name = 2131886349;

    public static int common_google_play_services_notification_ticker = 2131886350;

    public static int common_google_play_services_unknown_issue = 2131886351;

    public static int common_google_play_services_unsupported_text = 2131886352;

    public static int common_google_play_services_update_button = 2131886353;

    public static int common_google_play_services_update_text = 2131886354;

    public static int common_google_play_services_update_title = 2131886355;

    public static int common_google_play_services_updating_text = 2131886356;

    public static int common_google_play_services_wear_update_text = 2131886357;

    public static int common_open_on_phone = 2131886358;

    public static int common_signin_button_text = 2131886359;

    public static int common_signin_button_text_long = 2131886360;

    /**
     * Jumps from 2131886360 to 2131886364, then 38 further to 2131886402 on the next entry.
     */
    public static int copy_toast_msg = 2131886364;

    public static int error_icon_content_description = 2131886402;

    /**
     * Jumps 75, from 2131886402 to 2131886477; three consecutive entries follow through
     * 2131886479.
     */
    public static int exposed_dropdown_menu_content_description = 2131886477;

    public static int fab_transformation_scrim_behavior = 2131886478;

    public static int fab_transformation_sheet_behavior = 2131886479;

    /**
     * Resumes at 2131886483 for three entries through 2131886485.
     */
    public static int fallback_menu_item_copy_link = 2131886483;

    public static int fallback_menu_item_open_in_browser = 2131886484;

    public static int fallback_menu_item_share_link = 2131886485;

    /**
     * Gaps widen again between single entries: 2131886500, 2131886502, 2131886508 and 2131886510.
     */
    public static int hide_bottom_view_on_scroll_behavior = 2131886500;

    public static int icon_content_description = 2131886502;

    public static int item_view_role_description = 2131886508;

    public static int linktobankPagetext = 2131886510;

    /**
     * From 2131886515 the 17 entries run unbroken to 2131886531.
     */
    public static int m3_ref_typeface_brand_medium = 2131886515;

    public static int m3_ref_typeface_brand_regular = 2131886516;

    public static int m3_ref_typeface_plain_medium = 2131886517;

    public static int m3_ref_typeface_plain_regular = 2131886518;

    public static int m3_sys_motion_easing_emphasized = 2131886519;

    public static int m3_sys_motion_easing_emphasized_accelerate = 2131886520;

    public static int m3_sys_motion_easing_emphasized_decelerate = 2131886521;

    public static int m3_sys_motion_easing_emphasized_path_data = 2131886522;

    public static int m3_sys_motion_easing_legacy = 2131886523;

    public static int m3_sys_motion_easing_legacy_accelerate = 2131886524;

    public static int m3_sys_motion_easing_legacy_decelerate = 2131886525;

    public static int m3_sys_motion_easing_linear = 2131886526;

    public static int m3_sys_motion_easing_standard = 2131886527;

    public static int m3_sys_motion_easing_standard_accelerate = 2131886528;

    public static int m3_sys_motion_easing_standard_decelerate = 2131886529;

    /**
     * This value differs from the LayoutIds field of the same name, 2131558632, so the owning
     * class must qualify the name wherever both tables are in scope.
     */
    public static int material_clock_display_divider = 2131886530;

    public static int material_clock_toggle_content_description = 2131886531;

    /**
     * Skips 2131886532; ten consecutive entries then run from 2131886534 to 2131886543.
     */
    public static int material_hour_selection = 2131886533;

    public static int material_hour_suffix = 2131886534;

    public static int material_minute_selection = 2131886535;

    public static int material_minute_suffix = 2131886536;

    public static int material_motion_easing_accelerated = 2131886537;

    public static int material_motion_easing_decelerated = 2131886538;

    public static int material_motion_easing_emphasized = 2131886539;

    public static int material_motion_easing_linear = 2131886540;

    public static int material_motion_easing_standard = 2131886541;

    public static int material_slider_range_end = 2131886542;

    public static int material_slider_range_start = 2131886543;

    /**
     * Skips from 2131886543 to 2131886545; six consecutive entries follow through 2131886551.
     */
    public static int material_timepicker_am = 2131886545;

    public static int material_timepicker_clock_mode_description = 2131886546;

    public static int material_timepicker_hour = 2131886547;

    public static int material_timepicker_minute = 2131886548;

    public static int material_timepicker_pm = 2131886549;

    public static int material_timepicker_select_time = 2131886550;

    public static int material_timepicker_text_input_mode_description = 2131886551;

    /**
     * Jumps from 2131886551 to 2131886567, then 12 further to 2131886579 on the next entry.
     */
    public static int mtrl_badge_numberless_content_description = 2131886567;

    public static int mtrl_chip_close_icon_content_description = 2131886579;

    public static int mtrl_exceed_max_badge_number_content_description = 2131886580;

    public static int mtrl_exceed_max_badge_number_suffix = 2131886581;

    public static int mtrl_picker_a11y_next_month = 2131886582;

    public static int mtrl_picker_a11y_prev_month = 2131886583;

    /**
     * The 2131886580s are split by single skips: 2131886584 and 2131886586 are not used between
     * neighbours.
     */
    public static int mtrl_picker_announce_current_selection = 2131886585;

    public static int mtrl_picker_cancel = 2131886587;

    public static int mtrl_picker_confirm = 2131886588;

    public static int mtrl_picker_date_header_selected = 2131886589;

    public static int mtrl_picker_date_header_title = 2131886590;

    public static int mtrl_picker_date_header_unselected = 2131886591;

    public static int mtrl_picker_day_of_week_column_header = 2131886592;

    /**
     * Skips 2131886593; four consecutive entries run 2131886594 to 2131886597.
     */
    public static int mtrl_picker_invalid_format = 2131886594;

    public static int mtrl_picker_invalid_format_example = 2131886595;

    public static int mtrl_picker_invalid_format_use = 2131886596;

    public static int mtrl_picker_invalid_range = 2131886597;

    /**
     * Skips 2131886598; from 2131886599 the seven entries through 2131886606 climb by one.
     */
    public static int mtrl_picker_navigate_to_year_description = 2131886599;

    public static int mtrl_picker_out_of_range = 2131886600;

    public static int mtrl_picker_range_header_only_end_selected = 2131886601;

    public static int mtrl_picker_range_header_only_start_selected = 2131886602;

    public static int mtrl_picker_range_header_selected = 2131886603;

    public static int mtrl_picker_range_header_title = 2131886604;

    public static int mtrl_picker_range_header_unselected = 2131886605;

    public static int mtrl_picker_save = 2131886606;

    /**
     * Skips 2131886607; from 2131886608 the run continues through 2131886613.
     */
    public static int mtrl_picker_text_input_date_hint = 2131886608;

    public static int mtrl_picker_text_input_date_range_end_hint = 2131886609;

    public static int mtrl_picker_text_input_date_range_start_hint = 2131886610;

    public static int mtrl_picker_text_input_day_abbr = 2131886611;

    public static int mtrl_picker_text_input_month_abbr = 2131886612;

    public static int mtrl_picker_text_input_year_abbr = 2131886613;

    /**
     * Skips 2131886614; four consecutive entries follow, 2131886615 to 2131886618.
     */
    public static int mtrl_picker_toggle_to_calendar_input_mode = 2131886615;

    public static int mtrl_picker_toggle_to_day_selection = 2131886616;

    public static int mtrl_picker_toggle_to_text_input_mode = 2131886617;

    public static int mtrl_picker_toggle_to_year_selection = 2131886618;

    /**
     * Jumps from 2131886618 to 2131886628, then 13 further to 2131886641 on the next entry.
     */
    public static int mtrl_timepicker_confirm = 2131886628;

    public static int password_toggle_content_description = 2131886641;

    /**
     * Continues 2131886641 with three steps of one, ending at 2131886645.
     */
    public static int path_password_eye = 2131886642;

    public static int path_password_eye_mask_strike_through = 2131886643;

    public static int path_password_eye_mask_visible = 2131886644;

    public static int path_password_strike_through = 2131886645;

    /**
     * Jumps 53, from 2131886645 to 2131886698. The entries after this are mostly single values
     * with gaps between them.
     */
    public static int payu_auto_reading_otp = 2131886698;

    public static int payu_avoid_back = 2131886702;

    public static int payu_cancel_payment = 2131886716;

    /**
     * Jumps from 2131886716 to 2131886748; three consecutive entries run through 2131886750.
     */
    public static int payu_confirmation_payment_to_bankPage = 2131886748;

    public static int payu_confirming_your_payment = 2131886749;

    public static int payu_confirming_your_payment_with_delay = 2131886750;

    public static int payu_debug_mode_enabled = 2131886769;

    public static int payu_do_you_proceed_to_bank_page = 2131886774;

    public static int payu_do_you_really_want_to_cancel_the_payment = 2131886775;

    /**
     * Jumps 71, from 2131886775 to 2131886846.
     */
    public static int payu_making_payment = 2131886846;

    public static int payu_no = 2131886870;

    /**
     * Jumps 44, from 2131886870 to 2131886914. The entries after this skip 2131886916 and
     * 2131886920 to 2131886923.
     */
    public static int payu_otp = 2131886914;

    public static int payu_otp_100_per_secured_by = 2131886915;

    public static int payu_otp_close = 2131886917;

    public static int payu_otp_creditcard = 2131886918;

    public static int payu_otp_debitcard = 2131886919;

    public static int payu_otp_no_network = 2131886924;

    public static int payu_otp_otp_resent = 2131886925;

    public static int payu_otp_resend_otp = 2131886926;

    /**
     * Skips 2131886927 and lands on 2131886928, then jumps 42 to 2131886970.
     */
    public static int payu_otp_submit = 2131886928;

    public static int payu_please_wait = 2131886970;

    public static int payu_proceed_and_pay = 2131886974;

    public static int payu_processing_your_payment = 2131886977;

    /**
     * Crosses from 2131886977 to 2131887004.
     */
    public static int payu_rupay_currency = 2131887004;

    /**
     * Three consecutive values, 2131887034 through 2131887036.
     */
    public static int payu_sentry_key = 2131887034;

    public static int payu_sentry_package_name = 2131887035;

    public static int payu_sentry_url = 2131887036;

    /**
     * Two pairs of consecutive values follow: 2131887052 with 2131887053, then 2131887056 with
     * 2131887057.
     */
    public static int payu_submit_otp = 2131887052;

    public static int payu_submitting_otp = 2131887053;

    public static int payu_tap_to_enter_otp = 2131887056;

    public static int payu_tap_to_pause = 2131887057;

    public static int payu_transaction_processing = 2131887080;

    /**
     * Jumps 49, from 2131887080 to 2131887129.
     */
    public static int payu_yes = 2131887129;

    public static int search_menu_title = 2131887174;

    /**
     * Highest value in the table, 21 past 2131887174.
     */
    public static int status_bar_notification_info_overflow = 2131887195;
}
