package com.payu.india.Model;

import java.util.ArrayList;

/**
 * The card lookup for multi-currency payment: the card schemes it applies to and the conversions
 * offered.
 */
public class LookupDetails {

    private ArrayList<String> cardSchemes;
    private ArrayList<McpConversionBean> mcpConversions;

    public ArrayList<String> getCardSchemes() {
        return cardSchemes;
    }

    public ArrayList<McpConversionBean> getMcpConversions() {
        return mcpConversions;
    }

    public void setCardSchemes(ArrayList<String> cardSchemes) {
        this.cardSchemes = cardSchemes;
    }

    public void setMcpConversions(ArrayList<McpConversionBean> mcpConversions) {
        this.mcpConversions = mcpConversions;
    }
}
