/*
 * Populates, in one static block run at class load, several int tables keyed by enum ordinal,
 * where each listed constant gets a case number counting from 1 in the order written. Each table
 * is sized from values(), so a constant added to an enum later gets a slot holding 0, which
 * matches no case. The tables are built at run time from ordinal(), so reordering the constants in
 * an enum does not misalign them.
 */
package com.payu.checkoutpro.utils;

import com.payu.assetprovider.enums.DrawableType;
import com.payu.base.models.EmiType;
import com.payu.base.models.PayUBeneficiaryAccountType;
import com.payu.base.models.PayUBeneficiaryVerificationMode;
import com.payu.base.models.PayUBillingCycle;
import com.payu.base.models.PaymentType;
import com.payu.base.models.PayuBillingLimit;
import com.payu.base.models.PayuBillingRule;

/** Ordinal lookup tables used by switches over several model enums. */
public abstract class EnumSwitchMaps {
    /**
     * The fields are final and assigned only in the static block, but the arrays they reference
     * can still be written by any caller.
     */
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType;
    public static final int[] $SwitchMap$com$payu$base$models$EmiType;
    public static final int[] $SwitchMap$com$payu$base$models$PayUBeneficiaryAccountType;
    public static final int[] $SwitchMap$com$payu$base$models$PayUBeneficiaryVerificationMode;
    public static final int[] $SwitchMap$com$payu$base$models$PayuBillingLimit;
    public static final int[] $SwitchMap$com$payu$base$models$PayuBillingRule;
    public static final int[] $SwitchMap$com$payu$assetprovider$enums$DrawableType;

    static {
        // Eight payment types map to 1 through 8; for example, NEFTRTGS indexes to 8, while a type
        // not written here, such as CLOSED_LOOP_WALLET, stays 0.
        int[] paymentTypeMap = new int[PaymentType.values().length];
        paymentTypeMap[PaymentType.CARD.ordinal()] = 1;
        paymentTypeMap[PaymentType.EMI.ordinal()] = 2;
        paymentTypeMap[PaymentType.WALLET.ordinal()] = 3;
        paymentTypeMap[PaymentType.BNPL.ordinal()] = 4;
        paymentTypeMap[PaymentType.NB.ordinal()] = 5;
        paymentTypeMap[PaymentType.L1_OPTION.ordinal()] = 6;
        paymentTypeMap[PaymentType.UPI.ordinal()] = 7;
        paymentTypeMap[PaymentType.NEFTRTGS.ordinal()] = 8;
        $SwitchMap$com$payu$base$models$PaymentType = paymentTypeMap;
        // CC, DC and CARD_LESS become cases 1, 2 and 3.
        int[] emiTypeMap = new int[EmiType.values().length];
        emiTypeMap[EmiType.CC.ordinal()] = 1;
        emiTypeMap[EmiType.DC.ordinal()] = 2;
        emiTypeMap[EmiType.CARD_LESS.ordinal()] = 3;
        $SwitchMap$com$payu$base$models$EmiType = emiTypeMap;
        // CURRENT is case 1 and SAVINGS is case 2; any other account type stays 0.
        int[] accountTypeMap = new int[PayUBeneficiaryAccountType.values().length];
        accountTypeMap[PayUBeneficiaryAccountType.CURRENT.ordinal()] = 1;
        accountTypeMap[PayUBeneficiaryAccountType.SAVINGS.ordinal()] = 2;
        $SwitchMap$com$payu$base$models$PayUBeneficiaryAccountType = accountTypeMap;
        int[] verificationModeMap = new int[PayUBeneficiaryVerificationMode.values().length];
        verificationModeMap[PayUBeneficiaryVerificationMode.NET_BANKING.ordinal()] = 1;
        verificationModeMap[PayUBeneficiaryVerificationMode.DEBIT_CARD.ordinal()] = 2;
        verificationModeMap[PayUBeneficiaryVerificationMode.AADHAAR.ordinal()] = 3;
        int[] billingCycleMap = new int[PayUBillingCycle.values().length];
        billingCycleMap[PayUBillingCycle.ADHOC.ordinal()] = 1;
        billingCycleMap[PayUBillingCycle.DAILY.ordinal()] = 2;
        billingCycleMap[PayUBillingCycle.MONTHLY.ordinal()] = 3;
        billingCycleMap[PayUBillingCycle.ONCE.ordinal()] = 4;
        billingCycleMap[PayUBillingCycle.WEEKLY.ordinal()] = 5;
        billingCycleMap[PayUBillingCycle.YEARLY.ordinal()] = 6;
        $SwitchMap$com$payu$base$models$PayUBeneficiaryVerificationMode = billingCycleMap;
        // ON, BEFORE and AFTER map to 1, 2 and 3 for billing-limit switches.
        int[] billingLimitMap = new int[PayuBillingLimit.values().length];
        billingLimitMap[PayuBillingLimit.ON.ordinal()] = 1;
        billingLimitMap[PayuBillingLimit.BEFORE.ordinal()] = 2;
        billingLimitMap[PayuBillingLimit.AFTER.ordinal()] = 3;
        $SwitchMap$com$payu$base$models$PayuBillingLimit = billingLimitMap;
        // EXACT maps to 1 and MAX to 2; any other rule stays 0.
        int[] billingRuleMap = new int[PayuBillingRule.values().length];
        billingRuleMap[PayuBillingRule.EXACT.ordinal()] = 1;
        billingRuleMap[PayuBillingRule.MAX.ordinal()] = 2;
        $SwitchMap$com$payu$base$models$PayuBillingRule = billingRuleMap;
        // PictureDrawable gets case 1 and Bitmap case 2; any other DrawableType stays 0.
        int[] drawableTypeMap = new int[DrawableType.values().length];
        drawableTypeMap[DrawableType.PictureDrawable.ordinal()] = 1;
        drawableTypeMap[DrawableType.Bitmap.ordinal()] = 2;
        $SwitchMap$com$payu$assetprovider$enums$DrawableType = drawableTypeMap;
    }
}
