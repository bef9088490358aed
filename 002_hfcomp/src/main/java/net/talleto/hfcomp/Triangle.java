package net.talleto.hfcomp;

import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

/**
 * Three 3D vertices with optional 2D projections. The projections stay null until the first setter
 * runs.
 */
public final class Triangle {
    private Point3d vertexA;
    private Point3d vertexB;
    private Point3d vertexC;
    boolean initialized;
    private Point2d projectionA;
    private Point2d projectionB;
    private Point2d projectionC;

    public Triangle(Point3d a, Point3d b, Point3d c) {
        this.vertexA = a;
        this.vertexB = b;
        this.vertexC = c;
        this.initialized = false;
    }

    /**
     * On first use all three projections share one origin Point2d. Each setter replaces only its
     * own reference, so unset projections keep sharing that object.
     */
    private void initProjections() {
        if (!this.initialized) {
            this.projectionA = new Point2d(0.0, 0.0);
            this.projectionB = this.projectionA;
            this.projectionC = this.projectionA;
            this.initialized = true;
        }
    }

    public final boolean isInitialized() {
        return this.initialized;
    }

    public final void setProjectionA(Point2d point) {
        this.initProjections();
        this.projectionA = point;
    }

    public final void setProjectionB(Point2d point) {
        this.initProjections();
        this.projectionB = point;
    }

    public final void setProjectionC(Point2d point) {
        this.initProjections();
        this.projectionC = point;
    }

    public final Point2d getProjectionA() {
        return this.projectionA;
    }

    public final Point2d getProjectionB() {
        return this.projectionB;
    }

    public final Point2d getProjectionC() {
        return this.projectionC;
    }

    public final Point3d getVertexA() {
        return this.vertexA;
    }

    public final Point3d getVertexB() {
        return this.vertexB;
    }

    public final Point3d getVertexC() {
        return this.vertexC;
    }
}
