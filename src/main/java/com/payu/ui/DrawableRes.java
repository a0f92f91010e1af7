/*
 * Holds drawable resource ids in public static, non-final fields, so code names icons through this
 * class and an assignment here changes what later reads return. The ids cover payment-method and
 * card-network logos, arrows and action icons, backgrounds and the loader. The saved-option row
 * takes its fallback logos from these fields.
 */
package com.payu.ui;

/**
 * Drawable ids, each copied from the R.drawable entry of the same name when the class initializes.
 */
public abstract class DrawableRes {
    public static int ic_bnpl_no_eligibility = R.drawable.ic_bnpl_no_eligibility;
    public static int ic_frame = R.drawable.ic_frame;
    public static int ic_hexagonal_warning_red = R.drawable.ic_hexagonal_warning_red;
    public static int payu_add_icon = R.drawable.payu_add_icon;
    public static int payu_all_currencies = R.drawable.payu_all_currencies;
    public static int payu_amex = R.drawable.payu_amex;
    public static int payu_arrow_right = R.drawable.payu_arrow_right;
    public static int payu_bhim_upi = R.drawable.payu_bhim_upi;
    /**
     * The fallback logo of a saved option whose type is not card, net banking, wallet, UPI or UPI
     * intent.
     */
    public static int payu_bnpl = R.drawable.payu_bnpl;
    public static int payu_cardless_emi = R.drawable.payu_cardless_emi;
    /**
     * The fallback logo of a saved card while its real image is fetched or when none is found.
     */
    public static int payu_cards_placeholder = R.drawable.payu_cards_placeholder;
    public static int payu_cc_emi = R.drawable.payu_cc_emi;
    public static int payu_credit_debit_cards = R.drawable.payu_credit_debit_cards;
    public static int payu_dc_emi = R.drawable.payu_dc_emi;
    public static int payu_delete = R.drawable.payu_delete;
    public static int payu_dinersclub = R.drawable.payu_dinersclub;
    public static int payu_emi = R.drawable.payu_emi;
    public static int payu_emi_zest_money = R.drawable.payu_emi_zest_money;
    public static int payu_jcb = R.drawable.payu_jcb;
    public static int payu_left_arrow = R.drawable.payu_left_arrow;
    public static int payu_loader = R.drawable.payu_loader;
    public static int payu_maestro = R.drawable.payu_maestro;
    public static int payu_master_card = R.drawable.payu_master_card;
    public static int payu_neft_rtgs = R.drawable.payu_neft_rtgs;
    /**
     * The fallback logo of a saved net-banking option.
     */
    public static int payu_netbanking = R.drawable.payu_netbanking;
    public static int payu_no_internet = R.drawable.payu_no_internet;
    public static int payu_rewards = R.drawable.payu_rewards;
    public static int payu_rounded_corner_image_for_edittext_blue = R.drawable.payu_rounded_corner_image_for_edittext_blue;
    public static int payu_rounded_corner_image_red = R.drawable.payu_rounded_corner_image_red;
    public static int payu_rounded_corner_white_inset = R.drawable.payu_rounded_corner_white_inset;
    public static int payu_rupay = R.drawable.payu_rupay;
    public static int payu_search_hint = R.drawable.payu_search_hint;
    public static int payu_sodexo = R.drawable.payu_sodexo;
    public static int payu_success_icon = R.drawable.payu_success_icon;
    public static int payu_tt_amex_cvv = R.drawable.payu_tt_amex_cvv;
    public static int payu_tt_cvv = R.drawable.payu_tt_cvv;
    /**
     * The fallback logo shared by the UPI and UPI-intent types.
     */
    public static int payu_upi = R.drawable.payu_upi;
    public static int payu_upi_lightened = R.drawable.payu_upi_lightened;
    public static int payu_visa = R.drawable.payu_visa;
    /**
     * The fallback logo of a saved wallet.
     */
    public static int payu_wallet = R.drawable.payu_wallet;
    public static int rectangular_background = R.drawable.rectangular_background;
    public static int verification = R.drawable.verification;
}
