/*
 * Holds one tax value per payment option as text, with a getter and setter for each of the twelve
 * fields. It has no logic of its own, so it neither parses nor checks any value.
 */
package com.payu.india.Model;


/**
 * The tax value per payment option (the option's own or the default one).
 */
public class TaxSpecification {

    /**
     * Every field starts null and stays null until its setter runs. A caller turning a value into
     * a number must handle both null and text that isn't numeric.
     */
    private String ccTaxValue;
    private String dcTaxValue;
    private String nbTaxValue;
    private String upiTaxValue;
    private String emiTaxValue;
    private String cashTaxValue;
    private String enachTaxValue;
    /**
     * Each field is set and read on its own; setting one option's value doesn't fill or change any
     * other.
     */
    private String lazyPayTaxValue;
    private String standingInstructionTaxValue;
    private String neftRtgsTaxValue;
    private String mcTaxValue;
    private String bnplTaxValue;

    /**
     * No defaults are applied here: a value the caller never sets reads back as null, not as any
     * default tax value.
     */
    public TaxSpecification() {
    }

    public String getCcTaxValue() {
        return ccTaxValue;
    }

    public void setCcTaxValue(String ccTaxValue) {
        this.ccTaxValue = ccTaxValue;
    }

    public String getDcTaxValue() {
        return dcTaxValue;
    }

    public void setDcTaxValue(String dcTaxValue) {
        this.dcTaxValue = dcTaxValue;
    }

    public String getNbTaxValue() {
        return nbTaxValue;
    }

    public void setNbTaxValue(String nbTaxValue) {
        this.nbTaxValue = nbTaxValue;
    }

    public String getUpiTaxValue() {
        return upiTaxValue;
    }

    public void setUpiTaxValue(String upiTaxValue) {
        this.upiTaxValue = upiTaxValue;
    }

    public String getEmiTaxValue() {
        return emiTaxValue;
    }

    public void setEmiTaxValue(String emiTaxValue) {
        this.emiTaxValue = emiTaxValue;
    }

    public String getCashTaxValue() {
        return cashTaxValue;
    }

    public void setCashTaxValue(String cashTaxValue) {
        this.cashTaxValue = cashTaxValue;
    }

    public String getEnachTaxValue() {
        return enachTaxValue;
    }

    public void setEnachTaxValue(String enachTaxValue) {
        this.enachTaxValue = enachTaxValue;
    }

    public String getLazyPayTaxValue() {
        return lazyPayTaxValue;
    }

    public void setLazyPayTaxValue(String lazyPayTaxValue) {
        this.lazyPayTaxValue = lazyPayTaxValue;
    }

    public String getStandingInstructionTaxValue() {
        return standingInstructionTaxValue;
    }

    public void setStandingInstructionTaxValue(String standingInstructionTaxValue) {
        this.standingInstructionTaxValue = standingInstructionTaxValue;
    }

    public String getNeftRtgsTaxValue() {
        return neftRtgsTaxValue;
    }

    public void setNeftRtgsTaxValue(String neftRtgsTaxValue) {
        this.neftRtgsTaxValue = neftRtgsTaxValue;
    }

    public String getMcTaxValue() {
        return mcTaxValue;
    }

    public void setMcTaxValue(String mcTaxValue) {
        this.mcTaxValue = mcTaxValue;
    }

    public String getBnplTaxValue() {
        return bnplTaxValue;
    }

    /**
     * Takes any string, an empty one included, and stores it unchanged.
     */
    public void setBnplTaxValue(String bnplTaxValue) {
        this.bnplTaxValue = bnplTaxValue;
    }

}
