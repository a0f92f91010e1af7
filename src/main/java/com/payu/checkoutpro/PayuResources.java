/*
 * A flat table of named int constants, each value between 0x7F0D0000 and 0x7F0D017F, with no logic
 * of its own. Names are declared in ASCII order and values rise strictly with them, so no two
 * fields share a value and each value maps back to at most one name. The fields are public static
 * but not final. They are therefore not compile-time constants: they cannot serve as switch case
 * labels, readers get whatever value is current at run time, and any code may reassign them. Every
 * top byte is 0x7F, which is below 0x80, so all values are positive ints.
 */
package com.payu.checkoutpro;

/**
 * abstract only blocks direct instantiation. Every member is static, so access always goes through
 * PayuResources.name.
 */
public abstract class PayuResources {

    /**
     * The abc_ block fills 0x7F0D0000 through 0x7F0D001B with no holes, twenty-eight entries, each
     * one above its predecessor.
     */
    public static int abc_action_bar_title_item = 0x7F0D0000;
    public static int abc_action_bar_up_container = 0x7F0D0001;
    public static int abc_action_menu_item_layout = 0x7F0D0002;
    public static int abc_action_menu_layout = 0x7F0D0003;
    public static int abc_action_mode_bar = 0x7F0D0004;
    public static int abc_action_mode_close_item_material = 0x7F0D0005;
    public static int abc_activity_chooser_view = 0x7F0D0006;
    public static int abc_activity_chooser_view_list_item = 0x7F0D0007;
    public static int abc_alert_dialog_button_bar_material = 0x7F0D0008;
    public static int abc_alert_dialog_material = 0x7F0D0009;
    public static int abc_alert_dialog_title_material = 0x7F0D000A;
    public static int abc_cascading_menu_item_layout = 0x7F0D000B;
    public static int abc_dialog_title_material = 0x7F0D000C;
    public static int abc_expanded_menu_layout = 0x7F0D000D;
    public static int abc_list_menu_item_checkbox = 0x7F0D000E;
    public static int abc_list_menu_item_icon = 0x7F0D000F;
    public static int abc_list_menu_item_layout = 0x7F0D0010;
    public static int abc_list_menu_item_radio = 0x7F0D0011;
    public static int abc_popup_menu_header_item_layout = 0x7F0D0012;
    public static int abc_popup_menu_item_layout = 0x7F0D0013;
    public static int abc_screen_content_include = 0x7F0D0014;
    public static int abc_screen_simple = 0x7F0D0015;
    public static int abc_screen_simple_overlay_action_mode = 0x7F0D0016;
    public static int abc_screen_toolbar = 0x7F0D0017;
    public static int abc_search_dropdown_item_icons_2line = 0x7F0D0018;
    public static int abc_search_view = 0x7F0D0019;
    public static int abc_select_dialog_material = 0x7F0D001A;
    public static int abc_tooltip = 0x7F0D001B;
    /**
     * The next value after 0x7F0D001C is 0x7F0D001E. No field holds 0x7F0D001D, so a reverse
     * lookup from that value finds no name here.
     */
    public static int account_type_bottom_sheet_layout = 0x7F0D001C;
    /**
     * The activity_ run takes ten consecutive values, 0x7F0D001E to 0x7F0D0027.
     */
    public static int activity_checkout_collapsing = 0x7F0D001E;
    public static int activity_item_bnpl = 0x7F0D001F;
    public static int activity_item_cc = 0x7F0D0020;
    public static int activity_item_nb = 0x7F0D0021;
    public static int activity_nfc = 0x7F0D0022;
    public static int activity_pay_u_otp_assist = 0x7F0D0023;
    public static int activity_payment_response = 0x7F0D0024;
    public static int activity_phonepe_response = 0x7F0D0025;
    public static int activity_phonepe_web = 0x7F0D0026;
    public static int activity_tez_response = 0x7F0D0027;
    /**
     * This skips 0x7F0D0028. The add_ entries take 0x29 and 0x2A, and bank then jumps to 0x31, so
     * 0x2B to 0x30 belong to no field.
     */
    public static int add_card_layout = 0x7F0D0029;
    public static int add_net_banking_details_layout = 0x7F0D002A;
    /**
     * The bank_ names sort before bankold because '_' (0x5F) is below 'o' (0x6F), and the values
     * follow that order: bank is 0x31 and bankold is 0x35.
     */
    public static int bank = 0x7F0D0031;
    public static int bank_down_bottom_sheet = 0x7F0D0032;
    public static int bank_logo_withbg = 0x7F0D0033;
    public static int bank_option_list_item = 0x7F0D0034;
    public static int bankold = 0x7F0D0035;
    public static int bnpl_bottom_sheet_layout = 0x7F0D0036;
    public static int bottom_sheet_bank = 0x7F0D0037;
    public static int bottom_sheet_cb = 0x7F0D0038;
    public static int bottom_sheet_otp_assist = 0x7F0D0039;
    public static int bottom_sheet_saved_card = 0x7F0D003A;
    public static int bottom_sheet_sodexo_card = 0x7F0D003B;
    /**
     * bottomsheet_quick_pay comes after every bottom_sheet_ name for the same reason, '_' is below
     * 's', and its value 0x3C continues the rising sequence.
     */
    public static int bottomsheet_quick_pay = 0x7F0D003C;
    public static int browser_actions_context_menu_page = 0x7F0D003D;
    public static int browser_actions_context_menu_row = 0x7F0D003E;
    public static int btn_layout_enach_feedback_dialog = 0x7F0D003F;
    public static int btn_layout_other_delete_saved_option = 0x7F0D0040;
    /**
     * card_layout at 0x41 is followed by the cb_ run, ten consecutive values from 0x42 to 0x4B.
     */
    public static int card_layout = 0x7F0D0041;
    public static int cb_bottom_sheet_collapsed = 0x7F0D0042;
    public static int cb_full_screen_loader = 0x7F0D0043;
    public static int cb_layout_generic_upi = 0x7F0D0044;
    public static int cb_layout_package_list = 0x7F0D0045;
    public static int cb_layout_snooze = 0x7F0D0046;
    public static int cb_layout_snooze_slow_user = 0x7F0D0047;
    public static int cb_nb_layout = 0x7F0D0048;
    public static int cb_payments = 0x7F0D0049;
    public static int cb_payments_fragment = 0x7F0D004A;
    public static int cb_prog_dialog = 0x7F0D004B;
    public static int change_offer_toolbar = 0x7F0D004C;
    public static int checkout_amount_header = 0x7F0D004D;
    public static int checkout_bottom = 0x7F0D004E;
    public static int checkout_payment_options = 0x7F0D004F;
    /**
     * This jumps from checkout_payment_options at 0x7F0D004F to 0x7F0D0057, so 0x50 to 0x56 belong
     * to no field.
     */
    public static int custom_dialog = 0x7F0D0057;
    public static int custom_image_tooltip = 0x7F0D0058;
    /**
     * This skips 0x59 and 0x5A after custom_image_tooltip at 0x58.
     */
    public static int cvv_expiry_layout = 0x7F0D005B;
    public static int cvv_info = 0x7F0D005C;
    /**
     * The design_ run is fifteen consecutive values, 0x5D to 0x6B.
     */
    public static int design_bottom_navigation_item = 0x7F0D005D;
    public static int design_bottom_sheet_dialog = 0x7F0D005E;
    public static int design_layout_snackbar = 0x7F0D005F;
    public static int design_layout_snackbar_include = 0x7F0D0060;
    public static int design_layout_tab_icon = 0x7F0D0061;
    public static int design_layout_tab_text = 0x7F0D0062;
    public static int design_menu_item_action_area = 0x7F0D0063;
    public static int design_navigation_item = 0x7F0D0064;
    public static int design_navigation_item_header = 0x7F0D0065;
    public static int design_navigation_item_separator = 0x7F0D0066;
    public static int design_navigation_item_subheader = 0x7F0D0067;
    public static int design_navigation_menu = 0x7F0D0068;
    public static int design_navigation_menu_item = 0x7F0D0069;
    public static int design_text_input_end_icon = 0x7F0D006A;
    public static int design_text_input_start_icon = 0x7F0D006B;
    /**
     * This skips 0x6C. The next entry, enach_feedback_dialog at 0x6E, is then followed by a jump
     * to 0x7C, so 0x6F to 0x7B are unused here.
     */
    public static int dialog_ui_header = 0x7F0D006D;
    public static int enach_feedback_dialog = 0x7F0D006E;
    /**
     * fragmen_payment_response sorts before fragment_card because '_' is below 't', and its value
     * 0x7C is the lower of the two.
     */
    public static int fragmen_payment_response = 0x7F0D007C;
    public static int fragment_card = 0x7F0D007D;
    public static int fragment_card_mobile_tenure = 0x7F0D007E;
    public static int fragment_card_tenure = 0x7F0D007F;
    public static int fragment_cardnum_mobile_tenure = 0x7F0D0080;
    public static int fragment_cardnum_tenure = 0x7F0D0081;
    public static int fragment_mobile = 0x7F0D0082;
    public static int fragment_mobile_pan_tenure = 0x7F0D0083;
    public static int fragment_net_banking = 0x7F0D0084;
    /**
     * fragment_result skips 0x85, and fragment_wallet below skips 0x88.
     */
    public static int fragment_result = 0x7F0D0086;
    public static int fragment_tenure = 0x7F0D0087;
    public static int fragment_wallet = 0x7F0D0089;
    /**
     * The global_vault_ names sort ahead of the globalvault names because '_' is below 'v'.
     */
    public static int global_vault_info_bottomsheet = 0x7F0D008A;
    public static int global_vault_logout_bottomsheet = 0x7F0D008B;
    public static int global_vault_sample_card_gv = 0x7F0D008C;
    public static int globalvault_bottomsheet = 0x7F0D008D;
    public static int globalvaultunlocksaved_options = 0x7F0D008E;
    public static int horizontal_item_layout = 0x7F0D008F;
    /**
     * This jumps from 0x8F to 0xAB, the widest gap in the table: twenty-seven values from 0x90 to
     * 0xAA have no field.
     */
    public static int item_layout_order_detail = 0x7F0D00AB;
    /**
     * The layout_ run fills fifty consecutive values, 0xAC to 0xDD.
     * layout_add_cardnum_mobile_tenure precedes layout_addnum_card_tenure because '_' is below
     * 'n'.
     */
    public static int layout_add_bank = 0x7F0D00AC;
    public static int layout_add_card_details = 0x7F0D00AD;
    public static int layout_add_card_mobile_pan_tenure = 0x7F0D00AE;
    public static int layout_add_card_mobile_tenure = 0x7F0D00AF;
    public static int layout_add_card_tenure = 0x7F0D00B0;
    public static int layout_add_cardnum_mobile_tenure = 0x7F0D00B1;
    public static int layout_addnum_card_tenure = 0x7F0D00B2;
    public static int layout_card_number = 0x7F0D00B3;
    public static int layout_card_number_for_add_card = 0x7F0D00B4;
    public static int layout_change_phone_number = 0x7F0D00B5;
    public static int layout_cvv = 0x7F0D00B6;
    public static int layout_delete_saved_option = 0x7F0D00B7;
    public static int layout_emi_footer = 0x7F0D00B8;
    public static int layout_emi_installment = 0x7F0D00B9;
    public static int layout_emi_tenure = 0x7F0D00BA;
    public static int layout_emi_tenures_list = 0x7F0D00BB;
    public static int layout_emi_tenures_list_item = 0x7F0D00BC;
    public static int layout_expiry = 0x7F0D00BD;
    public static int layout_global_vault_otp_verification = 0x7F0D00BE;
    public static int layout_global_vault_phone_number_verification = 0x7F0D00BF;
    public static int layout_gv_settings_logout_all = 0x7F0D00C0;
    public static int layout_logout = 0x7F0D00C1;
    public static int layout_manage_payment_option = 0x7F0D00C2;
    public static int layout_manage_saved_option = 0x7F0D00C3;
    public static int layout_mobile_number = 0x7F0D00C4;
    public static int layout_name_on_card = 0x7F0D00C5;
    public static int layout_offer_cash_back_view = 0x7F0D00C6;
    public static int layout_offer_details = 0x7F0D00C7;
    public static int layout_offer_discount_view = 0x7F0D00C8;
    public static int layout_offer_toolbar = 0x7F0D00C9;
    public static int layout_offers_tab = 0x7F0D00CA;
    public static int layout_order_details = 0x7F0D00CB;
    public static int layout_other_delete_saved_option = 0x7F0D00CC;
    public static int layout_quick_option_list = 0x7F0D00CD;
    public static int layout_quick_options = 0x7F0D00CE;
    public static int layout_quick_recharge_amount = 0x7F0D00CF;
    public static int layout_recommended_option = 0x7F0D00D0;
    public static int layout_result_text = 0x7F0D00D1;
    public static int layout_saved_card_header = 0x7F0D00D2;
    public static int layout_saved_card_list = 0x7F0D00D3;
    public static int layout_saved_card_nudge = 0x7F0D00D4;
    public static int layout_saved_options = 0x7F0D00D5;
    public static int layout_search_view_other_options = 0x7F0D00D6;
    public static int layout_sku_details = 0x7F0D00D7;
    public static int layout_sku_total_amt = 0x7F0D00D8;
    public static int layout_sodexo_balance = 0x7F0D00D9;
    public static int layout_tool_tip = 0x7F0D00DA;
    public static int layout_tpv_account_info = 0x7F0D00DB;
    public static int layout_view_more_cards = 0x7F0D00DC;
    public static int layout_wallet_header = 0x7F0D00DD;
    /**
     * load_ takes 0xDE and 0xDF, and the m3_ names take 0xE0 to 0xE3 with no holes.
     */
    public static int load_and_pay_bottom_sheet = 0x7F0D00DE;
    public static int load_money_items = 0x7F0D00DF;
    public static int m3_alert_dialog = 0x7F0D00E0;
    public static int m3_alert_dialog_actions = 0x7F0D00E1;
    public static int m3_alert_dialog_title = 0x7F0D00E2;
    public static int m3_auto_complete_simple_item = 0x7F0D00E3;
    /**
     * This skips 0xE4 and 0xE5; the material_ run then fills fourteen values, 0xE6 to 0xF3.
     */
    public static int material_chip_input_combo = 0x7F0D00E6;
    public static int material_clock_display = 0x7F0D00E7;
    public static int material_clock_display_divider = 0x7F0D00E8;
    public static int material_clock_period_toggle = 0x7F0D00E9;
    public static int material_clock_period_toggle_land = 0x7F0D00EA;
    public static int material_clockface_textview = 0x7F0D00EB;
    public static int material_clockface_view = 0x7F0D00EC;
    public static int material_radial_view_group = 0x7F0D00ED;
    public static int material_textinput_timepicker = 0x7F0D00EE;
    public static int material_time_chip = 0x7F0D00EF;
    public static int material_time_input = 0x7F0D00F0;
    public static int material_timepicker = 0x7F0D00F1;
    public static int material_timepicker_dialog = 0x7F0D00F2;
    public static int material_timepicker_textinput_display = 0x7F0D00F3;
    /**
     * This jumps from 0xF3 to 0x103, leaving fifteen values, 0xF4 to 0x102, with no name.
     */
    public static int mode_of_verification_type_bottom_sheet_layout = 0x7F0D0103;
    /**
     * The mtrl_ run is thirty consecutive values, 0x104 to 0x121.
     */
    public static int mtrl_alert_dialog = 0x7F0D0104;
    public static int mtrl_alert_dialog_actions = 0x7F0D0105;
    public static int mtrl_alert_dialog_title = 0x7F0D0106;
    public static int mtrl_alert_select_dialog_item = 0x7F0D0107;
    public static int mtrl_alert_select_dialog_multichoice = 0x7F0D0108;
    public static int mtrl_alert_select_dialog_singlechoice = 0x7F0D0109;
    public static int mtrl_auto_complete_simple_item = 0x7F0D010A;
    public static int mtrl_calendar_day = 0x7F0D010B;
    public static int mtrl_calendar_day_of_week = 0x7F0D010C;
    public static int mtrl_calendar_days_of_week = 0x7F0D010D;
    public static int mtrl_calendar_horizontal = 0x7F0D010E;
    public static int mtrl_calendar_month = 0x7F0D010F;
    public static int mtrl_calendar_month_labeled = 0x7F0D0110;
    public static int mtrl_calendar_month_navigation = 0x7F0D0111;
    public static int mtrl_calendar_months = 0x7F0D0112;
    public static int mtrl_calendar_vertical = 0x7F0D0113;
    public static int mtrl_calendar_year = 0x7F0D0114;
    public static int mtrl_layout_snackbar = 0x7F0D0115;
    public static int mtrl_layout_snackbar_include = 0x7F0D0116;
    public static int mtrl_navigation_rail_item = 0x7F0D0117;
    public static int mtrl_picker_actions = 0x7F0D0118;
    public static int mtrl_picker_dialog = 0x7F0D0119;
    public static int mtrl_picker_fullscreen = 0x7F0D011A;
    public static int mtrl_picker_header_dialog = 0x7F0D011B;
    public static int mtrl_picker_header_fullscreen = 0x7F0D011C;
    public static int mtrl_picker_header_selection_text = 0x7F0D011D;
    public static int mtrl_picker_header_title_text = 0x7F0D011E;
    public static int mtrl_picker_header_toggle = 0x7F0D011F;
    public static int mtrl_picker_text_input_date = 0x7F0D0120;
    public static int mtrl_picker_text_input_date_range = 0x7F0D0121;
    /**
     * This skips 0x122 and 0x123; the notification_ run then fills fifteen values, 0x124 to 0x132.
     */
    public static int notification_action = 0x7F0D0124;
    public static int notification_action_tombstone = 0x7F0D0125;
    public static int notification_media_action = 0x7F0D0126;
    public static int notification_media_cancel_action = 0x7F0D0127;
    public static int notification_template_big_media = 0x7F0D0128;
    public static int notification_template_big_media_custom = 0x7F0D0129;
    public static int notification_template_big_media_narrow = 0x7F0D012A;
    public static int notification_template_big_media_narrow_custom = 0x7F0D012B;
    public static int notification_template_custom_big = 0x7F0D012C;
    public static int notification_template_icon_group = 0x7F0D012D;
    public static int notification_template_lines_media = 0x7F0D012E;
    public static int notification_template_media = 0x7F0D012F;
    public static int notification_template_media_custom = 0x7F0D0130;
    public static int notification_template_part_chronometer = 0x7F0D0131;
    public static int notification_template_part_time = 0x7F0D0132;
    /**
     * The offer_ entries take 0x133 to 0x137, and the next line skips 0x138.
     */
    public static int offer_applied_layout = 0x7F0D0133;
    public static int offer_details_list_item = 0x7F0D0134;
    public static int offer_layout = 0x7F0D0135;
    public static int offer_si_error_layout = 0x7F0D0136;
    public static int offer_si_error_layout_for_sodexo_card = 0x7F0D0137;
    public static int order_details_amount_breakup_bottom_sheet_layout = 0x7F0D0139;
    public static int order_details_bottom_sheet_layout = 0x7F0D013A;
    public static int other_option_list_item = 0x7F0D013B;
    public static int otm_message_view = 0x7F0D013C;
    public static int pan_layout = 0x7F0D013D;
    /**
     * This skips 0x13E, which lies between pan_layout at 0x13D and this entry at 0x13F.
     */
    public static int payment_other_options = 0x7F0D013F;
    /**
     * The payu_ run is twenty-eight consecutive values, 0x140 to 0x15B.
     */
    public static int payu_add_new_card_row = 0x7F0D0140;
    public static int payu_bottomsheet_loader = 0x7F0D0141;
    public static int payu_button = 0x7F0D0142;
    public static int payu_cancel_payment_confirmation = 0x7F0D0143;
    public static int payu_custom_snackbar = 0x7F0D0144;
    public static int payu_edit_text_with_action = 0x7F0D0145;
    public static int payu_enter_mobile_number_bottomsheet = 0x7F0D0146;
    public static int payu_enter_otp_bottomsheet = 0x7F0D0147;
    public static int payu_footer_layout = 0x7F0D0148;
    public static int payu_layout_mandate_details = 0x7F0D0149;
    public static int payu_layout_mpin_set_status_bottomsheet = 0x7F0D014A;
    public static int payu_layout_offers_empty_scenario = 0x7F0D014B;
    public static int payu_layout_toolbar = 0x7F0D014C;
    public static int payu_loader_layout = 0x7F0D014D;
    public static int payu_mpin_setup_bottomsheet = 0x7F0D014E;
    public static int payu_proceedtopay_btn_withbg = 0x7F0D014F;
    public static int payu_prog_dialog_otpassist = 0x7F0D0150;
    public static int payu_prog_dialog_upisdk = 0x7F0D0151;
    public static int payu_recommended_not_verified = 0x7F0D0152;
    public static int payu_recommended_option_imgtxtview = 0x7F0D0153;
    public static int payu_recommended_option_isverified = 0x7F0D0154;
    public static int payu_saved_card_item = 0x7F0D0155;
    public static int payu_search_error_layout = 0x7F0D0156;
    public static int payu_summary_text = 0x7F0D0157;
    public static int payu_tpv_account_info = 0x7F0D0158;
    public static int payu_tpv_summary_layout = 0x7F0D0159;
    public static int payu_wallet_card_layout = 0x7F0D015A;
    public static int payu_wallet_details_layout = 0x7F0D015B;
    public static int permission_dialog_layout = 0x7F0D015C;
    public static int phone_setting_layout = 0x7F0D015D;
    /**
     * This skips 0x15E to 0x160 after phone_setting_layout at 0x15D.
     */
    public static int progress_bar = 0x7F0D0161;
    public static int quick_option_list_item = 0x7F0D0162;
    /**
     * This jumps from quick_option_list_item at 0x162 to 0x167, so 0x163 to 0x166 are unused here.
     */
    public static int rl_verify_error_fragment = 0x7F0D0167;
    public static int rv_list_and_title_section = 0x7F0D0168;
    public static int save_card_nudge_bottomsheet = 0x7F0D0169;
    public static int saved_options_list = 0x7F0D016A;
    public static int select_dialog_item_material = 0x7F0D016B;
    public static int select_dialog_multichoice_material = 0x7F0D016C;
    public static int select_dialog_singlechoice_material = 0x7F0D016D;
    public static int si_summary_title = 0x7F0D016E;
    public static int sku_details_list_item = 0x7F0D016F;
    public static int support_simple_spinner_dropdown_item = 0x7F0D0170;
    /**
     * This jumps from 0x170 to 0x178, leaving 0x171 to 0x177 with no field, and the next line
     * skips 0x179.
     */
    public static int top_bank_list_item = 0x7F0D0178;
    public static int upi_apps_dialog_layout = 0x7F0D017A;
    public static int upi_apps_dialog_unit_item = 0x7F0D017B;
    public static int upi_intent_layout_item = 0x7F0D017C;
    public static int upi_otm_details_bottom_sheet = 0x7F0D017D;
    public static int user_cancellation_feedback_bottomsheet = 0x7F0D017E;
    /**
     * This entry is last both in ASCII name order and in value, 0x7F0D017F, the top of the table's
     * range; upi_ and user_ before it fill 0x17A to 0x17E.
     */
    public static int v3_debit_response_error = 0x7F0D017F;
}
