/*
 * Looks up the SAX attribute at index i by its local name, maps it to an SvgAttribute constant and
 * returns that constant's ordinal.
 */
package com.payu.assetprovider.svgHandler;

import org.xml.sax.Attributes;

public abstract class AttributeUtils {
    public static int getAttributeOrdinal(Attributes attributes, int i) {
        return SvgAttribute.fromName(attributes.getLocalName(i)).ordinal();
    }
}
