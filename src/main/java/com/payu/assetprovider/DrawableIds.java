/*
 * Holds a flat table of named int values with no methods or logic, and callers read the fields
 * directly by name. Every field is public, static and not final. The values strictly increase in
 * declaration order, so each name maps to one distinct number. The names are also in alphabetical
 * order, so sorting by name and sorting by value give the same sequence.
 */
package com.payu.assetprovider;

/**
 * Declared abstract though it has no abstract members, so it cannot be created with new, and every
 * member is reached through the class name. Because the fields are not final they are not
 * compile-time constants. The compiler does not inline them into calling code and they cannot
 * serve as switch case labels. Any code can assign a new value, which every later reader then
 * sees.
 */
public abstract class DrawableIds {
    /**
     * The first run, from here through abc_vector_test, is 79 fields with consecutive values
     * starting at 2131230799. A field's value minus 2131230799 therefore equals its position in
     * the run counted from zero: abc_btn_check_material holds 2131230802, offset 3, and it is the
     * fourth field declared. Inserting or removing a field inside the run without renumbering the
     * rest would break that pattern.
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
    /**
     * These two entries jump from suffix 00001 to 00012 by name, yet their values are adjacent
     * (2131230812 and 2131230813), so a numeric suffix in a name says nothing about the value.
     */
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
     * Last entry of the first run, at 2131230877. The next field holds 2131230892, so no field
     * here uses the fourteen values 2131230878 through 2131230891.
     */
    public static int abc_vector_test = 2131230877;
    /**
     * Second run: eight fields with consecutive values 2131230892 to 2131230899, again
     * alphabetical, so each *_mtrl entry directly precedes its matching *_animation entry.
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
     * This group is not fully consecutive. The value after 2131231301 is 2131231303, and after
     * 2131231309 comes 2131231311, so neither 2131231302 nor 2131231310 belongs to any field. Code
     * that walks this group by adding one to a value would land on those unused numbers.
     */
    public static int notification_action_background = 2131231301;
    public static int notification_bg = 2131231303;
    public static int notification_bg_low = 2131231304;
    public static int notification_bg_low_normal = 2131231305;
    public static int notification_bg_low_pressed = 2131231306;
    public static int notification_bg_normal = 2131231307;
    public static int notification_bg_normal_pressed = 2131231308;
    public static int notification_icon_background = 2131231309;
    public static int notification_template_icon_bg = 2131231311;
    public static int notification_template_icon_low_bg = 2131231312;
    public static int notification_tile_bg = 2131231313;
    public static int notify_panel_notification_icon_bg = 2131231314;
    /**
     * The largest group starts here at 2131231324 and runs to 2131231579: 123 fields spread over
     * 256 possible values. Some neighbours are adjacent, such as 2131231458 and 2131231459, while
     * 2131231461 to 2131231476 skips fourteen values. Positions and values therefore cannot be
     * converted with a fixed offset as in the first run.
     */
    public static int payu_aditya_birla_payments = 2131231324;
    public static int payu_aed = 2131231325;
    public static int payu_airtel = 2131231326;
    public static int payu_allahabadbank = 2131231328;
    public static int payu_amazon = 2131231329;
    public static int payu_amex = 2131231330;
    public static int payu_andhrabank = 2131231331;
    public static int payu_au_bank = 2131231334;
    public static int payu_aud = 2131231335;
    public static int payu_axisbank = 2131231336;
    public static int payu_bandhan_bank = 2131231337;
    public static int payu_bank_of_baroda = 2131231338;
    public static int payu_bank_of_india = 2131231339;
    public static int payu_bank_of_maharastra = 2131231340;
    public static int payu_bankofbahrainkuwait = 2131231341;
    public static int payu_bdt = 2131231342;
    public static int payu_bhd = 2131231343;
    /**
     * Values skip here too: payu_bhd at 2131231343 and payu_bkash at 2131231345 leave 2131231344
     * unassigned, and payu_cad follows at 2131231349.
     */
    public static int payu_bkash = 2131231345;
    public static int payu_cad = 2131231349;
    public static int payu_canara_bank = 2131231351;
    public static int payu_catholic_syrianbank = 2131231356;
    public static int payu_central_bank_of_india = 2131231358;
    public static int payu_chf = 2131231361;
    public static int payu_citi = 2131231366;
    public static int payu_city_union_bank = 2131231367;
    public static int payu_cny = 2131231369;
    public static int payu_corporation_bank = 2131231370;
    public static int payu_cosmos_bank = 2131231371;
    public static int payu_dbs_bank = 2131231373;
    public static int payu_dcb = 2131231375;
    public static int payu_dena_bank = 2131231377;
    public static int payu_deutsche_bank = 2131231378;
    public static int payu_dhanlaxmi_bank = 2131231379;
    public static int payu_dinersclub = 2131231380;
    public static int payu_discover = 2131231381;
    public static int payu_dkk = 2131231382;
    public static int payu_done_card = 2131231383;
    /**
     * payu_done_card at 2131231383 to this entry at 2131231386 skips two values. The three emi
     * entries and payu_equitas_bank that follow are consecutive.
     */
    public static int payu_emi_bajaj_finserv = 2131231386;
    public static int payu_emi_lazy_pay = 2131231387;
    public static int payu_emi_zest_money = 2131231388;
    public static int payu_equitas_bank = 2131231389;
    public static int payu_eur = 2131231392;
    public static int payu_federal_bank = 2131231393;
    public static int payu_freecharge = 2131231394;
    public static int payu_gbp = 2131231395;
    public static int payu_google_pay = 2131231396;
    public static int payu_hdfc_bank = 2131231399;
    public static int payu_hkd = 2131231401;
    public static int payu_hsbc = 2131231402;
    public static int payu_icash = 2131231404;
    public static int payu_icici_bank = 2131231405;
    public static int payu_idbi = 2131231407;
    public static int payu_idfc_bank = 2131231408;
    public static int payu_indian_bank = 2131231409;
    public static int payu_indian_overseas_bank = 2131231410;
    public static int payu_indus_ind_bank = 2131231411;
    public static int payu_ing_vysya_bank = 2131231413;
    public static int payu_inr = 2131231414;
    public static int payu_itzcash = 2131231415;
    public static int payu_j_k_bank = 2131231416;
    public static int payu_jana_bank = 2131231417;
    public static int payu_janata_sahakari_bank_pune = 2131231418;
    public static int payu_jcb = 2131231419;
    public static int payu_jio_money = 2131231420;
    public static int payu_jpy = 2131231421;
    public static int payu_karnataka_bank = 2131231422;
    public static int payu_karur_vysya_bank = 2131231423;
    public static int payu_kes = 2131231424;
    public static int payu_kotak = 2131231425;
    public static int payu_kwd = 2131231426;
    public static int payu_laxmi_vilas_bank = 2131231428;
    public static int payu_lkr = 2131231430;
    /**
     * payu_lkr at 2131231430 to this entry at 2131231435 skips four values, and payu_myr at
     * 2131231440 to payu_nok at 2131231452 skips eleven.
     */
    public static int payu_maestro = 2131231435;
    public static int payu_master_card = 2131231437;
    public static int payu_mur = 2131231439;
    public static int payu_myr = 2131231440;
    public static int payu_nok = 2131231452;
    public static int payu_npr = 2131231453;
    public static int payu_nzd = 2131231454;
    public static int payu_ola_money = 2131231457;
    public static int payu_omr = 2131231458;
    public static int payu_one_card = 2131231459;
    public static int payu_oriental_bank_of_commerce = 2131231461;
    public static int payu_oxigen = 2131231476;
    public static int payu_paycash = 2131231478;
    public static int payu_paytm = 2131231481;
    public static int payu_payzapp = 2131231482;
    public static int payu_phonepe = 2131231483;
    public static int payu_placeholder = 2131231484;
    public static int payu_pluxee = 2131231485;
    public static int payu_punjab_maharashtra_co_operative_bank_limited = 2131231486;
    public static int payu_punjab_national_bank = 2131231487;
    public static int payu_punjab_sind_bank = 2131231488;
    public static int payu_qar = 2131231489;
    public static int payu_rbl = 2131231490;
    public static int payu_rewards_twid = 2131231492;
    /**
     * 2131231492 is followed here by 2131231526, the widest gap inside this group, leaving 33
     * values unused.
     */
    public static int payu_royal_bank_of_scotland = 2131231526;
    public static int payu_rupay = 2131231527;
    public static int payu_sar = 2131231529;
    public static int payu_saraswat_bank = 2131231530;
    public static int payu_sek = 2131231538;
    public static int payu_sgd = 2131231540;
    public static int payu_shamrao_vithal = 2131231542;
    public static int payu_simpl = 2131231544;
    public static int payu_sodexo = 2131231545;
    public static int payu_south_india_bank = 2131231547;
    public static int payu_standard_chartered_bank = 2131231548;
    public static int payu_state_bank_of_india_corporate = 2131231549;
    public static int payu_syndicate_bank = 2131231552;
    public static int payu_tamilnad_mercantile_bank = 2131231553;
    public static int payu_thb = 2131231555;
    public static int payu_the_bharat_co_op_bank_ltd = 2131231556;
    public static int payu_the_nainital_bank = 2131231557;
    public static int payu_uco_bank = 2131231562;
    public static int payu_ujjivan_bank = 2131231563;
    public static int payu_union_bankof_india = 2131231564;
    public static int payu_united_bank_of_india = 2131231565;
    public static int payu_usd = 2131231570;
    public static int payu_vijaya_bank = 2131231574;
    public static int payu_visa = 2131231575;
    public static int payu_yes_bank = 2131231577;
    public static int payu_yespay = 2131231578;
    public static int payu_zar = 2131231579;
    /**
     * The final two fields are consecutive at 2131231632 and 2131231633, 53 above the last entry
     * of the preceding group, so the highest value in the table belongs to the last field
     * declared.
     */
    public static int tooltip_frame_dark = 2131231632;
    /**
     * Static initialisers run in textual order when the class loads, so this field is set last.
     * Each initialiser is an independent literal, though, so the order changes no value.
     */
    public static int tooltip_frame_light = 2131231633;
}
