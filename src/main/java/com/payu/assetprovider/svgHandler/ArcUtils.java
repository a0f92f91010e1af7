/*
 * Turns an SVG elliptical arc into cubic curves (endpoint to centre form, SVG 1.1 appendix F.6),
 * each handed to the handler's cubicTo. A zero radius becomes a line; equal end points draw nothing.
 */
package com.payu.assetprovider.svgHandler;

public final class ArcUtils {
    private ArcUtils() {
    }

    public static void arcToCurves(float x0, float y0, float rx, float ry, float angle, boolean largeArc,
                                   boolean sweep, float x, float y, PathHandler handler) {
        if (x0 == x && y0 == y) {
            return;
        }
        if (rx == 0 || ry == 0) {
            handler.lineTo(x, y);
            return;
        }
        double rX = Math.abs(rx);
        double rY = Math.abs(ry);
        double phi = Math.toRadians(angle % 360.0);
        double cos = Math.cos(phi);
        double sin = Math.sin(phi);
        double hx = (x0 - x) / 2.0;
        double hy = (y0 - y) / 2.0;
        double x1 = cos * hx + sin * hy;
        double y1 = -sin * hx + cos * hy;
        // A lambda above 1 means the radii cannot reach the end point, so both radii scale by its
        // root; for example, a lambda of 4 doubles them and leaves the arc a half ellipse.
        double lambda = (x1 * x1) / (rX * rX) + (y1 * y1) / (rY * rY);
        if (lambda > 1) {
            rX *= Math.sqrt(lambda);
            rY *= Math.sqrt(lambda);
        }
        double num = rX * rX * rY * rY - rX * rX * y1 * y1 - rY * rY * x1 * x1;
        double den = rX * rX * y1 * y1 + rY * rY * x1 * x1;
        // The sign picks which of the two possible centres is used; max(0, ...) keeps rounding
        // from taking the root of a negative number.
        double coef = Math.sqrt(Math.max(0, num / den)) * (largeArc == sweep ? -1 : 1);
        double cx1 = coef * rX * y1 / rY;
        double cy1 = -coef * rY * x1 / rX;
        double cx = cos * cx1 - sin * cy1 + (x0 + x) / 2.0;
        double cy = sin * cx1 + cos * cy1 + (y0 + y) / 2.0;
        // Angles are measured on the unit circle, after dividing by the radii in the rotated
        // frame.
        double start = Math.atan2((y1 - cy1) / rY, (x1 - cx1) / rX);
        double sweepAngle = Math.atan2((-y1 - cy1) / rY, (-x1 - cx1) / rX) - start;
        // Gives the sweep the direction that the sweep flag asks for, adding or removing one full
        // turn.
        if (sweep && sweepAngle < 0) {
            sweepAngle += 2 * Math.PI;
        } else if (!sweep && sweepAngle > 0) {
            sweepAngle -= 2 * Math.PI;
        }
        // Each cubic covers at most a quarter turn, so a sweep of 200 degrees gives 3 segments of
        // about 66.7 degrees.
        int segments = (int) Math.ceil(Math.abs(sweepAngle) / (Math.PI / 2));
        double step = sweepAngle / segments;
        // Handle length of a unit circle arc of one step; a 90 degree step gives k of about 0.552.
        double k = 4.0 / 3.0 * Math.tan(step / 4);
        double a = start;
        for (int i = 0; i < segments; i++) {
            double b = a + step;
            double ca = Math.cos(a), sa = Math.sin(a), cb = Math.cos(b), sb = Math.sin(b);
            double[] p1 = {ca - k * sa, sa + k * ca};
            double[] p2 = {cb + k * sb, sb - k * cb};
            double[] p3 = {cb, sb};
            float[] out = new float[6];
            double[][] pts = {p1, p2, p3};
            for (int j = 0; j < 3; j++) {
                double ex = pts[j][0] * rX;
                double ey = pts[j][1] * rY;
                out[2 * j] = (float) (cos * ex - sin * ey + cx);
                out[2 * j + 1] = (float) (sin * ex + cos * ey + cy);
            }
            // The last end point is set to the exact target, so float error leaves no gap before
            // the next command.
            if (i == segments - 1) {
                out[4] = x;
                out[5] = y;
            }
            handler.cubicTo(out[0], out[1], out[2], out[3], out[4], out[5]);
            a = b;
        }
    }
}
