/*
 * Stores a fixed table of named integer identifiers, one public static int per name, which other
 * code reads directly as DrawableResources.name. All 161 values share the high bytes 0x7f08 and
 * rise strictly in declaration order, which matches the alphabetical order of the names, so no two
 * fields hold the same number. Nothing here computes, validates or looks up a value. Because the
 * fields are static, one copy serves the whole process, and every reader sees the same number
 * unless some code assigns a new one.
 */
package com.payu.commonui;

/**
 * Being abstract, the class cannot be created with new, and as it declares no abstract methods no
 * subclass is needed; its fields are reached through the class name alone.
 */
public abstract class DrawableResources {
    /**
     * None of the fields is final, so none is a compile-time constant: javac does not inline them
     * into callers, they cannot serve as switch case labels, and an assignment anywhere changes
     * the value every later reader gets. This first entry, 0x7f08004f, is 2131230799 in decimal:
     * 0x7f000000 is 2130706432, plus 0x80000 is 524288, plus 0x4f is 79.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 0x7f08004f;

    public static int abc_action_bar_item_background_material = 0x7f080050;

    public static int abc_btn_borderless_material = 0x7f080051;

    /**
     * Within the opening run each entry is its predecessor plus one, so 0x7f08004f plus 3 gives
     * this value, 0x7f080052.
     */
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

    /**
     * Since every value in the class is distinct, any of them can be used as a map key or compared
     * for equality against another field here without a collision.
     */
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

    /**
     * This entry and abc_star_half_black_48dp are adjacent, 0x7f08008e and 0x7f08008f.
     */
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

    /**
     * This closes a run of 79 entries whose values rise by exactly one, from 0x7f08004f to
     * 0x7f08009d.
     */
    public static int abc_vector_test = 0x7f08009d;

    /**
     * From here on the sequence has gaps: no field in this class holds 0x7f08009e through
     * 0x7f0800a1, so code must not assume that neighbouring names differ by one.
     */
    public static int avd_hide_password = 0x7f0800a2;

    public static int avd_show_password = 0x7f0800a3;

    public static int bg_bottom_sheet_handle = 0x7f0800a9;

    /**
     * The eight entries from here to btn_radio_on_to_off_mtrl_animation are consecutive,
     * 0x7f0800ac through 0x7f0800b3.
     */
    public static int btn_checkbox_checked_mtrl = 0x7f0800ac;

    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f0800ad;

    public static int btn_checkbox_unchecked_mtrl = 0x7f0800ae;

    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f0800af;

    public static int btn_radio_off_mtrl = 0x7f0800b0;

    public static int btn_radio_off_to_on_mtrl_animation = 0x7f0800b1;

    public static int btn_radio_on_mtrl = 0x7f0800b2;

    public static int btn_radio_on_to_off_mtrl_animation = 0x7f0800b3;

    /**
     * The step from 0x7f0800b3 to 0x7f080111 skips 93 values, yet order by value and order by name
     * still agree across it.
     */
    public static int custom_radio_button = 0x7f080111;

    public static int design_fab_background = 0x7f080112;

    public static int design_ic_visibility = 0x7f080113;

    public static int design_ic_visibility_off = 0x7f080114;

    public static int design_password_eye = 0x7f080115;

    public static int design_snackbar_background = 0x7f080116;

    /**
     * This value and ic_keyboard_black_24dp are ten apart, 0x7f08017d and 0x7f080187, while the
     * seven ic_ entries after them are consecutive again.
     */
    public static int ic_clock_black_24dp = 0x7f08017d;

    public static int ic_keyboard_black_24dp = 0x7f080187;

    public static int ic_m3_chip_check = 0x7f080189;

    public static int ic_m3_chip_checked_circle = 0x7f08018a;

    public static int ic_m3_chip_close = 0x7f08018b;

    public static int ic_mtrl_checked_circle = 0x7f08018c;

    public static int ic_mtrl_chip_checked_black = 0x7f08018d;

    public static int ic_mtrl_chip_checked_circle = 0x7f08018e;

    public static int ic_mtrl_chip_close_circle = 0x7f08018f;

    /**
     * Seventeen consecutive values follow, 0x7f0801b1 through 0x7f0801c1, running across the m3_
     * and material_ prefixes without a break.
     */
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
     * After 0x7f0801c1 the next value is 0x7f080222, a jump of 97.
     */
    public static int mtrl_dialog_background = 0x7f080222;

    public static int mtrl_dropdown_arrow = 0x7f080223;

    public static int mtrl_ic_arrow_drop_down = 0x7f080224;

    public static int mtrl_ic_arrow_drop_up = 0x7f080225;

    public static int mtrl_ic_cancel = 0x7f080226;

    /**
     * Between mtrl_ic_cancel and this entry three values, 0x7f080227 to 0x7f080229, belong to no
     * field here.
     */
    public static int mtrl_ic_error = 0x7f08022a;

    public static int mtrl_navigation_bar_item_background = 0x7f08022c;

    public static int mtrl_popupmenu_background = 0x7f08022d;

    public static int mtrl_popupmenu_background_overlay = 0x7f08022e;

    public static int mtrl_tabs_default_indicator = 0x7f08023b;

    public static int navigation_empty_icon = 0x7f08023c;

    /**
     * The notification entries are close but not contiguous: 0x7f080246 and 0x7f08024e are
     * skipped, so both pairs around them differ by two.
     */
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

    /**
     * From this entry to the one before radio_button_checked, eleven values spread from 0x7f080273
     * to 0x7f080333 with irregular gaps, such as 0x7f0802e9 and 0x7f0802eb, two apart.
     */
    public static int payu_bottom_sheet_rounded_corner = 0x7f080273;

    public static int payu_cancel = 0x7f080278;

    public static int payu_circle_selected = 0x7f080283;

    public static int payu_circle_unselected = 0x7f080284;

    public static int payu_otp_ic_lock = 0x7f0802e9;

    public static int payu_otp_pay_u_logo = 0x7f0802eb;

    public static int payu_rounded_corner = 0x7f080306;

    public static int payu_rounded_corner_btn = 0x7f080308;

    public static int payu_rounded_corner_light_blue_background = 0x7f08031d;

    public static int payu_rounded_corner_white_background = 0x7f080321;

    public static int payu_selector_proceed_to_pay = 0x7f080333;

    public static int radio_button_checked = 0x7f08036d;

    public static int radio_button_unchecked = 0x7f08036e;

    /**
     * This value jumps from 0x7f08036e to 0x7f08038f, 33 higher, and the two entries after it are
     * each one more.
     */
    public static int test_level_drawable = 0x7f08038f;

    public static int tooltip_frame_dark = 0x7f080390;

    /**
     * This is the largest value in the class; keeping the ascending order means any entry added
     * after it needs a value above 0x7f080391.
     */
    public static int tooltip_frame_light = 0x7f080391;
}
