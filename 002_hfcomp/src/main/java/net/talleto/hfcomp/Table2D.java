package net.talleto.hfcomp;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;

import javax.swing.JLabel;

import net.talleto.hfcomp.i18n.I18n;

/**
 * A 2D table of values, loaded from an image or cut from a larger table.
 */
public class Table2D implements Cloneable {
   protected int width;    // grid points in x direction
   protected int height;   // grid points in y direction
   protected double[][] values;      // function values (intensity)
   private double minValue;
   private double maxValue;
   /**
    * Min and max are computed lazily on first request. Any change to values must clear this flag.
    */
   protected boolean rangeValid = false;  // min and max have been computed

   /**
    * Create an empty table. Width and height are zero and the array
    * is null!
    */
   protected Table2D() {}

   /**
    * Load the table from an image file. The sides of the image
    * <em>must be multiples of 32</em>. Each value combines the red
    * (high part) and green (low part) channel of a pixel.
    * @param source String representation of the file path.
    * @throws Exception on wrong image sides or errors loading the image.
    */
   public Table2D(String source) throws Exception {
      JLabel dummy = new JLabel();
      Image image = dummy.getToolkit().createImage(source);
      MediaTracker tracker = new MediaTracker(dummy);
      boolean imageLoaded = true;
      tracker.addImage(image, 0);
      try {
         // Blocks until the image has loaded or failed.
         tracker.waitForID(0);
         imageLoaded = !tracker.isErrorAny();
      } catch (Exception ex) {
         throw ex;
      }
      if (image == null)
         throw new Exception("null image");
      if (!imageLoaded)
         throw new Exception(I18n.sharedBundle().getString("Error-Loading"));
      Image surfaceImage = image;
      // A size not yet known reads as -1 and is rejected too. A 256x224 image passes; a width of
      // 250 fails.
      if ((surfaceImage.getWidth(null) % 32 != 0) 
          || (surfaceImage.getHeight(null) % 32 != 0)) {
         throw new Exception("image size not multiple of 32");
      }

      width = surfaceImage.getWidth(null);
      height = surfaceImage.getHeight(null);
      values = new double[width][height];
      // PixelGrabber fills row-major, so pixel (x, y) is at x + y * width.
      int[] pixels = new int[width * height];   // ARGB for each point
      PixelGrabber pg = new PixelGrabber(surfaceImage, 0, 0, width, height, pixels, 0, width);
      try {
         // If grabbing fails, the missing pixels read as zero.
         pg.grabPixels();
      } catch (Exception e) {
         // ignored, missing pixels stay zero
      }
      // copy pixels into data structure
      int color1, color2;
      for (int x=0; x < width; x++) {
         for (int y=0; y < height; y++) {
            // Red 128 and green 64 give 0.5 + 64/65536 = 0.5009765625. Values lie between 0 and
            // 65535/65536.
            color1 = pixels[x + y*width] >> 16 & 0xff;   // red
            color2 = pixels[x + y*width] >> 8  & 0xff;   // green
            values[x][y] = color1/256.0 + color2/65536.0;
         }
      }
   }


   /**
    * Create a segment of the table. This constructor is used to create
    * a sub-table when a surface is subdivided into smaller sub-surfaces.
    */
   private Table2D(Table2D parent, int parentWidth, int startX, int startY) {
      super();
      width = parentWidth;
      height = parentWidth;
      values = new double[width][height];
      for (int x=0; x < width; x++) {
         for (int y=0; y < height; y++) {
            // startX and startY are block indices. With side 32, startX 1 and startY 2 read parent
            // x 32..63 and y 64..95, so the parent must cover that block.
            values[x][y] = parent.values[x + width * startX]
                                       [y + height * startY];
         }
      }
   }

   /**
    * Create a sub-region of this table.
    */
   public Table2D subTable(int parentWidth, int startX, int startY) {
      return new Table2D(this, parentWidth, startX, startY);
   }

   /**
    * Copy the table, including a copy of the value array. The range
    * of the copy is marked invalid.
    * @see Cloneable
    */
   public Object clone() {
      Table2D tmp = null;
      try {
         tmp = (Table2D) super.clone();
         // Only the flag is cleared. The copied min and max stay, but are recomputed on the next
         // request.
         tmp.rangeValid = false;
         // copy the values, do not share the array
         tmp.values = new double[width][height]; 
         for (int x=0; x < width; x++) { 
            for (int y=0; y < height; y++) {
               tmp.values[x][y] = values[x][y];
            }
         }
      } catch (CloneNotSupportedException ce) {
         // cannot happen, this class is Cloneable
      }
      return tmp;
   }


   /**
    * Compare this table with another table using the <em>sup norm</em>.
    * @param original original table.
    * @return maximum pointwise difference
    */
   public double maxDifference(Table2D original) {
      // Iterates over this table's size, so original must be at least as large.
      double distance = 0;
      for (int x=0; x < width; x++) {
         for (int y=0; y < height; y++) {
            distance = Math.max(distance, Math.abs(values[x][y] - original.values[x][y]));
         }
      }
      return distance;
   }
   
   /**
    * Compare this <code>Table2D</code> with another one using the <em>sup
    * norm</em> after shifting both tables by their minimum values.
    * @param original original table.
    * @return maximum pointwise difference of the shifted tables
    */
   public double maxShiftedDifference(Table2D original) {
      double distance = 0;
      double shift = 0;
      // shift to zero (maximum value does not solely determine the shape)
      shift = this.getMinValue() - original.getMinValue();
      // Tables that differ only by a constant give 0. For example, this = original + 0.2 gives
      // shift 0.2 and distance 0.
      for (int x=0; x < width; x++) {
         for (int y=0; y < height; y++) {
            distance = Math.max(distance, Math.abs(values[x][y] - original.values[x][y] - shift));
         }
      }
      return distance;
   }
   
