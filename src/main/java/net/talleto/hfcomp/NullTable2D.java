/*
 * Null-object Table2D: every query returns a fixed constant (distances 0, interpolated value and
 * heights 1, sizes 0), and clone, getVariant, CreateSubTable and trim return this same instance,
 * so callers can use it where a table is absent.
 */
package net.talleto.hfcomp;

/**
 * This is a null object for the Table2D classes
 */
public final class NullTable2D extends Table2D {

  /**
   * The string argument is ignored.
   */
  public NullTable2D(String nullString) {

  }
  
  public NullTable2D() {
    
  }  

  public Object clone() {
    return this;
  }
  public double distanceUsingOffset(Table2D fromTable2D) {
    return 0.0;
  }

  public double distance(Table2D tab2) {
    return 0.0;
  }

  public double getInterpolatedValue(double x, double z) {
    return 1.0;
  }

  public double getMaxY() {
    return 1.0;
  }

  public double getMinY() {
    return 1.0;
  }

  public int getPixelSizeX() {
    return 0;
  }

  public int getPixelSizeZ() {
    return 0;
  }
  
  public int getSizeX() {
    return 0;
  }

  public int getSizeZ() {
    return 0;
  }
  
  public Table2D getVariant(int state) {
    return this;
  }
  
  public Table2D CreateSubTable(int dimension, int destX, int destZ) {
    return this;
  }
  
  public Table2D trim() {
    return this;
  }
  

}
