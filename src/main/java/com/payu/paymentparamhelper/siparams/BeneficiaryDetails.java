/*
 * Holds a beneficiary's name, account type, IFSC code, account number, bank name and verification
 * mode as public mutable fields with getters and setters, and carries them across an Android
 * Parcel. writeToParcel and the Parcel constructor move six values in one fixed order, with the
 * account type written as its constant name, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.payu.paymentparamhelper.siparams;

import android.os.Parcel;
import android.os.Parcelable;

import com.payu.paymentparamhelper.siparams.enums.AccountType;

public class BeneficiaryDetails implements Parcelable {

    /**
     * Android calls createFromParcel to rebuild an instance from data written by writeToParcel;
     * newArray returns an array of nulls of the requested size.
     */
    public static final Creator<BeneficiaryDetails> CREATOR = new Creator<BeneficiaryDetails>() {
        @Override
        public BeneficiaryDetails createFromParcel(Parcel parcel) {
            return new BeneficiaryDetails(parcel);
        }

        @Override
        public BeneficiaryDetails[] newArray(int i) {
            return new BeneficiaryDetails[i];
        }
    };
    public String name;
    public AccountType accountType;
    public String ifscCode;
    public String accountNumber;
    public String bankName;
    public String verificationMode;

    public String getName() {
        return name;
    }

    public AccountType getAccountType() {
        return accountType;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }
    public String getBankName() {
        return bankName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAccountType(AccountType accountType) {
        this.accountType = accountType;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public BeneficiaryDetails() {
    }

    public String getVerificationMode() {
        return verificationMode;
    }

    public void setVerificationMode(String verificationMode) {
        this.verificationMode = verificationMode;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is accountNumber, name, ifscCode, accountType, bankName, verificationMode; the
        // Parcel constructor reads in the same order, so reordering either side shifts every later
        // value.
        dest.writeString(accountNumber);
        dest.writeString(name);
        dest.writeString(ifscCode);
        // accountType may be unset, in which case a null string is written in its place.
        dest.writeString(accountType == null ? null : accountType.name());
        dest.writeString(bankName);
        dest.writeString(verificationMode);
    }

    /**
     * Leaves bankName and verificationMode null until their setters run.
     */
    public BeneficiaryDetails(String accountNumber, String name, String ifscCode, AccountType accountType) {
        this.accountNumber = accountNumber;
        this.name = name;
        this.ifscCode = ifscCode;
        this.accountType = accountType;
    }

    public BeneficiaryDetails(Parcel in) {
        accountNumber = in.readString();
        name = in.readString();
        ifscCode = in.readString();
        String accountTypeName = in.readString();
        // A null string restores a null type, while a string that matches no AccountType constant
        // makes valueOf throw IllegalArgumentException.
        accountType = accountTypeName == null ? null : AccountType.valueOf(accountTypeName);
        bankName = in.readString();
        verificationMode = in.readString();
    }
}
