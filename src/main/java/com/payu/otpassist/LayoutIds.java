/*
 * Table of named integer ids kept as public static fields of an abstract class, read by class name
 * with no instance. The fields are not final, so any code can overwrite an entry, and later reads
 * see the new value. Values rise with the alphabetical order of the names but skip numbers. Code
 * must therefore look each id up by name and never compute one from another by offset. All values
 * lie between 2131558400 and 2131558768, below every value in StringIds, so an id from one table
 * never equals one from the other.
 */
package com.payu.otpassist;

public abstract class LayoutIds {
    /**
     * Lowest value in the table; the entries that follow climb by exactly one through 2131558427.
     */
    public static int abc_action_bar_title_item = 2131558400;

    public static int abc_action_bar_up_container = 2131558401;

    public static int abc_action_menu_item_layout = 2131558402;

    public static int abc_action_menu_layout = 2131558403;

    public static int abc_action_mode_bar = 2131558404;

    public static int abc_action_mode_close_item_material = 2131558405;

    public static int abc_activity_chooser_view = 2131558406;

    public static int abc_activity_chooser_view_list_item = 2131558407;

    public static int abc_alert_dialog_button_bar_material = 2131558408;

    public static int abc_alert_dialog_material = 2131558409;

    public static int abc_alert_dialog_title_material = 2131558410;

    public static int abc_cascading_menu_item_layout = 2131558411;

    public static int abc_dialog_title_material = 2131558412;

    public static int abc_expanded_menu_layout = 2131558413;

    public static int abc_list_menu_item_checkbox = 2131558414;

    public static int abc_list_menu_item_icon = 2131558415;

    public static int abc_list_menu_item_layout = 2131558416;

    public static int abc_list_menu_item_radio = 2131558417;

    public static int abc_popup_menu_header_item_layout = 2131558418;

    public static int abc_popup_menu_item_layout = 2131558419;

    public static int abc_screen_content_include = 2131558420;

    public static int abc_screen_simple = 2131558421;

    public static int abc_screen_simple_overlay_action_mode = 2131558422;

    public static int abc_screen_toolbar = 2131558423;

    public static int abc_search_dropdown_item_icons_2line = 2131558424;

    public static int abc_search_view = 2131558425;

    public static int abc_select_dialog_material = 2131558426;

    public static int abc_tooltip = 2131558427;

    /**
     * Numbering jumps from 2131558427 to 2131558435 here, so the seven values between are unused
     * in this table.
     */
    public static int activity_pay_u_otp_assist = 2131558435;

    /**
     * A jump of 22, from 2131558435 to 2131558457.
     */
    public static int bottom_sheet_otp_assist = 2131558457;

    /**
     * Resumes at 2131558461, four past the previous entry; the next entry follows at 2131558462.
     */
    public static int browser_actions_context_menu_page = 2131558461;

    public static int browser_actions_context_menu_row = 2131558462;

    /**
     * Jumps 25, from 2131558462 to 2131558487.
     */
    public static int custom_dialog = 2131558487;

    /**
     * Jumps from 2131558487 to 2131558493; the design_ run then climbs by one through 2131558507,
     * 15 entries in all.
     */
    public static int design_bottom_navigation_item = 2131558493;

    public static int design_bottom_sheet_dialog = 2131558494;

    public static int design_layout_snackbar = 2131558495;

    public static int design_layout_snackbar_include = 2131558496;

    public static int design_layout_tab_icon = 2131558497;

    public static int design_layout_tab_text = 2131558498;

    public static int design_menu_item_action_area = 2131558499;

    public static int design_navigation_item = 2131558500;

    public static int design_navigation_item_header = 2131558501;

    public static int design_navigation_item_separator = 2131558502;

    public static int design_navigation_item_subheader = 2131558503;

    public static int design_navigation_menu = 2131558504;

    public static int design_navigation_menu_item = 2131558505;

    public static int design_text_input_end_icon = 2131558506;

    public static int design_text_input_start_icon = 2131558507;

    /**
     * Largest gap in the table: from 2131558507 to 2131558624, a step of 117.
     */
    public static int m3_alert_dialog = 2131558624;

    public static int m3_alert_dialog_actions = 2131558625;

    public static int m3_alert_dialog_title = 2131558626;

