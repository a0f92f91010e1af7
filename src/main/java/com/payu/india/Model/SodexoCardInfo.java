/*
 * A mutable holder for a meal card's details, with a getter and setter per field and no logic; the
 * balance is kept as text.
 */
package com.payu.india.Model;


/**
 * A meal card's number, name and balance, with the closed-loop wallet flags when the answer has them.
 */
public class SodexoCardInfo {

    private String cardNumber;
    private String cardBalance;
    private String cardName;
    /**
     * Plain text; nothing in this class reads or checks it.
     */
    private String message;
    /**
     * Null unless setOlwInfo is called, so callers must check it before use.
     */
    private com.payu.india.Model.Olw.OlwSDKInfo olwInfo;

    public SodexoCardInfo() {
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardBalance() {
        return cardBalance;
    }

    public void setCardBalance(String cardBalance) {
        this.cardBalance = cardBalance;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public com.payu.india.Model.Olw.OlwSDKInfo getOlwInfo() {
        return olwInfo;
    }

    public void setOlwInfo(com.payu.india.Model.Olw.OlwSDKInfo olwInfo) {
        this.olwInfo = olwInfo;
    }

}
