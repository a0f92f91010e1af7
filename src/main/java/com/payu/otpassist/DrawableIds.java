/*
 * Gathers named int values as public static fields, grouped by name prefix, on an abstract class
 * that holds no instance state and cannot be instantiated directly. The fields are not final, so
 * any code may reassign one at run time, and every later read in the process sees the new value.
 * They are also not constant expressions, so the compiler does not copy their values into other
 * classes, and none of them can serve as a switch case label. Each value in the class differs from
 * every other.
 */
package com.payu.otpassist;

/**
 * Declared abstract but with no abstract members, so it acts only as a holder for its static
 * fields; a subclass would share the same single copy of each field rather than get its own.
 */
public abstract class DrawableIds {

    /**
     * The fields from here to the next blank line share one prefix, and their values rise in the
     * order listed, though not every step is exactly one.
     */
    public static int payu_otp_animation_slide_drawable = 0x7f0802e6;
    public static int payu_otp_assist_merchant_icon = 0x7f0802e7;
    public static int payu_otp_ic_lock = 0x7f0802e9;
    public static int payu_otp_icon_close = 0x7f0802ea;
    public static int payu_otp_pay_u_logo = 0x7f0802eb;
    public static int payu_otp_round_rect_logo_close_btn = 0x7f0802ec;
    public static int payu_otp_rounded_btn = 0x7f0802ed;
    public static int payu_otp_rounded_corner_blue_for_edittext_highlighted = 0x7f0802ee;
    public static int payu_otp_rounded_corner_btn = 0x7f0802ef;
    public static int payu_otp_rounded_corner_gray_for_edittext = 0x7f0802f0;
    public static int payu_otp_rounded_corner_image_white = 0x7f0802f1;
    public static int payu_otp_rounded_top_corner_image_white = 0x7f0802f2;
    public static int payu_otp_selector_proceed_to_pay = 0x7f0802f3;

    /**
     * This value is lower than those of the group above, so listing order is not numeric order
     * across groups; code must not assume a later field holds a larger number.
     */
    public static int enter_otp_selector = 0x7f080118;

    /**
     * These two values are not adjacent, so the pair cannot be treated as a contiguous range.
     */
    public static int ic_clock_black_24dp = 0x7f08017d;
    public static int ic_keyboard_black_24dp = 0x7f080187;

    // Animated drawing
    public static int avd_hide_password = 0x7f0800a2;
    /**
     * Its value is exactly one more than the field above, so the two form a consecutive pair.
     */
    public static int avd_show_password = 0x7f0800a3;

    /**
     * Because this field is not final, assigning it anywhere replaces the value for every reader,
     * since a static field has one copy per loaded class.
     */
    public static int payu_loader = 0x7f0802c7;


