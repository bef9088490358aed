/*
 * buildMesh grows a tapering strip of triangles from a base edge toward a tip, bending it along a
 * curve whose direction turns from t0 to t1. It then rescales y and z so the curve's measured
 * length equals length and computes normals. interpolatePoint gives positions on the curve,
 * arcLength measures it with chords, and randomScale draws the bend factor. Each call to buildMesh
 * draws a fresh random texture offset and factor.
 */
package net.talleto.hfcomp;

import javax.media.j3d.Transform3D;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Builds a triangle mesh that narrows from x = ±baseRadius at z = 0 toward z = depth, bent along
 * the tilted directions t0 and t1.
 */
final class SurfaceBuilder
{
    private int segments;

    private double length;

    private double baseRadius;

    /**
     * Widens the side points away from the base: with baseRadius 1 and topOffset 0, fraction 0.5
     * puts a side at x = 0.5, and after the taper in buildMesh at 0.25.
     */
    private double topOffset;

    private double depth;

    private double tiltAngle1;

    private double tiltAngle2;

    /**
     * Divides the z component of both tilt directions used for the geometry; the copies used for
     * the arc length are not divided.
     */
    private double aspect;

    private double exponent;

    protected SurfaceBuilder()
    {
    }

    public SurfaceBuilder(int segments, double length, double baseRadius, double topOffset, 
            double depth, double tiltAngle1, double tiltAngle2, double aspect, double exponent)
    {
        this.segments = segments;
        this.length = length;
        this.baseRadius = baseRadius;
        this.topOffset = topOffset;
        this.depth = depth;
        this.tiltAngle1 = tiltAngle1;
        this.tiltAngle2 = tiltAngle2;
        this.aspect = aspect;
        this.exponent = exponent;
    }

    protected final PovMesh buildMesh()
    {
        PovMesh result = new PovMesh();
        Point3d v0 = new Point3d(baseRadius, 0, 0);
        Point3d v1 = new Point3d(-baseRadius, 0, 0);
        Point3d v2 = new Point3d(0, 0, depth);

        double offset = Math.random() * 10000;
        Vector3d t0 = new Vector3d(0, 1, Math.tan(Math.toRadians(tiltAngle1)));
        t0.normalize();
        t0.scale(length);

        Vector3d t0pure = new Vector3d(t0);

        t0.x /= aspect;
        t0.z /= aspect;

        Vector3d t1 = new Vector3d(0, 1, Math.tan(Math.toRadians(tiltAngle2)));
        t1.normalize();
        t1.scale(length);
        Vector3d t1pure = new Vector3d(t1);
        t1.x = t1.x / aspect;
        t1.z = t1.z / aspect;

        double factor = randomScale(t0, t1, exponent);
        
        Point3d m0, m1, m2 = v2;
        Point2d u0, u1, u2 = new Point2d(0.5 + offset, 0);
        m0 = v0;
        m1 = v1;
        u0 = new Point2d(0 + offset, 0);
        u1 = new Point2d(1 + offset, 0);

        // Each pass covers two levels: side points at the odd fraction i / segments and a centre
        // point at (i + 1) / segments. Two triangles join the previous sides to the new ones, and
        // two fan to the new centre. segments 5 runs i = 1 and 3 and reaches 4/5; segments 4 runs
        // the same passes and reaches 1. Either way the mesh ends with 2 * segments triangles.
        for (int i = 1; i < (segments / 2) * 2; i += 2) {
                                           
            v0 = new Point3d(baseRadius * (1 - i / (double)segments) + 
                    topOffset * i / (double)segments, 0, 0);
            v1 = new Point3d(-baseRadius * (1 - i / (double)segments) - 
                    topOffset * i / (double)segments, 0, 0);
            v2 = new Point3d(0, 0, depth * (1 - i / (double)segments));

            // Texture u runs from offset on the +x side to offset + 1 on the -x side, with the
            // centre at offset + 0.5; v is the fraction along the strip.
            Point2d u3 = new Point2d(0 + offset, i / (double)segments);
            Point2d u4 = new Point2d(1 + offset, i / (double)segments);
            
            Point3d m3, m4, m5;

            m3 = interpolatePoint(v0, t0, t1, i / (double)segments, factor);

            // Tapers the side toward the centre line so it reaches x = 0 at fraction 1.
            m3.x *= 1 - i / (double)segments;

            m4 = interpolatePoint(v1, t0, t1, i / (double)segments, factor);

            m4.x *= 1 - i / (double)segments;

            Triangle f0 = new Triangle(m0, m2, m3);

            f0.setProjectionA(u0);
            f0.setProjectionB(u2);
            f0.setProjectionC(u3);
            
            result.addTriangle(f0);

            Triangle f1 = new Triangle(m1, m2, m4);

            f1.setProjectionA(u1);
            f1.setProjectionB(u2);
            f1.setProjectionC(u4);
            
            result.addTriangle(f1);
            
            Point2d u5 = new Point2d(0.5 + offset, (i + 1) / (double)segments);
            m5 = interpolatePoint(v2, t0, t1, (i + 1) / (double)segments, factor);

            Triangle f2 = new Triangle(m2, m3, m5);

            f2.setProjectionA(u2);
            f2.setProjectionB(u3);
            f2.setProjectionC(u5);
            result.addTriangle(f2);

            Triangle f3 = new Triangle(m2, m4, m5);

            f3.setProjectionA(u2);
            f3.setProjectionB(u4);
            f3.setProjectionC(u5);
            
            result.addTriangle(f3);

            // The new side and centre points become the previous ones for the next pass, so
            // adjacent triangles share the same vertex objects.
            m0 = m3;
            m1 = m4;
            m2 = m5;

            u0 = u3;
            u1 = u4;
            u2 = u5;
        }                                                  
                                                                                                                                            
        // With an odd count, two closing triangles reach fraction 1 from the last side points,
        // tapered to zero there as in the loop.
        if (segments % 2 == 1) {
            
            Point2d u3 = new Point2d(0 + offset, 1);
            Point3d m3 = interpolatePoint(v0, t0, t1, 1, factor);
            m3.x = 0;

            Triangle f0 = new Triangle(m0, m2, m3);

            f0.setProjectionA(u0);
            f0.setProjectionB(u2);
            f0.setProjectionC(u3);
            
            result.addTriangle(f0);

            Point2d u4 = new Point2d(1 + offset, 1);
            Point3d m4 = interpolatePoint(v1, t0, t1, 1, factor);
            m4.x = 0;

            Triangle f1 = new Triangle(m1, m2, m4);

            f1.setProjectionA(u1);
            f1.setProjectionB(u2);
            f1.setProjectionC(u4);
            
            result.addTriangle(f1);

        }
        
        // Scales y and z so that the measured arc length t becomes length. length 2 and t 1.6 give
        // a scale of 1.25.
        double t = arcLength(t0pure, t1pure, factor);

        double scale = length / t;
        
        Transform3D tr = new Transform3D();            
        tr.setScale(new Vector3d(1, scale, scale));
        result.transform(tr);

        // Normals are computed after the scale so they reflect the final geometry.
        result.computeNormals();

        return result;
    }

