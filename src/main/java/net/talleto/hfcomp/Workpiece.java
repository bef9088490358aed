package net.talleto.hfcomp;

import java.util.Vector;

import javax.vecmath.Vector3d;

/**
 * Sub-surface of a height field. Samples of this surface are created.
 */
public final class Workpiece implements Cloneable {
   private NormalHeightField heightMap;
   /**
    * Null until the first addObject. getObjects() returns null in that case.
    */
   private Vector objects;      // list of all previous samples
   private Table2D table;
   private int width;
   private int height;
   
   
   /**
    * Load a work piece from a height field image.
    */
   public Workpiece(String fileName) throws Exception {
      heightMap = new NormalHeightField(fileName);
      table = new ConstantFunction();
      width = heightMap.getWidth();
      height = heightMap.getHeight();
   }
   /**
    * Create a square segment of a larger surface, including the matching
    * part of its table.
    */
   public Workpiece(Workpiece parent, int side, int startX, int startY) {
      // Segments are always square. side is the segment side, used for both width and
      // height.
      width = side;
      height = side;
      heightMap = new NormalHeightField(parent.heightMap, side, startX, startY);
      // startX and startY count in segment sides. With side 32 and startX 2, the table columns are
      // 64 to 95.
      table = parent.table.subTable(side, startX, startY);
   }



   /**
    * Add an object which was previously used to sample this object.
    * The <code>Workpiece</code> keeps a list of objects which were
    * previously used to model a surface.
    */ 
   public void addObject(PovTransformWriter obj) {
      if (objects == null) {
         objects = new Vector();
      }
      objects.add(obj);
   }

   /**
    * Return number of objects used for sampling.
    */
   public int getObjectCount() {
      return (objects == null ? 0 : objects.size());
   }



   /**
    * Create a copy of the surface. Height map and table are copied,
    * the list of objects is shared.
    */
   public Object clone() {
      Workpiece tmp = null;
      try {
         // The shallow copy shares the objects list and copies width and height. The height map
         // and table are replaced by copies below.
         tmp = (Workpiece) super.clone();
         tmp.heightMap = (NormalHeightField) heightMap.clone();
         tmp.table = (Table2D) table.clone();
      } catch (CloneNotSupportedException ce) {
         // cannot happen, this class is Cloneable
      }
      return tmp;
   }

   
   /**
    * Compare the height map with another surface.
    * @return the shifted height map difference, or <code>MAX_VALUE</code>
    *   if the tables differ by more than the threshold
    */
   public double distanceTo(Workpiece s) {
      double dist = heightMap.maxShiftedDifference(s.heightMap);
      // A table difference above the threshold overrides any height-map distance.
      if (table.maxDifference(s.table) > HFCompressor.threshold) {
         dist = Double.MAX_VALUE;
      }
      return dist;
   }

   /**
    * Return the minimum height value of the surface. 
    */
   public double getMinHeight() {
      return heightMap.getMinValue();
   }
   /**
    * Return the difference between the minimum and maximum height value. 
    */
   public double getHeightRange() {
      return heightMap.getMaxValue() - heightMap.getMinValue();
   }
   
   /**
    * Set the table if it has the size of this surface or width zero.
    */
   public void setTable(Table2D newTable) { 
      if (newTable.getWidth() == width && newTable.getHeight() == height) {
         table = newTable;
      }
      // A width-zero table is accepted whatever its height.
      if (newTable.getWidth() == 0) {
         table = newTable;
      }
   }


   /**
    * Return a copy of the surface with its height map range computed and
    * its table shifted to a minimum of zero.
    */
   public static Workpiece copyOf(Workpiece original) {
      // The clone's own copies of heightMap and table are replaced at once. Only the shared
      // objects list and the sizes carry over.
      Workpiece normalized = (Workpiece) original.clone();
      normalized.heightMap = original.heightMap.trimmed();
      normalized.table = original.table.normalizeToMin();
      return normalized;
   }

   /**
    * Return a copy of the surface, rotated or mirrored to one of eight
    * orientations.
    */    
   public Workpiece rotated(int orientation) {
      Workpiece rotated = (Workpiece) this.clone();
      rotated.heightMap = this.heightMap.orientedField(orientation);
      rotated.table = this.table.oriented(orientation);
      return rotated;
   }


   /**
    * Return text representation of the surface from the exporter.
    */
   public StringBuffer exportText() {
      return HFCompressor.exporter.exportPov(this);
   }

   public double getTableValue(double x, double y) {
      return table.getInterpolated(x, y);
   }

   public double getHeightAt(double x, double y) {
      // Only heights are scaled by verticalScale. Table values are returned unscaled.
      return HFCompressor.verticalScale * heightMap.getInterpolated(x, y);
   }

   public Vector3d getNormalAt(double x, double y) {
      return heightMap.normalAt(x, y);
   }

   /**
    * Return width of the surface in grid points. 
    */
   public int getWidth() {
      return width;
   }

   public int getHeight() {
      return height;
   }

   public Vector getObjects() { return objects; }

   /**
    * Return the table's text representation.
    */
   public String toString() {
      return table.toString();
   }
}
