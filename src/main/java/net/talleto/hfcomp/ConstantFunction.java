/*
 * A Table2D with zero width and height whose interpolated, minimum and maximum values are all 1.
 * Clone, oriented, subTable and normalizeToMin return this same instance, and both difference
 * measures report 0 against any table.
 */
package net.talleto.hfcomp;

/* Table2D without extent that yields the constant value 1 everywhere. */
public final class ConstantFunction extends Table2D 
{
    public final Object clone() { return this; }


    public final double maxShiftedDifference(Table2D rhs) { return 0; }

    public final double maxDifference(Table2D rhs) { return 0; }

    public final double getInterpolated(double x, double y) { return 1; }

    public final double getMaxValue() { return 1; }

    public final double getMinValue() { return 1; }
    
    public final int getWidth() { return 0; }

    public final int getHeight() { return 0; }

    public final Table2D oriented(int orientation) { return this; }

    public final Table2D subTable(int side, int startX, int startY) { return this; }

    public final Table2D normalizeToMin() { return this; }

}
