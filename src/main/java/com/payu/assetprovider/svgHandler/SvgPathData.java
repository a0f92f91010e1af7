/*
 * Holds a path's segment list and a version counter that bumpVersion raises in steps of 1000.
 * toString writes the segments and then the version.
 */
package com.payu.assetprovider.svgHandler;

import java.util.ArrayList;

public final class SvgPathData {
    public ArrayList segments = null;

    public int version = 0;

    public final void bumpVersion() {
        this.version = this.version + 1000;
    }

    @Override
    public final String toString() {
        StringBuilder sb;
        sb = new StringBuilder();
        // segments starts as null and must be assigned before toString runs, or the loop throws
        // NullPointerException. With items A and B after one bump, the text is "A B [1000]".
        for (PathItem pathItem : (ArrayList<PathItem>) this.segments) {
            sb.append(pathItem);
            sb.append(' ');
        }
        sb.append('[');
        sb.append(this.version);
        sb.append(']');
        return sb.toString();
    }
}
