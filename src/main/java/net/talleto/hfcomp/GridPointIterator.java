package net.talleto.hfcomp;

import java.util.Iterator;

import javax.vecmath.Point2d;

/**
 * Iterate evenly over gridpoints in a workpiece.
 * The grid starts at the <em>middle point</em> of one cell and
 * ends at the middle point of the last cell. <br>
 * There are exactly <code>floor(density)^2</code> iterations.
 */ 
public final class GridPointIterator implements Iterator {
   private Workpiece surface;
   private int row;
   private int column;

   /**
    * Create a grid that is supposed to cover the height field evenly.
    */
   public GridPointIterator(Workpiece workpiece) {
      surface = workpiece;
      row = 0;
      column = 0;
   }

   /**
    * Return true while grid points remain. 
    */
   public boolean hasNext() {
      // The density is read on every call, so changing it mid-iteration changes the grid. A
      // density of 3.7 gives 3x3 = 9 points.
      return row < Math.floor(HFCompressor.getDensity());
   }
   /**
    * Get the center of the next grid cell.
    * @throws ArrayIndexOutOfBoundsException if all grid points have been traversed
    */
   public Object next() {
      if (!hasNext()) {
         // Exhaustion is signalled with ArrayIndexOutOfBoundsException, not
         // NoSuchElementException.
         throw new ArrayIndexOutOfBoundsException();
      }
      // Both axes scale by the width, which assumes a square surface. With density 4 and width 32,
      // the points run 4, 12, 20, 28.
      Point2d obj = new Point2d((row + 0.5) / Math.floor(HFCompressor.getDensity()) * surface.getWidth(),
                                (column + 0.5) / Math.floor(HFCompressor.getDensity()) * surface.getWidth());
      // Column varies fastest, so points come out row by row.
      column++;
      if (column >= Math.floor(HFCompressor.getDensity())) {
         column = 0;
         row++;
      }
      return obj;
   }
   /**
    * Do nothing but complain.
    */
   public void remove() {
      throw new UnsupportedOperationException();
   }

}
