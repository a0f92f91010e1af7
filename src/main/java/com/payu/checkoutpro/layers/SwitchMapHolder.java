/*
 * Holds static lookup tables, built once when the class loads, that turn an enum constant's
 * ordinal into a case number for switch statements.
 */
package com.payu.checkoutpro.layers;

import com.payu.base.models.GlobalVaultAPIsCommand;
import com.payu.base.models.PaymentType;

public abstract class SwitchMapHolder {
    public static final int[] $SwitchMap$com$payu$base$models$GlobalVaultAPIsCommand;
    public static final int[] $SwitchMap$com$payu$base$models$PaymentType;

    static {
        // Each array is sized to the enum's constant count and indexed by ordinal. Constants that
        // are not listed keep Java's default of 0, which matches no case.
        int[] commandMap = new int[GlobalVaultAPIsCommand.values().length];
        commandMap[GlobalVaultAPIsCommand.SEND_OTP.ordinal()] = 1;
        commandMap[GlobalVaultAPIsCommand.RESEND_OTP.ordinal()] = 2;
        commandMap[GlobalVaultAPIsCommand.VERIFY_OTP.ordinal()] = 3;
        $SwitchMap$com$payu$base$models$GlobalVaultAPIsCommand = commandMap;
        // For example, UPI_INTENT.ordinal() looks up case 5, and a payment type missing from the
        // list yields 0.
        int[] paymentTypeMap = new int[PaymentType.values().length];
        paymentTypeMap[PaymentType.WALLET.ordinal()] = 1;
        paymentTypeMap[PaymentType.UPI.ordinal()] = 2;
        paymentTypeMap[PaymentType.EMI.ordinal()] = 3;
        paymentTypeMap[PaymentType.BNPL.ordinal()] = 4;
        paymentTypeMap[PaymentType.UPI_INTENT.ordinal()] = 5;
        paymentTypeMap[PaymentType.SODEXO.ordinal()] = 6;
        $SwitchMap$com$payu$base$models$PaymentType = paymentTypeMap;
    }
}
