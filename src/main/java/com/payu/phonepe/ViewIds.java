/*
 * Provides a namespace of named int values for view-level names, as public static fields read by
 * name, e.g. ViewIds.phonepe_webview. There is no logic, and the abstract class with no declared
 * constructor is never instantiated directly. Because the fields are not final, Java does not
 * inline them into calling classes, so each read sees the current value and any code may overwrite
 * one. Declaration order follows neither name nor value, so lookups must always go by field name.
 * app_name and error_message are also declared in StringIds with other values, so the class
 * qualifier decides which one a reference gets.
 */
package com.payu.phonepe;

public abstract class ViewIds {

    public static int wvCollect = 2131363426;
    public static int scrollView = 2131362899;
    /**
     * The four circle_ values ascend in alphabetical name order, four, one, three, two (2131362038
     * to 2131362041), not in the numeric order the words suggest.
     */
    public static int circle_four = 2131362038;
    public static int circle_one = 2131362039;
    public static int circle_three = 2131362040;
    public static int circle_two = 2131362041;
    public static int textSpacerNoTitle = 2131363028;
    public static int titleDividerNoCustom = 2131363055;
    public static int llMerchantDetails = 2131362536;
    public static int tvMessage = 2131363181;
    public static int customPanel = 2131362115;
    /**
     * scrollIndicatorDown (2131362897) and scrollIndicatorUp (2131362898, declared much later) are
     * adjacent values although far apart here.
     */
    public static int scrollIndicatorDown = 2131362897;
    public static int buttonPanel = 2131361993;
    public static int spacer = 2131362955;
    /**
     * action_ entries are spread through the file: action_bar is 2131361882, while action_bar_root
     * (2131361885) appears near the middle and action_menu_divider (2131361894) near the end.
     */
    public static int action_bar = 2131361882;
    public static int action_bar_activity_content = 2131361883;
    public static int action_bar_container = 2131361884;
    public static int action_menu_presenter = 2131361895;
    public static int action_mode_bar_stub = 2131361897;
    public static int action_mode_close_button = 2131361898;
    public static int activity_chooser_view_content = 2131361901;
    public static int expand_activities_button = 2131362276;
    public static int image = 2131362375;
    public static int default_activity_button = 2131362126;
    public static int list_item = 2131362513;
    public static int progress_circular = 2131362752;
    public static int progress_horizontal = 2131362753;
    /**
     * The search_ values run alphabetically from search_badge (2131362906) to search_voice_btn
     * (2131362915). search_go_btn (2131362911) is declared further down, though its value fits
     * between search_edit_frame and search_mag_icon.
     */
    public static int search_badge = 2131362906;
    public static int search_bar = 2131362907;
    public static int search_close_btn = 2131362909;
    public static int search_edit_frame = 2131362910;
    public static int search_mag_icon = 2131362912;
    public static int search_plate = 2131362913;
    public static int search_button = 2131362908;
    public static int search_src_text = 2131362914;
    public static int search_voice_btn = 2131362915;
    public static int submit_area = 2131362989;
    public static int action_bar_title = 2131361888;
    public static int action_bar_subtitle = 2131361887;
    public static int action_context_bar = 2131361891;
    public static int up = 2131363368;
    public static int action_divider = 2131361892;
    public static int action_mode_bar = 2131361896;
    public static int action_bar_spinner = 2131361886;
    public static int listMode = 2131362512;
    public static int search_go_btn = 2131362911;
    public static int async = 2131361922;
    public static int blocking = 2131361951;
    public static int forever = 2131362312;
    public static int chronometer = 2131362036;
    public static int right_icon = 2131362785;
    public static int right_side = 2131362786;
    /**
     * line1 and line3 hold consecutive values, 2131362505 and 2131362506, so the digits in the
     * names do not track the numbers.
     */
    public static int line1 = 2131362505;
    public static int line3 = 2131362506;
    public static int text = 2131363022;
    public static int text2 = 2131363023;
    public static int time = 2131363050;
    public static int title = 2131363054;
    public static int action_bar_root = 2131361885;
    public static int alertTitle = 2131361905;
    public static int topPanel = 2131363062;
    public static int parentPanel = 2131362711;
    public static int contentPanel = 2131362084;
    public static int scrollIndicatorUp = 2131362898;
    public static int message = 2131362605;
    public static int none = 2131362663;
    public static int select_dialog_listview = 2131362916;
    public static int action_text = 2131361899;
    /**
     * icon (2131362366) and icon_group (2131362367) are adjacent values but declared apart.
     */
    public static int icon = 2131362366;
    public static int checked = 2131362033;
    public static int unchecked = 2131363362;
    public static int uniform = 2131363363;
    public static int title_template = 2131363056;
    public static int content = 2131362083;
    public static int progressBar = 2131362750;
    public static int app_name = 2131361917;
    /**
     * app_icon (2131361916) sits one below app_name (2131361917) although it is declared after it.
     */
    public static int app_icon = 2131361916;
    public static int loading_animation = 2131362563;
    public static int wrap_content = 2131363424;
    public static int icon_group = 2131362367;
    public static int special_effects_controller_view_tag = 2131362956;
    public static int checkbox = 2131362032;
    public static int radio = 2131362755;
    public static int submenuarrow = 2131362988;
    public static int expanded_menu = 2131362277;
    public static int shortcut = 2131362924;
    public static int phonepe_webview = 2131362739;
    public static int screen = 2131362895;
    public static int dialog_button = 2131362136;
    public static int group_divider = 2131362326;
    public static int multiply = 2131362645;
    public static int normal = 2131362664;
    public static int pay_via_text_view = 2131362720;
    public static int error_message = 2131362187;
    /**
     * src_over, src_in and src_atop are declared in reverse of their values, which run 2131362966,
     * 2131362967, 2131362968 from src_atop up.
     */
    public static int src_over = 2131362968;
    public static int src_in = 2131362967;
    public static int src_atop = 2131362966;
    public static int decor_content_parent = 2131362125;
    public static int action_container = 2131361890;
    public static int action_image = 2131361893;
    /**
     * The tag_ values are not contiguous in declaration order: tag_transition_group is 2131363016,
     * while tag_accessibility_heading, a few lines down, is 2131363007.
     */
    public static int tag_transition_group = 2131363016;
    public static int tag_unhandled_key_event_manager = 2131363017;
    public static int tag_unhandled_key_listeners = 2131363018;
    public static int tag_state_description = 2131363014;
    public static int tag_accessibility_heading = 2131363007;
    public static int tag_accessibility_pane_title = 2131363008;
    public static int tag_screen_reader_focusable = 2131363013;
    public static int tag_on_receive_content_mime_types = 2131363012;
    public static int tag_on_receive_content_listener = 2131363011;
    public static int tag_on_apply_window_listener = 2131363010;
    /**
     * The 32 accessibility_custom_action_ values ascend in string order of the suffix, 0, 1, 10,
     * 11 ... 19, 2, 20 and so on. So accessibility_custom_action_2 (2131361846) comes right after
     * _19 (2131361845), and _9 ends the run at 2131361865.
     */
    public static int accessibility_custom_action_0 = 2131361834;
    public static int accessibility_custom_action_1 = 2131361835;
    public static int accessibility_custom_action_10 = 2131361836;
    public static int accessibility_custom_action_11 = 2131361837;
    public static int accessibility_custom_action_12 = 2131361838;
    public static int accessibility_custom_action_13 = 2131361839;
    public static int accessibility_custom_action_14 = 2131361840;
    public static int accessibility_custom_action_15 = 2131361841;
    public static int accessibility_custom_action_16 = 2131361842;
    public static int accessibility_custom_action_17 = 2131361843;
    public static int accessibility_custom_action_18 = 2131361844;
    public static int accessibility_custom_action_19 = 2131361845;
    public static int accessibility_custom_action_2 = 2131361846;
    public static int accessibility_custom_action_20 = 2131361847;
    public static int accessibility_custom_action_21 = 2131361848;
    public static int accessibility_custom_action_22 = 2131361849;
    public static int accessibility_custom_action_23 = 2131361850;
    public static int accessibility_custom_action_24 = 2131361851;
    public static int accessibility_custom_action_25 = 2131361852;
    public static int accessibility_custom_action_26 = 2131361853;
    public static int accessibility_custom_action_27 = 2131361854;
    public static int accessibility_custom_action_28 = 2131361855;
    public static int accessibility_custom_action_29 = 2131361856;
    public static int accessibility_custom_action_3 = 2131361857;
    public static int accessibility_custom_action_30 = 2131361858;
    public static int accessibility_custom_action_31 = 2131361859;
    public static int accessibility_custom_action_4 = 2131361860;
    public static int accessibility_custom_action_5 = 2131361861;
    public static int accessibility_custom_action_6 = 2131361862;
    public static int accessibility_custom_action_7 = 2131361863;
    public static int accessibility_custom_action_8 = 2131361864;
    public static int accessibility_custom_action_9 = 2131361865;
    /**
     * tag_window_insets_animation_callback (2131363019) is one above tag_unhandled_key_listeners
     * (2131363018), which is declared earlier.
     */
    public static int tag_window_insets_animation_callback = 2131363019;
    public static int visible_removing_fragment_view_tag = 2131363412;
    public static int tag_accessibility_clickable_spans = 2131363006;
    public static int accessibility_action_clickable_span = 2131361830;
    /**
     * The four view_tree_ values, 2131363405 to 2131363408, follow the alphabetical order
     * lifecycle, on_back_pressed, saved_state, view_model, but are declared in a different order.
     */
    public static int view_tree_saved_state_registry_owner = 2131363407;
    public static int tabMode = 2131363003;
    public static int view_tree_view_model_store_owner = 2131363408;
    public static int view_tree_lifecycle_owner = 2131363405;
    public static int add = 2131361902;
    public static int info = 2131362398;
    public static int view_tree_on_back_pressed_dispatcher_owner = 2131363406;
    public static int fragment_container_view_tag = 2131362315;
    public static int upi_payu_loader = 2131363369;
    public static int action_menu_divider = 2131361894;
    public static int actions = 2131361900;
    public static int custom = 2131362114;
    public static int edit_query = 2131362168;
    public static int error_container = 2131362186;
    public static int gridview = 2131362325;
    public static int home = 2131362360;
    public static int italic = 2131362413;
    /**
     * notification_background, notification_main_column and notification_main_column_container
     * take consecutive values 2131362666 to 2131362668.
     */
    public static int notification_background = 2131362666;
    public static int notification_main_column = 2131362667;
    public static int notification_main_column_container = 2131362668;
    /**
     * off (2131362669) follows notification_main_column_container directly, while on (2131362676)
     * is seven values higher.
     */
    public static int off = 2131362669;
    public static int on = 2131362676;
    public static int split_action_bar = 2131362959;
    public static int tag_accessibility_actions = 2131363005;
    /**
     * textSpacerNoButtons (2131363027) sits one below textSpacerNoTitle (2131363028), declared
     * near the top.
     */
    public static int textSpacerNoButtons = 2131363027;

}
