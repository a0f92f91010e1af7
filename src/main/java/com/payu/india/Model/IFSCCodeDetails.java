/*
 * Holds ten text fields describing a bank branch, each set and read back unchanged through its own
 * setter and getter; nothing is validated, and a field never set stays null.
 */
package com.payu.india.Model;


/**
 * The branch an IFSC code names.
 */
public class IFSCCodeDetails {

    /**
     * Every value, codes included, is kept as a String, so codes keep their exact characters, such
     * as leading zeros, that a number type would drop.
     */
    private String bank;
    private String city;
    private String ifsc;
    private String micr;
    private String state;
    private String branch;
    private String office;
    private String address;
    private String contact;
    private String district;

    /**
     * The no-argument constructor lets the object be created empty and then filled field by field
     * through the setters.
     */
    public IFSCCodeDetails() {
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getMicr() {
        return micr;
    }

    public void setMicr(String micr) {
        this.micr = micr;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

}