    public static int m3_auto_complete_simple_item = 2131558627;

    /**
     * Skips from 2131558627 to 2131558630; the 14 material_ entries then run unbroken to
     * 2131558643.
     */
    public static int material_chip_input_combo = 2131558630;

    public static int material_clock_display = 2131558631;

    /**
     * This name also appears in StringIds with the value 2131886530, so the class name must always
     * qualify it; an unqualified import of both would clash.
     */
    public static int material_clock_display_divider = 2131558632;

    public static int material_clock_period_toggle = 2131558633;

    public static int material_clock_period_toggle_land = 2131558634;

    public static int material_clockface_textview = 2131558635;

    public static int material_clockface_view = 2131558636;

    public static int material_radial_view_group = 2131558637;

    public static int material_textinput_timepicker = 2131558638;

    public static int material_time_chip = 2131558639;

    public static int material_time_input = 2131558640;

    public static int material_timepicker = 2131558641;

    public static int material_timepicker_dialog = 2131558642;

    public static int material_timepicker_textinput_display = 2131558643;

    /**
     * Jumps 17, from 2131558643 to 2131558660; the 30 mtrl_ entries then run unbroken through
     * 2131558689.
     */
    public static int mtrl_alert_dialog = 2131558660;

    public static int mtrl_alert_dialog_actions = 2131558661;

    public static int mtrl_alert_dialog_title = 2131558662;

    public static int mtrl_alert_select_dialog_item = 2131558663;

    public static int mtrl_alert_select_dialog_multichoice = 2131558664;

    public static int mtrl_alert_select_dialog_singlechoice = 2131558665;

    public static int mtrl_auto_complete_simple_item = 2131558666;

    public static int mtrl_calendar_day = 2131558667;

    public static int mtrl_calendar_day_of_week = 2131558668;

    public static int mtrl_calendar_days_of_week = 2131558669;

    public static int mtrl_calendar_horizontal = 2131558670;

    public static int mtrl_calendar_month = 2131558671;

    public static int mtrl_calendar_month_labeled = 2131558672;

    public static int mtrl_calendar_month_navigation = 2131558673;

    public static int mtrl_calendar_months = 2131558674;

    public static int mtrl_calendar_vertical = 2131558675;

    public static int mtrl_calendar_year = 2131558676;

    public static int mtrl_layout_snackbar = 2131558677;

    public static int mtrl_layout_snackbar_include = 2131558678;

    public static int mtrl_navigation_rail_item = 2131558679;

    public static int mtrl_picker_actions = 2131558680;

    public static int mtrl_picker_dialog = 2131558681;

    public static int mtrl_picker_fullscreen = 2131558682;

    public static int mtrl_picker_header_dialog = 2131558683;

    public static int mtrl_picker_header_fullscreen = 2131558684;

    public static int mtrl_picker_header_selection_text = 2131558685;

    public static int mtrl_picker_header_title_text = 2131558686;

    public static int mtrl_picker_header_toggle = 2131558687;

    public static int mtrl_picker_text_input_date = 2131558688;

    public static int mtrl_picker_text_input_date_range = 2131558689;

    /**
     * Skips from 2131558689 to 2131558692.
     */
    public static int notification_action = 2131558692;

    public static int notification_action_tombstone = 2131558693;

    /**
     * Skips from 2131558693 to 2131558700.
     */
    public static int notification_template_custom_big = 2131558700;

    public static int notification_template_icon_group = 2131558701;

    /**
     * Skips from 2131558701 to 2131558705.
     */
    public static int notification_template_part_chronometer = 2131558705;

    public static int notification_template_part_time = 2131558706;

    /**
     * Jumps from 2131558706 to 2131558728.
     */
    public static int payu_footer_layout = 2131558728;

    /**
     * Jumps eight, from 2131558728 to 2131558736.
     */
    public static int payu_prog_dialog_otpassist = 2131558736;

    /**
     * Jumps 27, from 2131558736 to 2131558763; three consecutive entries follow.
     */
    public static int select_dialog_item_material = 2131558763;

    public static int select_dialog_multichoice_material = 2131558764;

    public static int select_dialog_singlechoice_material = 2131558765;

    /**
     * Highest value in the table, three past 2131558765.
     */
    public static int support_simple_spinner_dropdown_item = 2131558768;
}
