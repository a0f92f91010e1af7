/*
 * Holds color resource ids as public static int fields read through the class name; the class is
 * abstract and has no methods, so it only carries values. The fields are not final, so they are
 * not compile-time constants: each read fetches the current value at run time, any code may
 * reassign one, and none can serve as a switch case label.
 */
package com.payu.upisdk;

/**
 * Class Holds all color resource ids
 */
public abstract class ColorResourceIds {
    /**
     * Each value is a literal set here; changing one changes which resource a lookup through that
     * field receives, with no check anywhere in this class.
     */
    public static int payu_color_8F9DBD = 2131100667;
    public static int payu_color_f9fafe = 2131100700;
    public static int payu_color_ff5630 = 2131100701;
    public static int payu_color_000000 = 2131100628;
    public static int payu_upi_primary_color_dark = 2131100709;
    public static int payu_cpv_default_color = 2131100704;
    /**
     * Declaration order does not follow value order (abc_tint_default is declared before
     * abc_tint_btn_checkable yet holds the larger value), so fields must be referenced by name
     * rather than by position or sorted value.
     */
    public static int abc_color_highlight_material = 2131099652;
    public static int abc_btn_colored_borderless_text_material = 2131099650;
    public static int abc_btn_colored_text_material = 2131099651;
    public static int abc_tint_default = 2131099668;
    public static int abc_tint_btn_checkable = 2131099667;
    public static int abc_tint_edittext = 2131099669;
    public static int abc_tint_seek_thumb = 2131099670;
    public static int abc_tint_spinner = 2131099671;
    public static int abc_tint_switch_track = 2131099672;
    public static int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static int abc_background_cache_hint_selector_material_light = 2131099649;
    public static int abc_primary_text_disable_only_material_light = 2131099658;
    public static int abc_primary_text_material_light = 2131099660;
    public static int abc_primary_text_disable_only_material_dark = 2131099657;
    public static int abc_primary_text_material_dark = 2131099659;
    public static int abc_hint_foreground_material_light = 2131099656;
    public static int abc_hint_foreground_material_dark = 2131099655;
    public static int abc_search_url_text_selected = 2131099664;
    public static int abc_search_url_text = 2131099661;
    public static int abc_search_url_text_normal = 2131099662;
    public static int abc_search_url_text_pressed = 2131099663;
    public static int abc_secondary_text_material_light = 2131099666;
    public static int abc_secondary_text_material_dark = 2131099665;
    public static int abc_decor_view_status_guard = 2131099653;
    public static int abc_decor_view_status_guard_light = 2131099654;
    public static int accent_material_dark = 2131099673;
    public static int accent_material_light = 2131099674;
    public static int androidx_core_secondary_text_default_material_light = 2131099678;
    public static int androidx_core_ripple_material_light = 2131099677;
    public static int background_floating_material_dark = 2131099683;
    public static int background_floating_material_light = 2131099684;
    public static int background_material_dark = 2131099685;
    public static int background_material_light = 2131099686;
    public static int button_material_dark = 2131099706;
    public static int button_material_light = 2131099707;
    public static int dim_foreground_disabled_material_light = 2131099870;
    public static int dim_foreground_disabled_material_dark = 2131099869;
    public static int dim_foreground_material_light = 2131099872;
    public static int dim_foreground_material_dark = 2131099871;
    public static int error_color_material_light = 2131099877;
    public static int error_color_material_dark = 2131099876;
    public static int foreground_material_light = 2131099888;
    public static int foreground_material_dark = 2131099887;
    public static int highlighted_text_material_light = 2131099899;
    public static int highlighted_text_material_dark = 2131099898;
    public static int material_blue_grey_800 = 2131100364;
    public static int material_blue_grey_900 = 2131100365;
    public static int material_blue_grey_950 = 2131100366;
    public static int material_deep_teal_200 = 2131100368;
    public static int material_deep_teal_500 = 2131100369;
    public static int material_grey_100 = 2131100444;
    public static int material_grey_850 = 2131100449;
    public static int material_grey_800 = 2131100448;
    public static int material_grey_900 = 2131100450;
    public static int material_grey_50 = 2131100446;
    public static int material_grey_600 = 2131100447;
    public static int material_grey_300 = 2131100445;
    public static int notification_action_color_filter = 2131100604;
    public static int notification_icon_bg_color = 2131100605;
    public static int primary_dark_material_light = 2131100724;
    public static int primary_dark_material_dark = 2131100723;
    public static int primary_text_default_material_light = 2131100728;
    public static int primary_text_default_material_dark = 2131100727;
    public static int primary_text_disabled_material_dark = 2131100729;
    public static int primary_text_disabled_material_light = 2131100730;
    public static int ripple_material_dark = 2131100733;
    public static int ripple_material_light = 2131100734;
    public static int secondary_text_default_material_light = 2131100744;
    public static int secondary_text_default_material_dark = 2131100743;
    public static int tooltip_background_dark = 2131100767;
    public static int tooltip_background_light = 2131100768;
    public static int cb_payu_blue = 2131099741;
    public static int bright_foreground_disabled_material_dark = 2131099693;
    public static int bright_foreground_disabled_material_light = 2131099694;
    public static int bright_foreground_inverse_material_dark = 2131099695;
    public static int bright_foreground_inverse_material_light = 2131099696;
    public static int bright_foreground_material_dark = 2131099697;
    public static int bright_foreground_material_light = 2131099698;
    public static int primary_material_dark = 2131100725;
    public static int primary_material_light = 2131100726;
    public static int secondary_text_disabled_material_dark = 2131100745;
    public static int secondary_text_disabled_material_light = 2131100746;
    public static int switch_thumb_material_dark = 2131100758;
    public static int switch_thumb_disabled_material_light = 2131100757;
    public static int switch_thumb_normal_material_light = 2131100761;
    public static int switch_thumb_normal_material_dark = 2131100760;
    public static int switch_thumb_disabled_material_dark = 2131100756;
    public static int switch_thumb_material_light = 2131100759;
    /**
     * The class offers no way back from a value to its field name; mapping an id back to a field
     * would need reflection over these declarations.
     */
    public static int cb_progress_bar_color = 2131099742;
    public static int cb_background = 2131099720;
    public static int cb_nb_button = 2131099735;
    public static int cb_nb_background = 2131099734;
    public static int cb_errorRed = 2131099729;
    public static int cb_verify_color = 2131099746;
    public static int cb_border_color = 2131099724;
    public static int cb_or_color = 2131099736;
    public static int cb_otpDisabledColor = 2131099738;
    public static int cb_otpDisabledTextColor = 2131099739;
    public static int cb_otpColor = 2131099737;
    public static int cb_otpReceivedColor = 2131099740;
    public static int cb_textColor = 2131099745;
    public static int cb_border = 2131099723;
    public static int cb_item_color = 2131099733;
    public static int cb_heading_color = 2131099731;
    public static int cb_dark_blue_button = 2131099725;
    public static int cb_input_gray = 2131099732;
    public static int cb_dark_grey = 2131099726;
    public static int cb_blue_button = 2131099721;
    public static int cb_blue_button_light = 2131099722;
    public static int cb_grey = 2131099730;
    public static int cb_divider_color = 2131099728;
}
