/*
 * Mutable, chainable builder for how a polygon looks: an outline of LatLng points, any number of
 * holes, stroke width, colors, z-index and three flags. Each setter or add method changes this
 * object and returns it, so calls can be chained in any order. writeToParcel writes every field
 * under numbers 2 to 12, with the points first and the stroke pattern last.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.m;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PolygonOptions extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<PolygonOptions> CREATOR = new H();
    private float strokeWidth = 10.0f;
    private int strokeColor = -16777216;
    private int fillColor = 0;
    private float zIndex = 0.0f;
    private boolean visible = true;
    private boolean geodesic = false;
    private boolean clickable = false;
    private int strokeJointType = 0;
    /**
     * Outline vertices in the order they were added; duplicates are kept, and repeated calls to
     * addPoints append.
     */
    private final List points;
    /**
     * Each element is its own list of LatLng, added by one addHole call.
     */
    private final List holes;
    /**
     * Stays null until setStrokePattern is called, and getStrokePattern returns null until then.
     */
    private List strokePattern;

    public PolygonOptions() {
        this.strokePattern = null;
        this.points = new ArrayList();
        this.holes = new ArrayList();
    }

    /**
     * Package-private full constructor that keeps the given lists themselves rather than copies,
     * so later changes the caller makes to them show up here.
     */
    PolygonOptions(List points, List holes, float strokeWidth, int strokeColor, int fillColor, float zIndex, boolean visible, boolean geodesic, boolean clickable, int strokeJointType, List strokePattern) {
        this.points = points;
        this.holes = holes;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
        this.zIndex = zIndex;
        this.visible = visible;
        this.geodesic = geodesic;
        this.clickable = clickable;
        this.strokeJointType = strokeJointType;
        this.strokePattern = strokePattern;
    }

    /**
     * Returns the internal list itself, not a copy, so adding to it changes the polygon that will
     * be parceled.
     */
    public List getPoints() {
        return this.points;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public int getStrokeJointType() {
        return this.strokeJointType;
    }

    public List getStrokePattern() {
        return this.strokePattern;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public boolean isClickable() {
        return this.clickable;
    }

    public boolean isGeodesic() {
        return this.geodesic;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public PolygonOptions setStrokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    /**
     * Appends each element of the iterable to points in iteration order, and an empty iterable
     * leaves the outline unchanged. Example: adding [A, B] and then [C] gives [A, B, C].
     */
    public PolygonOptions addPoints(Iterable iterable) {
        m.n(iterable, "points must not be null.");
        Iterator<LatLng> it = iterable.iterator();
        while (it.hasNext()) {
            this.points.add(it.next());
        }
        return this;
    }

    /**
     * Stores the list reference itself, and passing null returns the pattern to its default.
     */
    public PolygonOptions setStrokePattern(List list) {
        this.strokePattern = list;
        return this;
    }

    public PolygonOptions setStrokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public PolygonOptions setZIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolygonOptions addHole(Iterable iterable) {
        m.n(iterable, "points must not be null.");
        // Copies the vertices into a fresh list before storing it, so the hole stays the same if
        // the source collection changes afterwards.
        ArrayList arrayList = new ArrayList();
        Iterator<LatLng> it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
        this.holes.add(arrayList);
        return this;
    }

    public PolygonOptions setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public PolygonOptions setFillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Field numbers 2 to 12 fix the write order, and the value returned by b.a is passed to
        // b.b after the last field is written.
        int start = b.a(parcel);
        b.A(parcel, 2, getPoints(), false);
        b.r(parcel, 3, this.holes, false);
        b.k(parcel, 4, getStrokeWidth());
        b.n(parcel, 5, getStrokeColor());
        b.n(parcel, 6, getFillColor());
        b.k(parcel, 7, getZIndex());
        b.c(parcel, 8, isVisible());
        b.c(parcel, 9, isGeodesic());
        b.c(parcel, 10, isClickable());
        b.n(parcel, 11, getStrokeJointType());
        b.A(parcel, 12, getStrokePattern(), false);
        b.b(parcel, start);
    }
}
