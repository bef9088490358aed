package net.talleto.hfcomp;

import java.util.Vector;

import javax.vecmath.Vector3d;

/**
 * the Plaque class describes a 2D table of height offsets and
 * a set of Correspondances that relate its points to the world.
 */
public class Plaque implements Cloneable {

    private int pixelSizeX, pixelSizeZ; // dimensions of the plaque in pixels

    private DifferentiableTable2D values;

    /**
     * The (optional) references of this plaque.
     */
    private Vector references; // contains elements of type Correspondance

    /**
     * probability mask used when placing objects on this plaque.
     */
    private Table2D proba;

    /**
     * Heights come from the image; the mask starts as a NullTable2D until setMask replaces it.
     */
    public Plaque(String imageFileName) throws Exception {
        values = new DifferentiableTable2D(imageFileName);
        proba = new NullTable2D();

        pixelSizeX = values.getPixelSizeX();
        pixelSizeZ = values.getPixelSizeZ();
    }

    // builds a new plaque, as specified
    public Plaque(Plaque parent, int dimension, int offsetX, int offsetZ) {
        pixelSizeX = dimension;
        pixelSizeZ = dimension;
        values = new DifferentiableTable2D(parent.values, dimension, offsetX, offsetZ);
        proba = parent.proba.CreateSubTable(dimension, offsetX, offsetZ);
    }

    /**
     * The list is created on the first add, so getReferences returns null until then.
     */
    public void addReference(Correspondance correspondance)    {
        if (references==null) {
            references = new Vector();
        }
        references.add(correspondance);
    }

    public int getReferencesNumber()    {
        if (references==null) {
            return 0;
        }
        return references.size();
    }

    /**
     * Heights and mask are copied into new tables, so variants and trims can replace them without
     * touching this plaque. The references Vector is shared with the clone, because super.clone is
     * shallow.
     */
    public Object clone() {
        Plaque newplaque = null;
        try {
            newplaque = (Plaque) super.clone();
            newplaque.values = (DifferentiableTable2D) values.clone();
            newplaque.proba = (Table2D) proba.clone();
        } catch (CloneNotSupportedException e) { };
        return newplaque;
    }

    // returns "distance" between two plaques; returns MAXDOUBLE if the plaques are
    // incompatible.
    public double distance(Plaque other) {
        // This is the largest height gap once both minima are aligned. A mask gap above
        // HFCompressor.probaDiffThreshold turns the result into Double.MAX_VALUE, so plaques with
        // different masks read as incompatible.
        double ret = this.values.distanceUsingOffset(other.values);

        if (proba.distance(other.proba) > HFCompressor.probaDiffThreshold) {
            ret = Double.MAX_VALUE;
        }

        return ret;
    }


    // return the min altitude
    public double getMinY() {
        return values.getMinY();
    }

    // return the max altitude
    public double getMaxY() {
        return values.getMaxY();
    }

    // return the altitude difference
    public double getHeight() {
        return values.getMaxY() - values.getMinY();
    }

    // changes the proba map for this plaque; don't change it
    // if the pixel count does not match.
    public void setMask(Table2D newProba) {
        // A mask is taken only if its size matches this plaque or its width is 0. Any other mask
        // is silently ignored.
        if (newProba.getPixelSizeX()==pixelSizeX && newProba.getPixelSizeZ()==pixelSizeZ) {
            proba=newProba;
        }

        // a map of size 0 is always accepted.
        if (newProba.getPixelSizeX()==0) {
            proba=newProba;
        }

    }

    // trims the table to minY=0; useful to export only diffs
    public static Plaque createTrimmedPlaque(Plaque other) {
        // Cloning first keeps the references; then heights and mask are swapped for their trimmed
        // copies.
        Plaque ret = (Plaque) (other.clone());
        ret.values = other.values.trimDiff();
        ret.proba = other.proba.trim();

        return ret;
    }

    // return the requested variant of this Plaque; the proba map gets the same variant.
    public Plaque getVariant(int variant) {
        // Heights and mask get the same variant, so the mask stays aligned with the turned or
        // mirrored heights.
        Plaque plaque = (Plaque) (clone());

        plaque.values = values.getDifferentiableVariant(variant);

        plaque.proba = proba.getVariant(variant);
        return plaque;
    }

    public StringBuffer getPovStringForDictEntry() {
        return (HFCompressor.myExporter.getPovString(this));
    }


    //////////////////////////////////////////////////////////////////////
    // used by leafExporters for placing objects
    //////////////////////////////////////////////////////////////////////

    /**
     * returns the probability of placement at a pixel position
     * @param xdouble, zdouble = pixel coordinates
     * @return proba value
     */
    public double getProbabilityAt(double xdouble, double zdouble) {
        return (proba.getInterpolatedValue(xdouble, zdouble));
    }

    /**
     * returns the world height at a pixel position
     * @param xdouble, zdouble pixel scale coordinates
     * @return world y coordinates
     */
    public double getHeightAt(double xdouble, double zdouble) {
        // Table values are multiplied by HFCompressor.verticalScale to give world heights.
        return ((HFCompressor.verticalScale) * (values.getInterpolatedValue(xdouble, zdouble)));
    }

    public Vector3d getGradientAt(double xdouble, double zdouble) {
        return (values.getGradientAt(xdouble, zdouble));
    }

    public int getPixelSizeX() {
        return pixelSizeX;
    }

    public int getPixelSizeZ() {
        return pixelSizeZ;
    }

    public Vector getReferences() {
        return references;
    }

    // for debug: reports the current probability map
    protected void dumpProba() {
        System.out.println(proba); 
    }

    public String toString() {
        return (proba.toString());
    }
}