    // Common drawable
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f08004f;
    /**
     * Within this group the values rise strictly from top to bottom, so the fields can be scanned
     * in ascending order, but the steps are uneven: most advance by one and a few jump ahead.
     */
    public static int abc_action_bar_item_background_material = 0x7f080050;
    public static int abc_btn_borderless_material = 0x7f080051;
    public static int abc_btn_check_material = 0x7f080052;
    public static int abc_btn_check_material_anim = 0x7f080053;
    public static int abc_btn_check_to_on_mtrl_000 = 0x7f080054;
    public static int abc_btn_check_to_on_mtrl_015 = 0x7f080055;
    public static int abc_btn_colored_material = 0x7f080056;
    public static int abc_btn_default_mtrl_shape = 0x7f080057;
    public static int abc_btn_radio_material = 0x7f080058;
    public static int abc_btn_radio_material_anim = 0x7f080059;
    public static int abc_btn_radio_to_on_mtrl_000 = 0x7f08005a;
    public static int abc_btn_radio_to_on_mtrl_015 = 0x7f08005b;
    public static int abc_btn_switch_to_on_mtrl_00001 = 0x7f08005c;
    public static int abc_btn_switch_to_on_mtrl_00012 = 0x7f08005d;
    public static int abc_cab_background_internal_bg = 0x7f08005e;
    public static int abc_cab_background_top_material = 0x7f08005f;
    public static int abc_cab_background_top_mtrl_alpha = 0x7f080060;
    public static int abc_control_background_material = 0x7f080061;
    public static int abc_dialog_material_background = 0x7f080062;
    public static int abc_edit_text_material = 0x7f080063;
    public static int abc_ic_ab_back_material = 0x7f080064;
    public static int abc_ic_arrow_drop_right_black_24dp = 0x7f080065;
    public static int abc_ic_clear_material = 0x7f080066;
    public static int abc_ic_commit_search_api_mtrl_alpha = 0x7f080067;
    public static int abc_ic_go_search_api_material = 0x7f080068;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080069;
    public static int abc_ic_menu_cut_mtrl_alpha = 0x7f08006a;
    public static int abc_ic_menu_overflow_material = 0x7f08006b;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 0x7f08006c;
    public static int abc_ic_menu_selectall_mtrl_alpha = 0x7f08006d;
    public static int abc_ic_menu_share_mtrl_alpha = 0x7f08006e;
    public static int abc_ic_search_api_material = 0x7f08006f;
    public static int abc_ic_voice_search_api_material = 0x7f080070;
    public static int abc_item_background_holo_dark = 0x7f080071;
    public static int abc_item_background_holo_light = 0x7f080072;
    public static int abc_list_divider_material = 0x7f080073;
    public static int abc_list_divider_mtrl_alpha = 0x7f080074;
    public static int abc_list_focused_holo = 0x7f080075;
    public static int abc_list_longpressed_holo = 0x7f080076;
    public static int abc_list_pressed_holo_dark = 0x7f080077;
    public static int abc_list_pressed_holo_light = 0x7f080078;
    public static int abc_list_selector_background_transition_holo_dark = 0x7f080079;
    public static int abc_list_selector_background_transition_holo_light = 0x7f08007a;
    public static int abc_list_selector_disabled_holo_dark = 0x7f08007b;
    public static int abc_list_selector_disabled_holo_light = 0x7f08007c;
    public static int abc_list_selector_holo_dark = 0x7f08007d;
    public static int abc_list_selector_holo_light = 0x7f08007e;
    public static int abc_menu_hardkey_panel_mtrl_mult = 0x7f08007f;
    public static int abc_popup_background_mtrl_mult = 0x7f080080;
    public static int abc_ratingbar_indicator_material = 0x7f080081;
    public static int abc_ratingbar_material = 0x7f080082;
    public static int abc_ratingbar_small_material = 0x7f080083;
    public static int abc_scrubber_control_off_mtrl_alpha = 0x7f080084;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080085;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080086;
    public static int abc_scrubber_primary_mtrl_alpha = 0x7f080087;
    public static int abc_scrubber_track_mtrl_alpha = 0x7f080088;
    public static int abc_seekbar_thumb_material = 0x7f080089;
    public static int abc_seekbar_tick_mark_material = 0x7f08008a;
    public static int abc_seekbar_track_material = 0x7f08008b;
    public static int abc_spinner_mtrl_am_alpha = 0x7f08008c;
    public static int abc_spinner_textfield_background_material = 0x7f08008d;
    public static int abc_star_black_48dp = 0x7f08008e;
    public static int abc_star_half_black_48dp = 0x7f08008f;
    public static int abc_switch_thumb_material = 0x7f080090;
    public static int abc_switch_track_mtrl_alpha = 0x7f080091;
    public static int abc_tab_indicator_material = 0x7f080092;
    public static int abc_tab_indicator_mtrl_alpha = 0x7f080093;
    public static int abc_text_cursor_material = 0x7f080094;
    public static int abc_text_select_handle_left_mtrl = 0x7f080095;
    public static int abc_text_select_handle_middle_mtrl = 0x7f080096;
    public static int abc_text_select_handle_right_mtrl = 0x7f080097;
    public static int abc_textfield_activated_mtrl_alpha = 0x7f080098;
    public static int abc_textfield_default_mtrl_alpha = 0x7f080099;
    public static int abc_textfield_search_activated_mtrl_alpha = 0x7f08009a;
    public static int abc_textfield_search_default_mtrl_alpha = 0x7f08009b;
    public static int abc_textfield_search_material = 0x7f08009c;
    public static int abc_vector_test = 0x7f08009d;
    public static int btn_checkbox_checked_mtrl = 0x7f0800ac;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800ad;
    public static int btn_checkbox_unchecked_mtrl = 0x7f0800ae;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800af;
    public static int btn_radio_off_mtrl = 0x7f0800b0;
    public static int btn_radio_off_to_on_mtrl_animation = 0x7f0800b1;
    public static int btn_radio_on_mtrl = 0x7f0800b2;
    public static int btn_radio_on_to_off_mtrl_animation = 0x7f0800b3;
    /**
     * The values from here through the last field with the same prefix run on consecutively, each
     * one more than the line above.
     */
    public static int common_full_open_on_phone = 0x7f0800f2;
    public static int common_google_signin_btn_icon_dark = 0x7f0800f3;
    public static int common_google_signin_btn_icon_dark_focused = 0x7f0800f4;
    public static int common_google_signin_btn_icon_dark_normal = 0x7f0800f5;
    public static int common_google_signin_btn_icon_dark_normal_background = 0x7f0800f6;
    public static int common_google_signin_btn_icon_disabled = 0x7f0800f7;
    public static int common_google_signin_btn_icon_light = 0x7f0800f8;
    public static int common_google_signin_btn_icon_light_focused = 0x7f0800f9;
    public static int common_google_signin_btn_icon_light_normal = 0x7f0800fa;
    public static int common_google_signin_btn_icon_light_normal_background = 0x7f0800fb;
    public static int common_google_signin_btn_text_dark = 0x7f0800fc;
    public static int common_google_signin_btn_text_dark_focused = 0x7f0800fd;
    public static int common_google_signin_btn_text_dark_normal = 0x7f0800fe;
    public static int common_google_signin_btn_text_dark_normal_background = 0x7f0800ff;
    public static int common_google_signin_btn_text_disabled = 0x7f080100;
    public static int common_google_signin_btn_text_light = 0x7f080101;
    public static int common_google_signin_btn_text_light_focused = 0x7f080102;
    public static int common_google_signin_btn_text_light_normal = 0x7f080103;
    public static int common_google_signin_btn_text_light_normal_background = 0x7f080104;
    public static int design_fab_background = 0x7f080112;
    public static int design_ic_visibility = 0x7f080113;
    public static int design_ic_visibility_off = 0x7f080114;
    public static int design_password_eye = 0x7f080115;
    public static int design_snackbar_background = 0x7f080116;
    public static int googleg_disabled_color_18 = 0x7f08016a;
    public static int googleg_standard_color_18 = 0x7f08016b;
    /**
     * These seven fields hold consecutive values, each one more than the line before.
     */
    public static int ic_m3_chip_check = 0x7f080189;
    public static int ic_m3_chip_checked_circle = 0x7f08018a;
    public static int ic_m3_chip_close = 0x7f08018b;
    public static int ic_mtrl_checked_circle = 0x7f08018c;
    public static int ic_mtrl_chip_checked_black = 0x7f08018d;
    public static int ic_mtrl_chip_checked_circle = 0x7f08018e;
    public static int ic_mtrl_chip_close_circle = 0x7f08018f;
    public static int m3_popupmenu_background_overlay = 0x7f0801b1;
    public static int m3_radiobutton_ripple = 0x7f0801b2;
    public static int m3_selection_control_ripple = 0x7f0801b3;
    public static int m3_tabs_background = 0x7f0801b4;
    public static int m3_tabs_line_indicator = 0x7f0801b5;
    public static int m3_tabs_rounded_line_indicator = 0x7f0801b6;
    public static int m3_tabs_transparent_background = 0x7f0801b7;
    public static int material_cursor_drawable = 0x7f0801b8;
    public static int material_ic_calendar_black_24dp = 0x7f0801b9;
    public static int material_ic_clear_black_24dp = 0x7f0801ba;
    public static int material_ic_edit_black_24dp = 0x7f0801bb;
    public static int material_ic_keyboard_arrow_left_black_24dp = 0x7f0801bc;
    public static int material_ic_keyboard_arrow_next_black_24dp = 0x7f0801bd;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 0x7f0801be;
    public static int material_ic_keyboard_arrow_right_black_24dp = 0x7f0801bf;
    public static int material_ic_menu_arrow_down_black_24dp = 0x7f0801c0;
    public static int material_ic_menu_arrow_up_black_24dp = 0x7f0801c1;
    /**
     * From here the steps grow uneven, with several jumps between neighbouring lines, so no value
     * can be worked out from its neighbour.
     */
    public static int mtrl_dialog_background = 0x7f080222;
    public static int mtrl_dropdown_arrow = 0x7f080223;
    public static int mtrl_ic_arrow_drop_down = 0x7f080224;
    public static int mtrl_ic_arrow_drop_up = 0x7f080225;
    public static int mtrl_ic_cancel = 0x7f080226;
    public static int mtrl_ic_error = 0x7f08022a;
    public static int mtrl_navigation_bar_item_background = 0x7f08022c;
    public static int mtrl_popupmenu_background = 0x7f08022d;
    public static int mtrl_popupmenu_background_overlay = 0x7f08022e;
    public static int mtrl_tabs_default_indicator = 0x7f08023b;
    public static int navigation_empty_icon = 0x7f08023c;
    public static int notification_action_background = 0x7f080245;
    public static int notification_bg = 0x7f080247;
    public static int notification_bg_low = 0x7f080248;
    public static int notification_bg_low_normal = 0x7f080249;
    public static int notification_bg_low_pressed = 0x7f08024a;
    public static int notification_bg_normal = 0x7f08024b;
    public static int notification_bg_normal_pressed = 0x7f08024c;
    public static int notification_icon_background = 0x7f08024d;
    public static int notification_template_icon_bg = 0x7f08024f;
    public static int notification_template_icon_low_bg = 0x7f080250;
    public static int notification_tile_bg = 0x7f080251;
    public static int notify_panel_notification_icon_bg = 0x7f080252;
    public static int shape_progress = 0x7f08037b;
    public static int test_level_drawable = 0x7f08038f;
    public static int tooltip_frame_dark = 0x7f080390;
    /**
     * This is the largest value in the class; no other field holds a greater number.
     */
    public static int tooltip_frame_light = 0x7f080391;
}
