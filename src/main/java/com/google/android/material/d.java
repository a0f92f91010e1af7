/*
 * Holds a flat table of public static int fields, one fixed number per name, and no methods, so
 * callers read values as d.name. In the order shown, names run alphabetically and values rise with
 * them, mostly by one between neighbours, with unused numbers between some groups. None of the
 * fields is final, so they are not compile-time constants: each read goes to the field at run
 * time, any code can assign a new value that every later reader sees, and none can serve as a
 * switch case label.
 */
package com.google.android.material;

/**
 * Marked abstract, so no instance of d itself can be created; all data lives in the static fields,
 * shared by every piece of code that uses this class.
 */
public abstract class d {
    /**
     * The abc_ fields take consecutive numbers from 2131230799 to 2131230877, so these 79 fields
     * fill that span of 79 values with no gap, and each value is the first plus its position, e.g.
     * the second field is 2131230799 + 1 = 2131230800.
     */
    public static int abc_ab_share_pack_mtrl_alpha = 2131230799;
    public static int abc_action_bar_item_background_material = 2131230800;
    public static int abc_btn_borderless_material = 2131230801;
    public static int abc_btn_check_material = 2131230802;
    public static int abc_btn_check_material_anim = 2131230803;
    public static int abc_btn_check_to_on_mtrl_000 = 2131230804;
    public static int abc_btn_check_to_on_mtrl_015 = 2131230805;
    public static int abc_btn_colored_material = 2131230806;
    public static int abc_btn_default_mtrl_shape = 2131230807;
    public static int abc_btn_radio_material = 2131230808;
    public static int abc_btn_radio_material_anim = 2131230809;
    public static int abc_btn_radio_to_on_mtrl_000 = 2131230810;
    public static int abc_btn_radio_to_on_mtrl_015 = 2131230811;
    public static int abc_btn_switch_to_on_mtrl_00001 = 2131230812;
    public static int abc_btn_switch_to_on_mtrl_00012 = 2131230813;
    public static int abc_cab_background_internal_bg = 2131230814;
    public static int abc_cab_background_top_material = 2131230815;
    public static int abc_cab_background_top_mtrl_alpha = 2131230816;
    public static int abc_control_background_material = 2131230817;
    public static int abc_dialog_material_background = 2131230818;
    public static int abc_edit_text_material = 2131230819;
    public static int abc_ic_ab_back_material = 2131230820;
    public static int abc_ic_arrow_drop_right_black_24dp = 2131230821;
    public static int abc_ic_clear_material = 2131230822;
    public static int abc_ic_commit_search_api_mtrl_alpha = 2131230823;
    public static int abc_ic_go_search_api_material = 2131230824;
    public static int abc_ic_menu_copy_mtrl_am_alpha = 2131230825;
    public static int abc_ic_menu_cut_mtrl_alpha = 2131230826;
    public static int abc_ic_menu_overflow_material = 2131230827;
    public static int abc_ic_menu_paste_mtrl_am_alpha = 2131230828;
    public static int abc_ic_menu_selectall_mtrl_alpha = 2131230829;
    public static int abc_ic_menu_share_mtrl_alpha = 2131230830;
    public static int abc_ic_search_api_material = 2131230831;
    public static int abc_ic_voice_search_api_material = 2131230832;
    public static int abc_item_background_holo_dark = 2131230833;
    public static int abc_item_background_holo_light = 2131230834;
    public static int abc_list_divider_material = 2131230835;
    public static int abc_list_divider_mtrl_alpha = 2131230836;
    public static int abc_list_focused_holo = 2131230837;
    public static int abc_list_longpressed_holo = 2131230838;
    public static int abc_list_pressed_holo_dark = 2131230839;
    public static int abc_list_pressed_holo_light = 2131230840;
    public static int abc_list_selector_background_transition_holo_dark = 2131230841;
    public static int abc_list_selector_background_transition_holo_light = 2131230842;
    public static int abc_list_selector_disabled_holo_dark = 2131230843;
    public static int abc_list_selector_disabled_holo_light = 2131230844;
    public static int abc_list_selector_holo_dark = 2131230845;
    public static int abc_list_selector_holo_light = 2131230846;
    public static int abc_menu_hardkey_panel_mtrl_mult = 2131230847;
    public static int abc_popup_background_mtrl_mult = 2131230848;
    public static int abc_ratingbar_indicator_material = 2131230849;
    public static int abc_ratingbar_material = 2131230850;
    public static int abc_ratingbar_small_material = 2131230851;
    public static int abc_scrubber_control_off_mtrl_alpha = 2131230852;
    public static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230853;
    public static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230854;
    public static int abc_scrubber_primary_mtrl_alpha = 2131230855;
    public static int abc_scrubber_track_mtrl_alpha = 2131230856;
    public static int abc_seekbar_thumb_material = 2131230857;
    public static int abc_seekbar_tick_mark_material = 2131230858;
    public static int abc_seekbar_track_material = 2131230859;
    public static int abc_spinner_mtrl_am_alpha = 2131230860;
    public static int abc_spinner_textfield_background_material = 2131230861;
    public static int abc_star_black_48dp = 2131230862;
    public static int abc_star_half_black_48dp = 2131230863;
    public static int abc_switch_thumb_material = 2131230864;
    public static int abc_switch_track_mtrl_alpha = 2131230865;
    public static int abc_tab_indicator_material = 2131230866;
    public static int abc_tab_indicator_mtrl_alpha = 2131230867;
    public static int abc_text_cursor_material = 2131230868;
    public static int abc_text_select_handle_left_mtrl = 2131230869;
    public static int abc_text_select_handle_middle_mtrl = 2131230870;
    public static int abc_text_select_handle_right_mtrl = 2131230871;
    public static int abc_textfield_activated_mtrl_alpha = 2131230872;
    public static int abc_textfield_default_mtrl_alpha = 2131230873;
    public static int abc_textfield_search_activated_mtrl_alpha = 2131230874;
    public static int abc_textfield_search_default_mtrl_alpha = 2131230875;
    public static int abc_textfield_search_material = 2131230876;
    /**
     * Ends the first consecutive run; the next value, 2131230882, is five higher, so 2131230878 to
     * 2131230881 belong to no field here.
     */
    public static int abc_vector_test = 2131230877;
    /**
     * Like every field here, a plain static int set once, in textual order, when d is initialised
     * on first use.
     */
    public static int avd_hide_password = 2131230882;
    public static int avd_show_password = 2131230883;
    /**
     * Eight btn_ fields cover 2131230892 to 2131230899 without gaps, after 2131230884 to
     * 2131230891 go unused.
     */
    public static int btn_checkbox_checked_mtrl = 2131230892;
    public static int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230893;
    public static int btn_checkbox_unchecked_mtrl = 2131230894;
    public static int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230895;
    public static int btn_radio_off_mtrl = 2131230896;
    public static int btn_radio_off_to_on_mtrl_animation = 2131230897;
    public static int btn_radio_on_mtrl = 2131230898;
    public static int btn_radio_on_to_off_mtrl_animation = 2131230899;
    /**
     * From 2131230899 the values jump by 95 to 2131230994, and the five design_ fields then step
     * by one to 2131230998.
     */
    public static int design_fab_background = 2131230994;
    public static int design_ic_visibility = 2131230995;
    public static int design_ic_visibility_off = 2131230996;
    public static int design_password_eye = 2131230997;
    public static int design_snackbar_background = 2131230998;
    /**
     * Values begin to skip inside the ic_ group: 2131231091 here, then 2131231092 unused, then six
     * consecutive call fields from 2131231093 to 2131231098.
     */
    public static int ic_arrow_back_black_24 = 2131231091;
    public static int ic_call_answer = 2131231093;
    public static int ic_call_answer_low = 2131231094;
    public static int ic_call_answer_video = 2131231095;
    public static int ic_call_answer_video_low = 2131231096;
    public static int ic_call_decline = 2131231097;
    public static int ic_call_decline_low = 2131231098;
    /**
     * 2131231099 is skipped; ic_clear_black_24 and ic_clock_black_24dp take 2131231100 and
     * 2131231101.
     */
    public static int ic_clear_black_24 = 2131231100;
    public static int ic_clock_black_24dp = 2131231101;
    /**
     * Nine numbers, 2131231102 to 2131231110, lie unused between the previous field and this one.
     */
    public static int ic_keyboard_black_24dp = 2131231111;
    /**
     * Seven fields from 2131231113 to 2131231119 are consecutive again, so inside this run each
     * value is the first plus its offset, e.g. ic_mtrl_chip_close_circle is 2131231113 + 6 =
     * 2131231119.
     */
    public static int ic_m3_chip_check = 2131231113;
    public static int ic_m3_chip_checked_circle = 2131231114;
    public static int ic_m3_chip_close = 2131231115;
    public static int ic_mtrl_checked_circle = 2131231116;
    public static int ic_mtrl_chip_checked_black = 2131231117;
    public static int ic_mtrl_chip_checked_circle = 2131231118;
    public static int ic_mtrl_chip_close_circle = 2131231119;
    /**
     * Two fields stand alone between gaps: 2131231135 here and 2131231140 next, before 2131231149
     * opens the following run.
     */
    public static int ic_search_black_24 = 2131231135;
    public static int indeterminate_static = 2131231140;
    /**
     * Twenty-one fields from 2131231149 to 2131231169 run without a gap, spanning both the m3_ and
     * the material_ names.
     */
    public static int m3_avd_hide_password = 2131231149;
    public static int m3_avd_show_password = 2131231150;
    public static int m3_bottom_sheet_drag_handle = 2131231151;
    public static int m3_password_eye = 2131231152;
    public static int m3_popupmenu_background_overlay = 2131231153;
    public static int m3_radiobutton_ripple = 2131231154;
    public static int m3_selection_control_ripple = 2131231155;
    public static int m3_tabs_background = 2131231156;
    public static int m3_tabs_line_indicator = 2131231157;
    public static int m3_tabs_rounded_line_indicator = 2131231158;
    public static int m3_tabs_transparent_background = 2131231159;
    public static int material_cursor_drawable = 2131231160;
    public static int material_ic_calendar_black_24dp = 2131231161;
    public static int material_ic_clear_black_24dp = 2131231162;
    public static int material_ic_edit_black_24dp = 2131231163;
    public static int material_ic_keyboard_arrow_left_black_24dp = 2131231164;
    public static int material_ic_keyboard_arrow_next_black_24dp = 2131231165;
    public static int material_ic_keyboard_arrow_previous_black_24dp = 2131231166;
    public static int material_ic_keyboard_arrow_right_black_24dp = 2131231167;
    public static int material_ic_menu_arrow_down_black_24dp = 2131231168;
    public static int material_ic_menu_arrow_up_black_24dp = 2131231169;
    /**
     * Values jump by 86 from 2131231169 to 2131231255, then run 38 fields without a gap up to
     * navigation_empty_icon.
     */
    public static int mtrl_bottomsheet_drag_handle = 2131231255;
    public static int mtrl_checkbox_button = 2131231256;
    public static int mtrl_checkbox_button_checked_unchecked = 2131231257;
    public static int mtrl_checkbox_button_icon = 2131231258;
    public static int mtrl_checkbox_button_icon_checked_indeterminate = 2131231259;
    public static int mtrl_checkbox_button_icon_checked_unchecked = 2131231260;
    public static int mtrl_checkbox_button_icon_indeterminate_checked = 2131231261;
    public static int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231262;
    public static int mtrl_checkbox_button_icon_unchecked_checked = 2131231263;
    public static int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231264;
    public static int mtrl_checkbox_button_unchecked_checked = 2131231265;
    public static int mtrl_dialog_background = 2131231266;
    public static int mtrl_dropdown_arrow = 2131231267;
    public static int mtrl_ic_arrow_drop_down = 2131231268;
    public static int mtrl_ic_arrow_drop_up = 2131231269;
    public static int mtrl_ic_cancel = 2131231270;
    public static int mtrl_ic_check_mark = 2131231271;
    public static int mtrl_ic_checkbox_checked = 2131231272;
    public static int mtrl_ic_checkbox_unchecked = 2131231273;
    public static int mtrl_ic_error = 2131231274;
    public static int mtrl_ic_indeterminate = 2131231275;
    public static int mtrl_navigation_bar_item_background = 2131231276;
    public static int mtrl_popupmenu_background = 2131231277;
    public static int mtrl_popupmenu_background_overlay = 2131231278;
    public static int mtrl_switch_thumb = 2131231279;
    public static int mtrl_switch_thumb_checked = 2131231280;
    public static int mtrl_switch_thumb_checked_pressed = 2131231281;
    public static int mtrl_switch_thumb_checked_unchecked = 2131231282;
    public static int mtrl_switch_thumb_pressed = 2131231283;
    public static int mtrl_switch_thumb_pressed_checked = 2131231284;
    public static int mtrl_switch_thumb_pressed_unchecked = 2131231285;
    public static int mtrl_switch_thumb_unchecked = 2131231286;
    public static int mtrl_switch_thumb_unchecked_checked = 2131231287;
    public static int mtrl_switch_thumb_unchecked_pressed = 2131231288;
    public static int mtrl_switch_track = 2131231289;
    public static int mtrl_switch_track_decoration = 2131231290;
    public static int mtrl_tabs_default_indicator = 2131231291;
    /**
     * Closes the 38-field run at 2131231292; the eight numbers 2131231293 to 2131231300 belong to
     * no field here.
     */
    public static int navigation_empty_icon = 2131231292;
    /**
     * 2131231301 stands alone and 2131231302 is skipped; the twelve fields from 2131231303 to
     * 2131231314 follow one apart.
     */
    public static int notification_action_background = 2131231301;
    public static int notification_bg = 2131231303;
    public static int notification_bg_low = 2131231304;
    public static int notification_bg_low_normal = 2131231305;
    public static int notification_bg_low_pressed = 2131231306;
    public static int notification_bg_normal = 2131231307;
    public static int notification_bg_normal_pressed = 2131231308;
    public static int notification_icon_background = 2131231309;
    public static int notification_oversize_large_icon_bg = 2131231310;
    public static int notification_template_icon_bg = 2131231311;
    public static int notification_template_icon_low_bg = 2131231312;
    public static int notification_tile_bg = 2131231313;
    public static int notify_panel_notification_icon_bg = 2131231314;
    /**
     * The last three fields jump by 317, from 2131231314 to 2131231631, then step by one to
     * 2131231633, the highest value in the table.
     */
    public static int test_level_drawable = 2131231631;
    public static int tooltip_frame_dark = 2131231632;
    public static int tooltip_frame_light = 2131231633;
}