    /**
     * Adds to origin the integral of a direction that turns from t0 at fraction 0 to t1 at
     * fraction 1, with the blend following fraction^(1/factor). For factor 1 this is t0 f + (t1 -
     * t0) f^2 / 2, so the midpoint is t0 / 2 + (t1 - t0) / 8.
     */
    private static Point3d interpolatePoint(Point3d origin, Vector3d t0, Vector3d t1, 
            double fraction, double factor) 
    {
        Vector3d difference;

        (difference = new Vector3d(t1)).sub(t0);
        difference.scale(Math.pow(fraction, 1 + 1 / factor) / (1 + 1 / factor));

        difference.add(origin);

        Point3d result;

        (result = new Point3d(t0)).scale(fraction);

        result.add(difference);
        
        return result;
    }

    /**
     * Measures the bare curve from the zero point with the undivided vectors, leaving out the side
     * offsets and the x taper of the mesh.
     */
    private double arcLength(Vector3d t0, Vector3d t1, double factor) 
    {
        double result, step;
        Point3d origin, prev, curr;

        result = 0;

        prev = origin = new Point3d(0, 0, 0);
        step = .05;
        
        // Adds chord lengths at steps of 0.05 for parameters below 1, then the last chord to 1.
        for (double param = step; param < 1; param += step) {
            curr = interpolatePoint(origin, t0, t1, param, factor);
            result += curr.distance(prev);
            prev = curr;
        }
        result += interpolatePoint(origin, t0, t1, 1, factor).distance(prev);
        return result;
    }

    /**
     * Picks one of two factors at random from a pair chosen by comparing t0.z with t1.z, raised to
     * the power arcShape.
     */
    private static double randomScale(Vector3d t0, Vector3d t1, double arcShape) 
    {
        // Every base is positive, so the result is positive and 1 / factor in interpolatePoint
        // stays finite.
        double result;

        if (t0.z > t1.z) {
            
            if (Math.random() > .5) {
                result = 1.01 * Math.pow(5.346534653465347, arcShape);
            } else {
                result = 1.01 * Math.pow(0.15841584158415842, arcShape);
            }
        } else {
            if (Math.random() > .5) {
                result = 0.57 * Math.pow(3.1683168316831685, arcShape);
            } else {
                result = 0.57 * Math.pow(0.10891089108910891, arcShape);
            }
        }
        return result;
    }
}
