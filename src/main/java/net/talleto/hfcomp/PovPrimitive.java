/*
 * Base for primitives that export a heightfield tile as scene text with #local and object
 * statements. A subclass builds the mesh for one grid point in sample. exportPov collects those
 * meshes over the workpiece's grid points, either through UniformSampler or through an adaptive
 * Poisson pass. It then writes the combined mesh once as a local and adds one object statement per
 * transform writer the workpiece holds. Both sampling paths set the per-primitive coverage factor
 * before any lookup reads it.
 */
package net.talleto.hfcomp;

import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.vecmath.Point2d;
import javax.vecmath.Vector3d;

public abstract class PovPrimitive {
    protected GradientPanel falloff;
    private double coverage;

    protected PovPrimitive() {
    }

    public PovPrimitive(GradientPanel falloffPermeability) {
        this.falloff = falloffPermeability;
    }

    public final StringBuffer exportPov(Workpiece field) {
        PovMesh sample;
        // A tile that no object uses produces no text and is never sampled.
        if (field.getObjectCount() == 0) {
            return new StringBuffer();
        }
        if (this.isAdaptive()) {
            sample = new PrimitiveSampler(this){

                public final PovMesh sampleAdaptive(Workpiece field) {
                    // Coverage is (width - 1) / width, for example 0.8 for a width of 5, and it
                    // scales every lookup coordinate below.
                    PovPrimitive.setCoverage(PovPrimitive.this, (field.getWidth() - 1.0) / field.getWidth());
                    PovMesh result = new PovMesh();
                    int samples = PovPrimitive.this.getSampleCount();
                    double dx = HFCompressor.horizontalScale / HFCompressor.width;
                    Iterator pointIt = new GridPointIterator(field);
                    while (pointIt.hasNext()) {
                        Point2d point = (Point2d)pointIt.next();
                        double x = point.x;
                        double y = point.y;
                        // Each point is kept with probability 1 / samples, and a kept point
                        // averages samples * inclusionRate copies, so the expected count per point
                        // is inclusionRate. For example, with samples 4 and rate 0.5, a point is
                        // kept a quarter of the time and then averages 2 copies, which gives 0.5.
                        if (Math.random() > 1.0 / samples) continue;
                        Vector3d n = field.getNormalAt(x / HFCompressor.getDensity() * PovPrimitive.getCoverage(PovPrimitive.this), y / HFCompressor.getDensity() * PovPrimitive.getCoverage(PovPrimitive.this));
                        double permeability = PovPrimitive.this.falloff.mapValue(2.0 / Math.PI * Math.acos(Math.abs(n.y)));
                        double inclusionRate = permeability * field.getTableValue(x / HFCompressor.getDensity() * PovPrimitive.getCoverage(PovPrimitive.this), y / HFCompressor.getDensity() * PovPrimitive.getCoverage(PovPrimitive.this));
                        double average = samples * inclusionRate;
                        int copies = Sampler.poissonSample(average);
                        int i = 0;
                        while (i < copies) {
                            result.addMesh(PovPrimitive.this.sample(field, x, y, dx, inclusionRate));
                            ++i;
                        }
                    }
                    return result;
                }
            }.sampleAdaptive(field);
        } else {
            sample = new UniformSampler(this).sampleUniform(field);
        }
        // An empty mesh yields empty text rather than a #local with nothing in it.
        if (sample.vertexCount() == 0) {
            return new StringBuffer();
        }
        StringBuffer result = new StringBuffer();
        result.append("#local temp = ");
        result.append(sample.toPovString());
        int i = 0;
        // Every entry of getObjects is cast to PovTransformWriter, so the vector must hold only
        // those.
        while (i < field.getObjects().size()) {
            PovTransformWriter object = (PovTransformWriter)field.getObjects().elementAt(i);
            result.append("object {temp ");
            result.append(object.toPovString());
            result.append(" }\n");
            ++i;
        }
        return result;
    }

    public abstract PovMesh sample(Workpiece field, double x, double y, double dx, double weight);

    public long getWeight() {
        return 0L;
    }

    public abstract String getName();

    public abstract boolean checkObjectCount();

    /**
     * The defaults select uniform sampling with one sample per point; a subclass overrides both to
     * use the adaptive pass.
     */
    protected boolean isAdaptive() {
        return false;
    }

    protected int getSampleCount() {
        return 1;
    }

    public JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.add(new JLabel(this.getName()));
        return panel;
    }

    public void setActive(boolean on) {
    }

    /**
     * Returns true with probability 1 minus the falloff value, so a value of 1 or more never
     * rejects. The coordinates are divided by density here, and any coverage scaling must already
     * be applied by the caller.
     */
    protected final boolean isRejected(Workpiece field, double x, double y) {
        Vector3d n = field.getNormalAt(x / HFCompressor.getDensity(), y / HFCompressor.getDensity());
        double rand = Math.random();
        // 2/pi times the slope angle maps the surface tilt to [0, 1]
        double value = this.falloff.mapValue(2.0 / Math.PI * Math.acos(Math.abs(n.y)));
        if (rand > value) {
            return true;
        }
        return false;
    }

    /**
     * Static accessors let the anonymous sampler and UniformSampler read and write the private
     * coverage field; the setter returns the value it stored.
     */
    static double setCoverage(PovPrimitive primitive, double coverage) {
        primitive.coverage = coverage;
        return coverage;
    }

    static double getCoverage(PovPrimitive primitive) {
        return primitive.coverage;
    }
}
