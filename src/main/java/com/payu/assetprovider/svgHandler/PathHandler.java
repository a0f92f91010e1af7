/*
 * Receives the commands of an SVG path, in absolute coordinates.
 */
package com.payu.assetprovider.svgHandler;

public interface PathHandler {
    void moveTo(float x, float y);

    void lineTo(float x, float y);

    void cubicTo(float x1, float y1, float x2, float y2, float x, float y);

    void quadTo(float x1, float y1, float x, float y);

    void arcTo(float rx, float ry, float angle, boolean largeArc, boolean sweep, float x, float y);

    void close();
}
