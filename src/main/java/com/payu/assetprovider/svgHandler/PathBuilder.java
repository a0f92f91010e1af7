/*
 * Turns a stream of path commands into a list of PathPoint entries, each holding a position and
 * the vector it was entered along. The constructor replays a PathSource into this builder. Each
 * drawing call first passes the pending point its next target through addDirection and appends it,
 * then makes the segment's end the new pending point. A closed subpath's final point is merged
 * into the entry at its start index.
 */
package com.payu.assetprovider.svgHandler;

import java.util.ArrayList;

public final class PathBuilder implements PathHandler {
    /**
     * inArc and ready steer cubicTo while arcTo runs. ready is false only during arcToCurves, and
     * inArc stays true until the arc's first cubic appends the point the arc began at.
     */
    public boolean inArc = false;
    public float startX;
    public float startY;
    /**
     * current is the pending point. It stays null until the first moveTo, so lineTo, quadTo,
     * cubicTo or arcTo called before any moveTo throws NullPointerException.
     */
    public PathPoint current = null;
    /**
     * This is the index in segments where the current subpath's start point lands; it is -1 before
     * any moveTo.
     */
    public int currentIndex = -1;
    public boolean ready = true;
    public final ArrayList segments = new ArrayList();
    /**
     * close sets this flag and every drawing call clears it, so it is true only when close was a
     * subpath's last command.
     */
    public boolean pendingClose;

    /**
     * A null source leaves segments empty. After replay, the same tail as moveTo runs: a trailing
     * close is merged into its start entry, and then the pending point is appended, so the final
     * vertex is stored.
     */
    public PathBuilder(PathSource pathSource) {
        if (pathSource != null) {
            pathSource.replay(this);
            if (this.pendingClose) {
                this.current.merge((PathPoint) this.segments.get(this.currentIndex));
                this.segments.set(this.currentIndex, this.current);
                this.pendingClose = false;
            }
            if (this.current != null) {
                this.segments.add(this.current);
            }
        }
    }

    @Override
    public final void moveTo(float x, float y) {
        // A closed subpath ends on its first point: merge both into one entry.
        if (this.pendingClose) {
            this.current.merge((PathPoint) this.segments.get(this.currentIndex));
            this.segments.set(this.currentIndex, this.current);
            this.pendingClose = false;
        }
        // This appends the previous subpath's last point; current is null only on the first
        // moveTo.
        if (this.current != null) {
            this.segments.add(this.current);
        }
        this.startX = x;
        this.startY = y;
        this.current = new PathPoint(x, y, 0.0f, 0.0f);
        // The next lineTo, quadTo or cubicTo appends the start point at exactly this index, which
        // is the slot a later close merges into.
        this.currentIndex = this.segments.size();
    }

    @Override
    public final void lineTo(float x, float y) {
        this.current.addDirection(x, y);
        this.segments.add(this.current);
        // The incoming vector uses the old point, because constructor arguments are evaluated
        // before the assignment. From (1,1), lineTo(4,5) gives a point at (4,5) with vector (3,4).
        this.current = new PathPoint(x, y, x - this.current.x, y - this.current.y);
        this.pendingClose = false;
    }

    @Override
    public final void cubicTo(float f, float f2, float f3, float f4, float f5, float f6) {
        if (this.ready || this.inArc) {
            this.current.addDirection(f, f2);
            this.segments.add(this.current);
            this.inArc = false;
        }
        // The incoming vector runs from the second control point to the end, so cubicTo(0,0, 2,1,
        // 5,5) gives (3,4). During an arc, once inArc has been cleared, each later cubic replaces
        // the pending point without appending it, so only the arc's final end point survives.
        this.current = new PathPoint(f5, f6, f5 - f3, f6 - f4);
        this.pendingClose = false;
    }

    @Override
    public final void quadTo(float f, float f2, float f3, float f4) {
        this.current.addDirection(f, f2);
        this.segments.add(this.current);
        // The end vector is the end point minus the single control point; for example, control
        // (1,1) and end (4,5) give (3,4).
        this.current = new PathPoint(f3, f4, f3 - f, f4 - f2);
        this.pendingClose = false;
    }

    @Override
    public final void arcTo(float f, float f2, float f3, boolean z, boolean z2, float f4, float f5) {
        this.inArc = true;
        this.ready = false;
        // The builder passes itself as the last argument, and ready becomes true again only after
        // arcToCurves returns.
        ArcUtils.arcToCurves(this.current.x, this.current.y, f, f2, f3, z, z2, f4, f5, this);
        this.pendingClose = false;
        this.ready = true;
    }

    @Override
    public final void close() {
        this.segments.add(this.current);
        lineTo(this.startX, this.startY);
        // This must come after lineTo, because lineTo clears pendingClose. The closing point at
        // the start position then waits for the next moveTo or the constructor to merge it.
        this.pendingClose = true;
    }
}
