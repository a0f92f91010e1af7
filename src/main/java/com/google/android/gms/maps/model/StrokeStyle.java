/*
 * Immutable stroke description for a line: a width, a start and an end color, whether the colors
 * form a gradient, and an optional StampStyle. Instances come from Builder, which is reached
 * through the static solidColor or gradientColors factories or by copying an existing StrokeStyle,
 * and build() makes a StrokeStyle from the builder's current values. writeToParcel writes the five
 * values under numbers 2 to 6.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.b;

public final class StrokeStyle extends AbstractSafeParcelable {
    @NonNull
    public static final Parcelable.Creator<StrokeStyle> CREATOR = new q();
    private final int endColor;
    private final float width;
    private final boolean gradient;
    private final int startColor;
    private final StampStyle stampStyle;

    public static final class Builder {

        private float width;

        private int startColor;

        private int endColor;

        private boolean gradient;

        private StampStyle stampStyle;

        /**
         * The token is ignored, and the static factories pass null. All fields start at Java
         * defaults: width 0, both colors 0, gradient false and no stamp.
         */
        Builder(p token) {
        }

        /**
         * Each call makes a fresh StrokeStyle from the current values, so one builder can produce
         * several styles.
         */
        public StrokeStyle build() {
            return new StrokeStyle(this.width, this.startColor, this.endColor, this.gradient, this.stampStyle);
        }

        public final Builder gradient(boolean gradient) {
            this.gradient = gradient;
            return this;
        }

        /**
         * Sets both colors to the same value, so getColors later returns a pair such as (c, c).
         */
        public final Builder solidColor(int color) {
            this.endColor = color;
            this.startColor = color;
            return this;
        }

        public final Builder width(float width) {
            this.width = width;
            return this;
        }

        /**
         * Copies every value of an existing style, unboxing the two colors from getColors, so the
         * copy can be changed without touching the source.
         */
        public Builder(StrokeStyle strokeStyle) {
            this.width = strokeStyle.getWidth();
            Pair colors = strokeStyle.getColors();
            this.startColor = ((Integer) colors.first).intValue();
            this.endColor = ((Integer) colors.second).intValue();
            this.gradient = strokeStyle.isGradient();
            this.stampStyle = strokeStyle.getStampStyle();
        }

        /**
         * Sets only the two colors. The gradient flag keeps its current value and is changed only
         * by gradient(...).
         */
        public final Builder gradientColors(int startColor, int endColor) {
            this.startColor = startColor;
            this.endColor = endColor;
            return this;
        }
    }

    StrokeStyle(float width, int startColor, int endColor, boolean gradient, StampStyle stampStyle) {
        this.width = width;
        this.startColor = startColor;
        this.endColor = endColor;
        this.gradient = gradient;
        this.stampStyle = stampStyle;
    }

    public static Builder gradientColors(int startColor, int endColor) {
        return new Builder((p) null).gradientColors(startColor, endColor);
    }

    public static Builder solidColor(int color) {
        return new Builder((p) null).solidColor(color);
    }

    public StampStyle getStampStyle() {
        return this.stampStyle;
    }

    public boolean isGradient() {
        return this.gradient;
    }

    public final float getWidth() {
        return this.width;
    }

    /**
     * Builds a new Pair of boxed Integers on each call, with the start color first and the end
     * color second.
     */
    public final Pair getColors() {
        return new Pair(Integer.valueOf(this.startColor), Integer.valueOf(this.endColor));
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = b.a(parcel);
        b.k(parcel, 2, this.width);
        b.n(parcel, 3, this.startColor);
        b.n(parcel, 4, this.endColor);
        b.c(parcel, 5, isGradient());
        b.u(parcel, 6, getStampStyle(), flags, false);
        b.b(parcel, start);
    }
}
