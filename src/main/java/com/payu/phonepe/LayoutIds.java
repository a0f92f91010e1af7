/*
 * Holds a flat table of named int values under layout-style names, with no methods and no logic.
 * Other code reads a value by field name, for example LayoutIds.custom_dialog, and passes the int
 * on. The class is abstract and declares no constructor, so it is never instantiated directly and
 * serves only as a namespace for its static fields. The fields are public static but not final, so
 * Java does not fold them into callers as compile-time constants. Every read fetches the current
 * value, and any code in the program can reassign one at run time.
 */
package com.payu.phonepe;

public abstract class LayoutIds {

    /**
     * Declaration order is not value order: abc_screen_toolbar (2131558423) comes before
     * abc_action_menu_item_layout (2131558402). Code must look values up by name and never by
     * position or by an assumed sequence.
     */
    public static int abc_screen_toolbar = 2131558423;
    public static int abc_search_dropdown_item_icons_2line = 2131558424;
    public static int abc_action_menu_item_layout = 2131558402;
    public static int abc_expanded_menu_layout = 2131558413;
    public static int abc_list_menu_item_checkbox = 2131558414;
    public static int abc_list_menu_item_icon = 2131558415;
    public static int abc_list_menu_item_layout = 2131558416;
    public static int abc_list_menu_item_radio = 2131558417;
    public static int abc_popup_menu_header_item_layout = 2131558418;
    public static int abc_popup_menu_item_layout = 2131558419;
    public static int abc_screen_content_include = 2131558420;
    public static int abc_action_bar_title_item = 2131558400;
    public static int abc_action_mode_close_item_material = 2131558405;
    public static int abc_activity_chooser_view = 2131558406;
    public static int abc_activity_chooser_view_list_item = 2131558407;
    public static int abc_alert_dialog_button_bar_material = 2131558408;
    public static int abc_alert_dialog_title_material = 2131558410;
    public static int abc_cascading_menu_item_layout = 2131558411;
    public static int abc_dialog_title_material = 2131558412;
    public static int abc_screen_simple_overlay_action_mode = 2131558422;
    public static int abc_search_view = 2131558425;
    /**
     * Nothing in the class checks that two names hold different values, so a new entry's number
     * has to be compared against the existing ones by hand.
     */
    public static int custom_dialog = 2131558487;
    public static int notification_template_icon_group = 2131558701;
    public static int abc_action_mode_bar = 2131558404;
    public static int abc_action_menu_layout = 2131558403;
    public static int abc_screen_simple = 2131558421;
    public static int abc_action_bar_up_container = 2131558401;
    public static int notification_action = 2131558692;
    public static int notification_action_tombstone = 2131558693;
    public static int notification_template_custom_big = 2131558700;
    public static int notification_template_part_chronometer = 2131558705;
    public static int notification_template_part_time = 2131558706;
    public static int abc_alert_dialog_material = 2131558409;
    public static int select_dialog_item_material = 2131558763;
    public static int select_dialog_multichoice_material = 2131558764;
    public static int select_dialog_singlechoice_material = 2131558765;
    public static int support_simple_spinner_dropdown_item = 2131558768;
    public static int activity_phonepe_response = 2131558437;
    public static int activity_phonepe_web = 2131558438;
    public static int abc_select_dialog_material = 2131558426;
    public static int v3_debit_response_error = 2131558783;
    public static int abc_tooltip = 2131558427;
    public static int payu_prog_dialog_upisdk = 2131558737;
    public static int payu_footer_layout = 2131558728;
    public static int upi_apps_dialog_layout = 2131558778;
    public static int upi_apps_dialog_unit_item = 2131558779;
    public static int progress_bar = 2131558753;

}
