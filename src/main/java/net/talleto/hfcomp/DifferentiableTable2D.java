package net.talleto.hfcomp;

import javax.vecmath.Vector3d;

/**
 * The DifferentiableTable2D class adds derivative computation
 * to the Table2D class.
 * It internally stores normals at each point.
 */
public class DifferentiableTable2D extends Table2D implements Cloneable {
    private Vector3d normals[][] = null;

    public DifferentiableTable2D(String fileName) throws Exception {
        super(fileName);
    }

    /**
     * Extract from the specified Differentiable Table a part of a given size at a given place
     *
     * @param d           the table from which the part will be created
     * @param pixelSizeX  the size of the part
     * @param offsetX     the X offset
     * @param offsetZ     the z offset
     */
    public DifferentiableTable2D(DifferentiableTable2D d, int pixelSizeX, int offsetX, int offsetZ) {
        this.pixelSizeX = pixelSizeX;
        this.pixelSizeZ = pixelSizeX;
        // Make sure the source normals exist before they are copied. The copied Vector3d
        // references are shared with d.
        d.computeNormals();
        tab = new double[this.pixelSizeX][pixelSizeZ];
        normals = new Vector3d[this.pixelSizeX][pixelSizeZ];
        for (int x = 0; x < this.pixelSizeX; x++)
            for (int z = 0; z < pixelSizeZ; z++) {
                // Offsets count whole parts, not pixels. With pixelSizeX 16 and offsetX 2, copying
                // starts at source column 32. The source must cover the whole part.
                tab[x][z] = d.tab[x + this.pixelSizeX * offsetX][z + pixelSizeZ * offsetZ];
                normals[x][z] = d.normals[x + this.pixelSizeX * offsetX][z + pixelSizeZ * offsetZ];
            }
    }

    /**
     * gets the normalized gradient vector at the given floating point coordinates.
     * The gradient is computed by using bilinear interpolation of near normals.
     *
     * @param x  the X coordinate
     * @param z  the Z coordinate
     * @return a Vector3d representing the gradient
     */
    public Vector3d getGradientAt(double x, double z) {
        Vector3d gradient = new Vector3d(0.0, 0.0, 0.0);
        // Normals are built once, on the first call. x and z must stay within 0..pixelSize-1 or
        // the array lookups throw.
        computeNormals();
        //(0,0)
        Vector3d part1 = new Vector3d(normals[(int) Math.floor(x)][(int) Math.floor(z)]);
        part1.scale((Math.floor(x) + 1 - x) * (Math.floor(z) + 1 - z));
        gradient.add(part1);
        //(1,0)
        Vector3d part2 = new Vector3d(normals[(int) (Math.ceil(x) + 0.1)][(int) Math.floor(z)]);
        part2.scale((x - Math.floor(x)) * (Math.floor(z) + 1 - z));
        gradient.add(part2);
        //(0,1)
        Vector3d part3 = new Vector3d(normals[(int) Math.floor(x)][(int) (Math.ceil(z) + 0.1)]);
        part3.scale((Math.floor(x) + 1 - x) * (z - Math.floor(z)));
        gradient.add(part3);
        //(1,1)
        Vector3d part4 = new Vector3d(normals[(int) (Math.ceil(x) + 0.1)][(int) (Math.ceil(z) + 0.1)]);
        part4.scale((x - Math.floor(x)) * (z - Math.floor(z)));
        gradient.add(part4);

        //correct the height computation difference :
        // the gradient of the height will be :
        //       |a|         |a| * vertical
        // G =  | b | =  1/l | b |
        //       |c|       hor|c|
        //
        gradient.x *= HFCompressor.verticalScale;
        gradient.y /= (getPixelSizeX() * getPixelSizeZ());
        gradient.z *= HFCompressor.verticalScale;
        // Normalize after rescaling, so the result is a unit vector in scene proportions.
        gradient.normalize();
        return gradient;
    }

