/*
 * The SVG attributes the handler reads, by their local names; any other name is UNSUPPORTED.
 */
package com.payu.assetprovider.svgHandler;

public enum SvgAttribute {
    x("x"), y("y"), width("width"), height("height"), viewBox("viewBox"), d("d"), fill("fill"),
    stroke("stroke"), maskUnits("maskUnits"), maskContentUnits("maskContentUnits"), UNSUPPORTED(null);

    private final String attributeName;

    SvgAttribute(String attributeName) {
        this.attributeName = attributeName;
    }

    public static SvgAttribute fromName(String name) {
        for (SvgAttribute attribute : values()) {
            if (attribute.attributeName != null && attribute.attributeName.equals(name)) {
                return attribute;
            }
        }
        return UNSUPPORTED;
    }
}