   /**
    * Compute range of table values.
    */
   private void computeRange() {
      maxValue = Double.MIN_VALUE;
      minValue = Double.MAX_VALUE;
      // With width zero the loops do not run, and the minimum stays Double.MAX_VALUE.
      for (int x=0; x < width; x++) {
         for (int y=0; y < height; y++) {
            maxValue = Math.max(maxValue, values[x][y]);
            minValue = Math.min(minValue, values[x][y]);
         }
      }
      rangeValid = true;
   }

   /**
    * Return smallest value of table. Invokes computeRange()
    * if the range is invalid.
    */
   public double getMinValue() {
      if (!rangeValid) computeRange();
      return minValue;
   }
   /**
    * Return largest value of table.
    */
   public double getMaxValue() {
      if (!rangeValid) computeRange();
      return maxValue;
   }

   /**
    * Get copy from table normalized to positive offset.
    */
   public Table2D normalizeToMin() {
      Table2D tmp = (Table2D) this.clone();
      // Read from this table, since the clone's range is invalid. The result has a minimum of 0.
      double minValueTmp = this.getMinValue();
      for (int x=0; x < width; x++) {
         for (int y=0; y < height; y++) {
            tmp.values[x][y] = values[x][y] - minValueTmp;
         }
      }
      return tmp;
   }

   /**
    * Rotate table by 90 degrees into a <i>new</i> table:
    * rot90[x][y] = orig[y][height - x - 1].
    */
   private Table2D rotate90() {
      Table2D rotated = (Table2D) this.clone();
      // Rotation keeps the same set of values, so the cached range stays correct.
      rotated.rangeValid = this.rangeValid;
      // Width and height are not swapped, so this assumes a square table.
      for (int x=0; x < rotated.width; x++) {
         for (int y=0; y < rotated.height; y++) {
            rotated.values[x][y] =
               this.values[y][this.height - x - 1];
         }
      }
      return rotated;
   }

   /**
    * Rotate table by 180 degrees into a <i>new</i> table.
    */
   private Table2D rotate180() {
      Table2D rotated = (Table2D) this.clone();
      rotated.rangeValid = this.rangeValid;
      for (int x=0; x < rotated.width; x++) {
         for (int y=0; y < rotated.height; y++) {
            rotated.values[x][y] =
               this.values[this.width-x-1][this.height - y - 1];
         }
      }
      return rotated;
   }

   /**
    * Flip table along the y axis into a <i>new</i> mirrored table.
    */
   private Table2D flipHorizontal() {
      Table2D flipped = (Table2D) this.clone();
      flipped.rangeValid = this.rangeValid;
      for (int x=0; x < flipped.width; x++) {
         for (int y=0; y < flipped.height; y++) {
            // Reverses the y index and leaves x unchanged.
            flipped.values[x][y] =
               this.values[x][this.height - y - 1];
         }
      }
      return flipped;
   }

   /**
    * Return a copy of the table, rotated or mirrored to one of eight
    * orientations (orientation modulo 8; others return this table).
    */    
   public Table2D oriented(int orientation) {
      Table2D rotated = null;
      // A negative orientation leaves a negative remainder and falls to the default case.
      switch (orientation % 8) {
         case 1: rotated = this.rotate90(); break;
         case 2: rotated = this.rotate180(); break;
         // 90 plus 180 is a 270-degree rotation.
         case 3: rotated = this.rotate90().rotate180();
                 break;
         case 4: rotated = this.flipHorizontal(); break;
         case 5: rotated = this.flipHorizontal().rotate90();
                    break;
         case 6: rotated = this.flipHorizontal().rotate180();
                    break;
         case 7: rotated = this.flipHorizontal().rotate180()
                    .rotate90();
                    break;
         // Orientation 0 and the default case return this table itself, not a copy. Callers must
         // not modify it.
         default: rotated = this; break;
      }
      return rotated;
   }
   
      

   /**
    * Get interpolated value of table from the four surrounding points.
    * @param x logical x position from 0-<code>width</code>
    * @param y logical y position from 0-<code>height</code>
    */
   public double getInterpolated(double x, double y) {
      // ceil(x) and ceil(y) are used as indices, so x must stay within 0..width-1 and y within
      // 0..height-1.
      return  (x - Math.floor(x)) * (y - Math.floor(y)) 
                 * values[(int) Math.floor(x)]
                                    [(int) Math.floor(y)]
      + (Math.ceil(x) - x) * (y - Math.floor(y))  
                 * values[(int) (Math.ceil(x) + 0.1)]
                                    [(int) Math.floor(y)]
      + (x - Math.floor(x)) * (Math.ceil(y) - y)  
                 * values[(int) Math.floor(x)]
                                    [(int) (Math.ceil(y) + 0.1)]
      + (Math.ceil(x) - x) * (Math.ceil(y) - y)  
                 * values[(int) (Math.ceil(x) + 0.1)]
                                    [(int) (Math.ceil(y) + 0.1)];
   }

   public int getWidth() { return width; }
   public int getHeight() { return height; }

   /**
    * Convert the table to a string: a header line with the size,
    * then one line per column.
    */
   public String toString() {
      StringBuffer text = new StringBuffer("Table2D " + getWidth() + "x" + getHeight() + "\n");
      for (int x=0; x < width; x++) {
         text.append('[');
         for (int y=0; y < height; y++) {
            text.append(Double.toString(values[x][y]));
            text.append(' ');
         }
         text.append("]\n");
      }
      return new String(text);
   }
}
