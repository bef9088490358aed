/*
 * Holds a triangle's three 3D vertices and, optionally, one 2D point per vertex. The 2D points
 * start unset: they are null and hasUV is false. The first setter call for any corner fills all
 * three with one shared (0,0) point and then replaces its own corner. The UV1-3 and Projection A-C
 * accessors read and write the same fields, and so do getP1-3 and getVertexA-C.
 */
package net.talleto.hfcomp;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

public class Triangle {
    private Point3d p1;
    private Point3d p2;
    private Point3d p3;

    boolean uv;
    private Point2d uv1;
    private Point2d uv2;
    private Point2d uv3;

    public Triangle(Point3d p1, Point3d p2, Point3d p3)
    {
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
        // Getters for the 2D points return null until one of the UV or projection setters sets
        // this flag.
        uv = false;
    }

    private void checkUV() {
        if(!uv) {
            uv1 = new Point2d(0,0);
            // uv2 and uv3 point to the same Point2d as uv1 until their own setters replace them,
            // so changing that object in place changes every corner not yet set.
            uv2 = uv1;
            uv3 = uv1;
            uv = true;
        }
    }

    public boolean hasUV() {
        return uv;
    }

    public void setUV1(Point2d uv1) {
        checkUV();
        this.uv1 = uv1;
    }

    public void setUV2(Point2d uv2) {
        checkUV();
        this.uv2 = uv2;
    }

    public void setUV3(Point2d uv3) {
        checkUV();
        this.uv3 = uv3;
    }

    public Point2d getUV1() {
        return uv1;
    }

    public Point2d getUV2() {
        return uv2;
    }

    public Point2d getUV3() {
        return uv3;
    }

    private void setP1(Point3d p1) {
        this.p1 = p1;
    }

    public Point3d getP1() {
        return p1;
    }

    private void setP2(Point3d p2) {
        this.p2 = p2;
    }

    public Point3d getP2() {
        return p2;
    }

    private void setP3(Point3d p3) {
        this.p3 = p3;
    }

    public Point3d getP3() {
        return p3;
    }

    /**
     * Does the same lazy fill as checkUV, so the two setter families can be mixed and still work
     * on one shared state.
     */
    private void initProjections() {
        if (!this.uv) {
            this.uv1 = new Point2d(0.0, 0.0);
            this.uv2 = this.uv1;
            this.uv3 = this.uv1;
            this.uv = true;
        }
    }

    public final boolean isInitialized() {
        return this.uv;
    }

    public final void setProjectionA(Point2d point) {
        this.initProjections();
        this.uv1 = point;
    }

    public final void setProjectionB(Point2d point) {
        this.initProjections();
        this.uv2 = point;
    }

    public final void setProjectionC(Point2d point) {
        this.initProjections();
        this.uv3 = point;
    }

    public final Point2d getProjectionA() {
        return this.uv1;
    }

    public final Point2d getProjectionB() {
        return this.uv2;
    }

    public final Point2d getProjectionC() {
        return this.uv3;
    }

    public final Point3d getVertexA() {
        return this.p1;
    }

    public final Point3d getVertexB() {
        return this.p2;
    }

    public final Point3d getVertexC() {
        return this.p3;
    }
}
