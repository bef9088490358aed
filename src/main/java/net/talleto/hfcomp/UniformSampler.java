/*
 * Samples a primitive at each grid point of a workpiece. A point must first pass the primitive's
 * slope-based rejection test. It is then kept with probability equal to the table value at its
 * coverage-scaled position. Each kept point adds one mesh of weight 1.
 */
package net.talleto.hfcomp;

import java.util.Iterator;

import javax.vecmath.Point2d;

public final class UniformSampler
extends PrimitiveSampler {
    private final PovPrimitive primitive;

    protected UniformSampler(PovPrimitive primitive) {
        super(primitive);
        this.primitive = primitive;
    }

    public final PovMesh sampleUniform(Workpiece field) {
        PovMesh mesh = new PovMesh();
        double dx = HFCompressor.horizontalScale / HFCompressor.width;
        // Coverage is set before the loop because both the rejection test and the table lookup
        // scale coordinates by it.
        PovPrimitive.setCoverage(this.primitive, (field.getWidth() - 1.0) / field.getWidth());
        Iterator pointIt = new GridPointIterator(field);
        while (pointIt.hasNext()) {
            Point2d point = (Point2d)pointIt.next();
            double x = point.x;
            double y = point.y;
            // Coordinates are scaled by coverage here, and isRejected divides them by density, so
            // both lookups use x / density * coverage.
            if (this.primitive.isRejected(field, x * PovPrimitive.getCoverage(this.primitive), y * PovPrimitive.getCoverage(this.primitive))) continue;
            double acceptance = Math.random();
            double limit = field.getTableValue(x / HFCompressor.getDensity() * PovPrimitive.getCoverage(this.primitive), y / HFCompressor.getDensity() * PovPrimitive.getCoverage(this.primitive));
            // A table value of 1 or more always keeps the point.
            if (acceptance <= limit) {
                mesh.addMesh(this.primitive.sample(field, x, y, dx, 1.0));
            }
        }
        return mesh;
    }
}
