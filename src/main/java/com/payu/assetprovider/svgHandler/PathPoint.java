/*
 * A vertex of a built path: its position and the direction vector through it, made of the vector
 * it was entered along plus, through addDirection, the vector it leaves along.
 */
package com.payu.assetprovider.svgHandler;

public final class PathPoint {
    public final float x;
    public final float y;
    public float dx;
    public float dy;

    public PathPoint(float x, float y, float dx, float dy) {
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
    }

    public void addDirection(float toX, float toY) {
        this.dx += toX - this.x;
        this.dy += toY - this.y;
    }

    public void merge(PathPoint other) {
        this.dx += other.dx;
        this.dy += other.dy;
    }
}
