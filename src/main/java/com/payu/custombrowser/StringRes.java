/*
 * Holds a second table of named int values as public static non-final fields, read as
 * StringRes.<name>. As in LayoutRes, the values are not compile-time constants, so every read sees
 * the current stored value and none can be a switch case label. Values rise strictly in
 * declaration order from 2131886085 to 2131887204, so no two fields share a value. The whole range
 * lies above LayoutRes's highest value, 2131558782.
 */
package com.payu.custombrowser;

/**
 * Abstract and holding only static fields, so callers reach it through the class name and need no
 * instance.
 */
public abstract class StringRes {
    /**
     * First and lowest value. The 27 abc_ fields from here to abc_toolbar_collapse_description run
     * without gaps, 2131886085 through 2131886111.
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
    public static int account_id_and_passcode_is_required_for_clevertap = 2131886112;
    /**
     * This value, 2131886118, follows 2131886112 with five values skipped, so consecutive fields
     * do not differ by a fixed step.
     */
    public static int androidx_startup = 2131886118;
    public static int app_name = 2131886119;
    public static int appbar_scrolling_view_behavior = 2131886120;
    public static int bottom_sheet_behavior = 2131886124;
    public static int bottomsheet_action_expand_halfway = 2131886127;
    /**
     * The cb_ fields begin at 2131886171, 44 above bottomsheet_action_expand_halfway at
     * 2131886127, and mostly step by one from here.
     */
    public static int cb_ac_debited_twice = 2131886171;
    public static int cb_approve_otp = 2131886172;
    public static int cb_authenticate_with = 2131886173;
    public static int cb_auto_reading_otp = 2131886174;
    public static int cb_b_cancel = 2131886175;
    public static int cb_bank_logo = 2131886176;
    public static int cb_bank_page_loading = 2131886177;
    public static int cb_btn_action = 2131886178;
    public static int cb_btn_text = 2131886179;
    public static int cb_button = 2131886180;
    public static int cb_cancel = 2131886181;
    public static int cb_cancel_transaction = 2131886182;
    public static int cb_card_not_registered_with_pin = 2131886183;
    public static int cb_catchAll_success_msg = 2131886184;
    public static int cb_check_visibility_cajs = 2131886185;
    public static int cb_checkbox = 2131886186;
    public static int cb_choose = 2131886187;
    public static int cb_confirm_transaction = 2131886188;
    public static int cb_confirming_your_payment = 2131886189;
    public static int cb_debug_enabled = 2131886190;
    public static int cb_detect_bank = 2131886191;
    public static int cb_detect_otp = 2131886192;
    public static int cb_dialog_cancel = 2131886193;
    public static int cb_dialog_continue = 2131886194;
    public static int cb_dialog_dismiss = 2131886195;
    public static int cb_dialog_would_you_like_to_continue = 2131886196;
    public static int cb_do_not_close_this_window = 2131886197;
    public static int cb_do_you_really_want_to_cancel_the_payment = 2131886198;
    /**
     * cb_enter_caps_otp, cb_enter_otp, cb_enter_otp_c and cb_enter_otp_caps are four distinct
     * fields, spanning 2131886199 to 2131886203 with cb_enter_manually between them. Swapping one
     * name for a similar one reads a different value.
     */
    public static int cb_enter_caps_otp = 2131886199;
    public static int cb_enter_manually = 2131886200;
    public static int cb_enter_otp = 2131886201;
    public static int cb_enter_otp_c = 2131886202;
    public static int cb_enter_otp_caps = 2131886203;
    public static int cb_enter_pin = 2131886204;
    public static int cb_error = 2131886205;
    public static int cb_error_title = 2131886206;
    public static int cb_fill_otp = 2131886207;
    public static int cb_find_new_otp = 2131886208;
    public static int cb_find_otp = 2131886209;
    public static int cb_hide = 2131886210;
    /**
     * Field names are case-sensitive: cb_incorrect_OTP_2 and cb_incorrect_otp_e are separate
     * fields with values 2131886211 and 2131886212, and no lowercase cb_incorrect_otp_2 exists in
     * this class.
     */
    public static int cb_incorrect_OTP_2 = 2131886211;
    public static int cb_incorrect_otp_e = 2131886212;
    public static int cb_incorrect_password = 2131886213;
    public static int cb_incorrect_pin = 2131886214;
    public static int cb_init = 2131886215;
    public static int cb_invalid_otp_please_try_again = 2131886216;
    /**
     * cb_invalid_otp_please_try_again holds 2131886216 and this field 2131886218, so one value
     * between them has no field in this class.
     */
    public static int cb_nb_image = 2131886218;
    public static int cb_no_internet = 2131886219;
    public static int cb_no_internet_error = 2131886220;
    public static int cb_otp = 2131886221;
    /**
     * This field and payu_otp_100_per_secured_by further down hold different values, 2131886222
     * and 2131886915.
     */
    public static int cb_otp_100_per_secured_by = 2131886222;
    public static int cb_otp_close = 2131886223;
    public static int cb_otp_received = 2131886224;
    /**
     * Like-named fields stay distinct: this one is 2131886225 while cb_resend_otp is 2131886259.
     */
    public static int cb_otp_resend_otp = 2131886225;
    public static int cb_otp_submit = 2131886226;
    public static int cb_password = 2131886227;
    public static int cb_password_small = 2131886228;
    public static int cb_password_value = 2131886229;
    public static int cb_payu_cancel_payment = 2131886230;
    public static int cb_payu_icon = 2131886231;
    public static int cb_payu_no = 2131886232;
    public static int cb_payu_otp = 2131886233;
    /**
     * cb_payu_please_wait (2131886234) and cb_please_wait (2131886240) are separate fields, as are
     * cb_payu_review_order and cb_review_order (2131886236 and 2131886266).
     */
    public static int cb_payu_please_wait = 2131886234;
    public static int cb_payu_response = 2131886235;
    public static int cb_payu_review_order = 2131886236;
    public static int cb_payu_waiting_for_otp = 2131886237;
    public static int cb_payu_yes = 2131886238;
    public static int cb_pin = 2131886239;
    public static int cb_please_wait = 2131886240;
    public static int cb_please_wait_while_we_direct_you = 2131886241;
    public static int cb_populate_user_id = 2131886242;
    public static int cb_powered_by = 2131886243;
    public static int cb_process_otp = 2131886244;
    public static int cb_process_request = 2131886245;
    public static int cb_processing_your_payment = 2131886246;
    public static int cb_pwd_btn = 2131886247;
    public static int cb_receive_sms = 2131886248;
    /**
     * cb_regen_otp, cb_regenerate, cb_regenerate_otp and cb_regenerate_otp_text occupy four
     * consecutive values, 2131886249 through 2131886252.
     */
    public static int cb_regen_otp = 2131886249;
    public static int cb_regenerate = 2131886250;
    public static int cb_regenerate_otp = 2131886251;
    public static int cb_regenerate_otp_text = 2131886252;
    public static int cb_register = 2131886253;
    public static int cb_register_cap = 2131886254;
    public static int cb_register_for_pin = 2131886255;
    public static int cb_register_option = 2131886256;
    public static int cb_registeration_detail = 2131886257;
    public static int cb_remember_user = 2131886258;
    public static int cb_resend_otp = 2131886259;
    public static int cb_result = 2131886260;
    public static int cb_resuming_transaction = 2131886261;
    public static int cb_retry = 2131886262;
    public static int cb_retry_otp = 2131886263;
    public static int cb_retry_restart = 2131886264;
    public static int cb_retry_transaction = 2131886265;
    public static int cb_review_order = 2131886266;
    public static int cb_select_an_option_for_faster_payment = 2131886267;
    public static int cb_show_password = 2131886268;
    public static int cb_skip_screen = 2131886269;
    public static int cb_slow_internet_confirmation = 2131886270;
    public static int cb_slownetwork_status = 2131886271;
    public static int cb_sms_otp = 2131886272;
    /**
     * The cb_snooze group runs without gaps from 2131886273 to 2131886283. cb_snooze_try_later
     * (2131886282) differs from cb_try_later (2131886299).
     */
    public static int cb_snooze = 2131886273;
    public static int cb_snooze_cookie = 2131886274;
    public static int cb_snooze_network_down_message = 2131886275;
    public static int cb_snooze_network_error = 2131886276;
    public static int cb_snooze_payuid = 2131886277;
    public static int cb_snooze_phpsessid = 2131886278;
    public static int cb_snooze_retry_anyway = 2131886279;
    public static int cb_snooze_slow_user_warning = 2131886280;
    public static int cb_snooze_slow_user_warning_header = 2131886281;
    public static int cb_snooze_try_later = 2131886282;
    public static int cb_snooze_verify_api_status = 2131886283;
    public static int cb_submit_otp = 2131886284;
    public static int cb_submitting_otp = 2131886285;
    public static int cb_tap_to_pause = 2131886286;
    public static int cb_toggle_field = 2131886287;
    public static int cb_top_arrow = 2131886288;
    public static int cb_transaction_failed = 2131886289;
    public static int cb_transaction_failed_debited = 2131886290;
    public static int cb_transaction_failed_retry = 2131886291;
    public static int cb_transaction_failed_title = 2131886292;
    public static int cb_transaction_paused = 2131886293;
    public static int cb_transaction_state_unknown = 2131886294;
    public static int cb_transaction_status = 2131886295;
    public static int cb_transaction_success_msg = 2131886296;
    public static int cb_transaction_sucess = 2131886297;
    public static int cb_transaction_verified = 2131886298;
    public static int cb_try_later = 2131886299;
    public static int cb_use_sms_otp = 2131886300;
    public static int cb_user_input_confirm_transaction = 2131886301;
    /**
     * cb_user_input_confirm_transaction is 2131886301 and this field is 2131886304, so two values
     * between them have no field here.
     */
    public static int cb_verify_message_received = 2131886304;
    public static int cb_waiting_for_otp = 2131886305;
    public static int cb_we_have_paused_your_transaction_because_the_network_was_unable_to_process_it_now = 2131886306;
    public static int cb_your_card_has_not_been_registered_for_pin = 2131886307;
    /**
     * The character_counter_ trio and clear_text_end_icon_content_description take consecutive
     * values 2131886308 to 2131886311, directly after cb_your_card_has_not_been_registered_for_pin
     * at 2131886307.
     */
    public static int character_counter_content_description = 2131886308;
    public static int character_counter_overflowed_content_description = 2131886309;
    public static int character_counter_pattern = 2131886310;
    public static int clear_text_end_icon_content_description = 2131886311;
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
     * At 2131886383, this comes 23 above common_signin_button_text_long. The jumps grow after this
     * point, for example to 2131886402 and then 2131886477.
     */
    public static int custombrowserconfig_is_null = 2131886383;
    public static int error_icon_content_description = 2131886402;
    public static int exposed_dropdown_menu_content_description = 2131886477;
    public static int fab_transformation_scrim_behavior = 2131886478;
    public static int fab_transformation_sheet_behavior = 2131886479;
    public static int hide_bottom_view_on_scroll_behavior = 2131886500;
    public static int hint_vpa = 2131886501;
    public static int icon_content_description = 2131886502;
    public static int internet_restored = 2131886507;
    public static int item_view_role_description = 2131886508;
    /**
     * The m3_ fields run consecutively from 2131886515 to 2131886529, and the material_ fields
     * continue from 2131886530.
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
     * Shares its name with LayoutRes.material_clock_display_divider but holds 2131886530 rather
     * than 2131558632, so the class name decides which value is read.
     */
    public static int material_clock_display_divider = 2131886530;
    public static int material_clock_toggle_content_description = 2131886531;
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
    public static int material_timepicker_am = 2131886545;
    public static int material_timepicker_clock_mode_description = 2131886546;
    public static int material_timepicker_hour = 2131886547;
    public static int material_timepicker_minute = 2131886548;
    public static int material_timepicker_pm = 2131886549;
    public static int material_timepicker_select_time = 2131886550;
    public static int material_timepicker_text_input_mode_description = 2131886551;
    public static int mtrl_badge_numberless_content_description = 2131886567;
    public static int mtrl_chip_close_icon_content_description = 2131886579;
    public static int mtrl_exceed_max_badge_number_content_description = 2131886580;
    public static int mtrl_exceed_max_badge_number_suffix = 2131886581;
    public static int mtrl_picker_a11y_next_month = 2131886582;
    public static int mtrl_picker_a11y_prev_month = 2131886583;
    public static int mtrl_picker_announce_current_selection = 2131886585;
    public static int mtrl_picker_cancel = 2131886587;
    public static int mtrl_picker_confirm = 2131886588;
    public static int mtrl_picker_date_header_selected = 2131886589;
    public static int mtrl_picker_date_header_title = 2131886590;
    public static int mtrl_picker_date_header_unselected = 2131886591;
    public static int mtrl_picker_day_of_week_column_header = 2131886592;
    public static int mtrl_picker_invalid_format = 2131886594;
    public static int mtrl_picker_invalid_format_example = 2131886595;
    public static int mtrl_picker_invalid_format_use = 2131886596;
    public static int mtrl_picker_invalid_range = 2131886597;
    public static int mtrl_picker_navigate_to_year_description = 2131886599;
    public static int mtrl_picker_out_of_range = 2131886600;
    public static int mtrl_picker_range_header_only_end_selected = 2131886601;
    public static int mtrl_picker_range_header_only_start_selected = 2131886602;
    public static int mtrl_picker_range_header_selected = 2131886603;
    public static int mtrl_picker_range_header_title = 2131886604;
    public static int mtrl_picker_range_header_unselected = 2131886605;
    public static int mtrl_picker_save = 2131886606;
    public static int mtrl_picker_text_input_date_hint = 2131886608;
    public static int mtrl_picker_text_input_date_range_end_hint = 2131886609;
    public static int mtrl_picker_text_input_date_range_start_hint = 2131886610;
    public static int mtrl_picker_text_input_day_abbr = 2131886611;
    public static int mtrl_picker_text_input_month_abbr = 2131886612;
    public static int mtrl_picker_text_input_year_abbr = 2131886613;
    public static int mtrl_picker_toggle_to_calendar_input_mode = 2131886615;
    public static int mtrl_picker_toggle_to_day_selection = 2131886616;
    public static int mtrl_picker_toggle_to_text_input_mode = 2131886617;
    public static int mtrl_picker_toggle_to_year_selection = 2131886618;
    public static int mtrl_timepicker_confirm = 2131886628;
    public static int order_information = 2131886637;
    public static int password_toggle_content_description = 2131886641;
    public static int path_password_eye = 2131886642;
    public static int path_password_eye_mask_strike_through = 2131886643;
    public static int path_password_eye_mask_visible = 2131886644;
    public static int path_password_strike_through = 2131886645;
    /**
     * From here the payu_ fields are sparse. This one is 2131886717, 72 above
     * path_password_strike_through, and later neighbours such as payu_making_payment and payu_ok
     * differ by 57.
     */
    public static int payu_cancel_transaction_confirmation = 2131886717;
    public static int payu_cb_no_internet_connection = 2131886741;
    public static int payu_debug_mode_enabled = 2131886769;
    public static int payu_enter_details = 2131886793;
    public static int payu_making_payment = 2131886846;
    public static int payu_ok = 2131886903;
    public static int payu_other = 2131886909;
    public static int payu_otp_100_per_secured_by = 2131886915;
    public static int payu_payment_cancel_text = 2131886950;
    public static int payu_proceed_and_pay = 2131886974;
    public static int payu_sentry_key = 2131887034;
    public static int payu_sentry_package_name = 2131887035;
    public static int payu_sentry_url = 2131887036;
    public static int payu_skip = 2131887047;
    public static int payu_submit = 2131887051;
    /**
     * At 2131887162, this is 111 above payu_submit at 2131887051.
     */
    public static int redirect_back_to_merchant = 2131887162;
    public static int resuming_your_transaction = 2131887166;
    public static int search_menu_title = 2131887174;
    /**
     * sp_internet_restored_ttl (2131887185) and internet_restored (2131886507) are separate fields
     * despite the shared words.
     */
    public static int sp_internet_restored_ttl = 2131887185;
    public static int status_bar_notification_info_overflow = 2131887195;
    /**
     * status_bar_notification_info_overflow and this field hold adjacent values, 2131887195 and
     * 2131887196.
     */
    public static int status_unknown_redirect_to_merchant = 2131887196;
    public static int surepay_js = 2131887201;
    /**
     * Last and highest value, 2131887204. The 299 fields occupy a span of 1120 integers, and this
     * maximum sits 15596443 below Integer.MAX_VALUE, so every value fits in an int.
     */
    public static int text_or = 2131887204;
}