    // Compute (normalized) normals along the plaque
    private void computeNormals() {
        // Cached: after the first build the normals are never recomputed.
        if (normals != null) return;
        normals = new Vector3d[pixelSizeX][pixelSizeZ];
        for (int x = 0; x < pixelSizeX; x++)
            for (int z = 0; z < pixelSizeZ; z++) {
                Vector3d tmpNeighbour[] = new Vector3d[8];
                tmpNeighbour[0] = (x == pixelSizeX - 1 ? null : new Vector3d(1.0, tab[x + 1][z] - tab[x][z], 0.0));
                tmpNeighbour[1] = ((x == pixelSizeX - 1 || z == pixelSizeZ - 1) ? null : new Vector3d(1.0, tab[x + 1][z + 1] - tab[x][z], 1.0));
                tmpNeighbour[2] = (z == pixelSizeZ - 1 ? null : new Vector3d(0.0, tab[x][z + 1] - tab[x][z], 1.0));
                tmpNeighbour[3] = ((x == 0 || z == pixelSizeZ - 1) ? null : new Vector3d(-1.0, tab[x - 1][z + 1] - tab[x][z], 1.0));
                tmpNeighbour[4] = (x == 0 ? null : new Vector3d(-1.0, tab[x - 1][z] - tab[x][z], 0.0));
                tmpNeighbour[5] = ((x == 0 || z == 0) ? null : new Vector3d(-1.0, tab[x - 1][z - 1] - tab[x][z], -1.0));
                tmpNeighbour[6] = (z == 0 ? null : new Vector3d(0.0, tab[x][z - 1] - tab[x][z], -1.0));
                tmpNeighbour[7] = ((x == pixelSizeX - 1 || z == 0) ? null : new Vector3d(1.0, tab[x + 1][z - 1] - tab[x][z], -1.0));
                Vector3d tmpNormal = new Vector3d(0.0, 0.0, 0.0);
                // Cross the neighbour vectors in a fixed ring order, so every product points to
                // the same side. On a flat table each product is (0,-1,0). Border points just use
                // fewer pairs.
                for (int i = 0; i < 8; i++) {
                    if (tmpNeighbour[i] != null) if (tmpNeighbour[(i + 1) % 8] != null) {
                        Vector3d c = new Vector3d();
                        c.cross(tmpNeighbour[i], tmpNeighbour[(i + 1) % 8]);
                        tmpNormal.add(c);
                    }
                }
                tmpNormal.normalize();
                normals[x][z] = tmpNormal;
            }
    }

    /**
     * Returns a clone of this DifferentiableTable2D with minimal Y value at 0.
     * @return DifferentiableTable2D
     */
    public DifferentiableTable2D trimDiff() {
        // Shifts heights so the lowest becomes 0. For example, 5..9 becomes 0..4.
        DifferentiableTable2D copy = (DifferentiableTable2D) this.clone();
        double minY = getMinY();
        for (int x = 0; x < pixelSizeX; x++)
            for (int z = 0; z < pixelSizeZ; z++)
                copy.tab[x][z] = this.tab[x][z] - minY;
        return copy;
    }

    /**
     * Returns a copy of ours in another orientation
     *
     * @param variant the new orientation in the range [0..7]
     * @return a copy of this in the given orientation
     */
    public DifferentiableTable2D getDifferentiableVariant(int variant) {
        // The cast holds only if getVariant returns an instance of this object's class.
        return (DifferentiableTable2D) super.getVariant(variant);
    }

    public Object clone() {
        DifferentiableTable2D copy = (DifferentiableTable2D) super.clone();
        // Forces the copy to recompute its extents, since trimDiff changes its heights.
        copy.extentsCachesReady = false;
        // don't erease fields from superclass
        // A table whose normals are not built yet has none to copy; the copy builds its own.
        if (normals != null)
            for (int i = 0; i < pixelSizeX; i++)
                for (int j = 0; j < pixelSizeZ; j++)
                    copy.normals[i][j] = this.normals[i][j];
        return copy;
    }

}
