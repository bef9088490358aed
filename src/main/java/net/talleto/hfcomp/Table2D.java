package net.talleto.hfcomp;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.PixelGrabber;

import javax.swing.JLabel;

import net.talleto.hfcomp.i18n.I18n;

/**
 * a simple (2D) table of doubles that can be loaded from an image file.
 */
public class Table2D implements Cloneable {

    /**
     * table dimensions.
     */
    protected int pixelSizeX, pixelSizeZ;

    /**
     * this is a numeric (double) representation of the image.
     */
    protected double tab[][];

    // used by routines that may be called a large number of times with the same parameters:
    protected boolean extentsCachesReady = false;
    private double minYCache, maxYCache;

    protected Table2D()
    {
    }

    /**
     * The image is loaded through the AWT toolkit, and a MediaTracker waits for it to finish
     * before any pixel is read.
     */
    public Table2D(String imageFileName) throws Exception
    {
        // create the image (which will be used by a PixelGrabber for grabbing values).
        Image ite = null;
        Component jl = new JLabel();
        ite = jl.getToolkit().createImage(imageFileName);

        MediaTracker tracker = new MediaTracker(jl);
        tracker.addImage(ite, 0);

        boolean loadingOK = true;

        try
        {
            tracker.waitForID(0);
            loadingOK = (tracker.isErrorAny() == false);
        }
        catch (Exception e)
        {
            loadingOK = false;
            throw (e);
        }

        if (ite == null)
            throw (new Exception("null image"));

        if (!loadingOK)
            throw new Exception(I18n.getResource().getString("Error-Loading"));

        // Both sides must be multiples of 32: 256x96 is accepted, 100x64 is rejected.
        if (((ite.getWidth(null) % 32) != 0) || (ite.getHeight(null) % 32 != 0))
            throw (new Exception("image size not multiple of 32"));

        // at this point all is fine and we can read the contents
        Image im = ite;

        pixelSizeX = im.getWidth(null);
        pixelSizeZ = im.getHeight(null);
        tab = new double[pixelSizeX][pixelSizeZ];

        int grabbuf[] = new int[pixelSizeX * pixelSizeZ];
        PixelGrabber pg =
                new PixelGrabber(im, 0, 0, pixelSizeX, pixelSizeZ, grabbuf, 0, pixelSizeX);
        try
        {
            // If grabbing throws, the entries not yet filled keep their initial 0.
            pg.grabPixels();
        }
        catch (Exception e)
        {
        }

        for (int x = 0; x < pixelSizeX; x++)
        {
            for (int z = 0; z < pixelSizeZ; z++)
            {
                // grabbuf is row-major with scansize pixelSizeX, while tab is indexed [x][z].
                int argb = grabbuf[x + z * pixelSizeX];

                int red = (argb >> 16) & 0xff;
                int green = (argb >> 8) & 0xff;
                int blue = argb & 0xff;

                // This gives a 16-bit height in [0,1): red 128 with green 0 is 0.5, and red 255
                // with green 255 is 65535/65536.
                tab[x][z] = (red / 256.0 + green / 65536.0);
                /* blue is not used */
            }
        }
    }

    /** used to clone only a part of this table;
     * @param source will be the origin that this table will "cut out"...
     * @param dimension: the size of the part table
     * @param offsetX, offsetZ: position of the part in source, in units of dimension
     */
    private Table2D(Table2D source, int dimension, int offsetX, int offsetZ)
    {
        // Offsets are multiplied by dimension, so the source needs at least (offset+1)*dimension
        // pixels on each axis.
        pixelSizeX = dimension;
        pixelSizeZ = dimension;

        tab = new double[pixelSizeX][pixelSizeZ];

        for (int x = 0; x < pixelSizeX; x++)
        {
            for (int z = 0; z < pixelSizeZ; z++)
            {
                tab[x][z] = source.tab[x + (pixelSizeX * offsetX)][z + (pixelSizeZ * offsetZ)];
            }
        }
    }

    /** returns a table cloned from the specified region of this table. */
    public Table2D CreateSubTable(int dimension, int destX, int destZ)
    {
        return (new Table2D(this, dimension, destX, destZ));
    }

    /**
     * tab is copied deeply. The extents cache is marked stale so the copy recomputes it after its
     * values change.
     */
    public Object clone()
    {
        Table2D ret = null;

        try
        {
            ret = (Table2D) super.clone();

            ret.extentsCachesReady = false;
            ret.tab = new double[pixelSizeX][pixelSizeZ];

            for (int x = 0; x < pixelSizeX; x++)
                for (int z = 0; z < pixelSizeZ; z++)
                    ret.tab[x][z] = this.tab[x][z];
        }

        catch (CloneNotSupportedException e)
        {
        }
        ;

        return ret;
    }

    /**
     * This is the maximum absolute difference once other is shifted so both minima match. For this
     * {3,5} and other {1,4}: the offset is 2, the gaps are 0 and 1, and the result is 1. Loops use
     * this table's size, so other must be at least as large.
     */
    public double distanceUsingOffset(Table2D other)
    {
        double ret = 0;

        //  compute the offset that is needed to fit both images
        double offsetY = this.getMinY() - other.getMinY();

        for (int x = 0; x < pixelSizeX; x++)
        {
            for (int z = 0; z < pixelSizeZ; z++)
            {
                ret = Math.max(ret, Math.abs(tab[x][z] - other.tab[x][z] - offsetY));
            }
        }
        return ret;
    }

    /**
     * This is the same maximum difference, without shifting either table.
     */
    public double distance(Table2D other)
    {
        double ret = 0;

        for (int x = 0; x < pixelSizeX; x++)
        {
            for (int z = 0; z < pixelSizeZ; z++)
            {
                ret = Math.max(ret, Math.abs(tab[x][z] - other.tab[x][z]));
            }
        }
        return ret;
    }

    ////////////////////////////////////////////////////////////////////////////////
    // extremas retrieval

    private void prepareExtents()
    {
        maxYCache = -Double.MAX_VALUE;
        minYCache = Double.MAX_VALUE;

        for (int x = 0; x < pixelSizeX; x++)
        {
            for (int z = 0; z < pixelSizeZ; z++)
            {
                maxYCache = Math.max(maxYCache, tab[x][z]);
                minYCache = Math.min(minYCache, tab[x][z]);
            }
        }

        // The cache is not reset when tab is written; only clone clears the flag.
        extentsCachesReady = true;
    }

    public double getMinY()
    {
        if (!extentsCachesReady) prepareExtents();

        return(minYCache);
    }

    public double getMaxY()
    {
        if (!extentsCachesReady) prepareExtents();

        return(maxYCache);
    }

    // trims the table to minY=0; useful to export only diffs
    public Table2D trim()
    {
        Table2D ret = (Table2D) (this.clone());

        // Subtracting the minimum sets the new minimum to 0; the clone's cache recomputes on first
        // use.
        double shiftVal = getMinY();
        
        for (int x = 0; x < pixelSizeX; x++)
            for (int z = 0; z < pixelSizeZ; z++)
                ret.tab[x][z] = tab[x][z] - shiftVal;

        return ret;
    }

    //////////////////////////////////////////////////////////////////////////////////////////

    // creates a rotated version of myself; this involves cloning a table!
    private Table2D getRotate()
    {
        Table2D ret = (Table2D) (this.clone());
        // super.clone already copied the cached extents. Turns and mirrors only move values
        // around, so restoring the flag keeps them valid.
        ret.extentsCachesReady = extentsCachesReady;

        for (int x = 0; x < ret.pixelSizeX; x++)
        {
            for (int z = 0; z < ret.pixelSizeZ; z++)
            {
                // This is a quarter turn. It reads tab[z][...] over pixelSizeZ, so it relies on a
                // square table.
                ret.tab[x][z] = tab[z][pixelSizeZ - x - 1];
            }
        }

        return ret;
    }

    // returns a version that has been rotated 180 degrees.
    private Table2D getRotateTwice()
    {
        Table2D ret = (Table2D) this.clone();
        ret.extentsCachesReady = extentsCachesReady;

        for (int x = 0; x < ret.pixelSizeX; x++)
        {
            for (int z = 0; z < ret.pixelSizeZ; z++)
            {
                ret.tab[x][z] = tab[pixelSizeX - x - 1][pixelSizeZ - z - 1];
            }
        }

        return ret;
    }

    // returns a version mirrored along the z axis.
    private Table2D getSym()
    {
        Table2D ret = (Table2D) this.clone();
        ret.extentsCachesReady = extentsCachesReady;

        for (int x = 0; x < ret.pixelSizeX; x++)
        {
            for (int z = 0; z < ret.pixelSizeZ; z++)
            {
                ret.tab[x][z] = tab[x][pixelSizeZ - z - 1];
            }
        }

        return ret;
    }

    ///////////////////////////////////////////////////////////////////////////////
    // access to "variants". This is to be used also by Plaque.

    public Table2D getVariant(int variant)
    {
        // 0 is identity; 1, 2 and 3 are quarter, half and three-quarter turns; 4 to 7 are the
        // mirror followed by those turns. Since % keeps the sign, 9 acts as 1 and negative values
        // fall to identity.
        switch (variant % 8)
        {
            case 1:
                return getRotate();
            case 2:
                return getRotateTwice();
            case 3:
                return getRotate().getRotateTwice();
            case 4:
                return getSym();
            case 5:
                return getSym().getRotate();
            case 6:
                return getSym().getRotateTwice();
            case 7:
                return getSym().getRotateTwice().getRotate();
            default:
                // Variant 0 returns this table itself, not a copy.
                return this;    // identity
        }
    }

    // returns an interpolated value for world coordinates xdouble, zdouble (same scale than pixels)
    public double getInterpolatedValue(double xdouble, double zdouble)
    {
        // Four neighbouring cells are blended by fractional weights. Floor and ceil of both
        // coordinates must index inside tab, so coordinates must stay in [0, size-1].
        return (
            // NW corner
                (Math.floor(xdouble) + 1 - xdouble) * (Math.floor(zdouble) + 1 - zdouble)
                        * (tab[(int) Math.floor(xdouble)][(int) Math.floor(zdouble)])
                        // SW corner point on x axis
                        +
                        (xdouble - Math.floor(xdouble)) * (Math.floor(zdouble) + 1 - zdouble)
                                * (tab[(int) (Math.ceil(xdouble) + 0.1)][(int) Math.floor(zdouble)])
                        // NE corner
                        +
                        (Math.floor(xdouble) + 1 - xdouble) * (zdouble - Math.floor(zdouble))
                                * (tab[(int) Math.floor(xdouble)][(int) (Math.ceil(zdouble) + 0.1)])
                        // SE corner
                        +
                        (xdouble - Math.floor(xdouble)) * (zdouble - Math.floor(zdouble))
                                * (tab[(int) (Math.ceil(xdouble) + 0.1)][(int) (Math.ceil(zdouble) + 0.1)])
        );
    }

    public int getPixelSizeX()
    {
        return pixelSizeX;
    }

    public int getPixelSizeZ()
    {
        return pixelSizeZ;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("Table2D " + getPixelSizeX() + "x" + getPixelSizeZ() + "\n");

        for (int x = 0; x < pixelSizeX; x++)
        {
            sb.append('[');
            for (int z = 0; z < pixelSizeZ; z++)
            {
                sb.append(Double.toString(tab[x][z]));
                sb.append(' ');
            }
            sb.append("]\n");
        }

        return (new String(sb));
    }

   /**
    * Create a sub-region of this table.
    */
   public Table2D subTable(int side, int startX, int startY) {
      return new Table2D(this, side, startX, startY);
   }

   /**
    * Compare this table with another table using the <em>sup norm</em>.
    * @param original original table.
    * @return maximum pointwise difference
    */
   public double maxDifference(Table2D original) {
      // Iterates over this table's size, so original must be at least as large.
      double distance = 0;
      for (int x=0; x < pixelSizeX; x++) {
         for (int y=0; y < pixelSizeZ; y++) {
            distance = Math.max(distance, Math.abs(tab[x][y] - original.tab[x][y]));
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
      for (int x=0; x < pixelSizeX; x++) {
         for (int y=0; y < pixelSizeZ; y++) {
            distance = Math.max(distance, Math.abs(tab[x][y] - original.tab[x][y] - shift));
         }
      }
      return distance;
   }
   
   /**
    * Compute range of table values.
    */
   private void computeRange() {
      maxYCache = -Double.MAX_VALUE;
      minYCache = Double.MAX_VALUE;
      // With width zero the loops do not run, and the minimum stays Double.MAX_VALUE.
      for (int x=0; x < pixelSizeX; x++) {
         for (int y=0; y < pixelSizeZ; y++) {
            maxYCache = Math.max(maxYCache, tab[x][y]);
            minYCache = Math.min(minYCache, tab[x][y]);
         }
      }
      extentsCachesReady = true;
   }

   /**
    * Return smallest value of table. Invokes computeRange()
    * if the range is invalid.
    */
   public double getMinValue() {
      if (!extentsCachesReady) computeRange();
      return minYCache;
   }
   /**
    * Return largest value of table.
    */
   public double getMaxValue() {
      if (!extentsCachesReady) computeRange();
      return maxYCache;
   }

   /**
    * Get copy from table normalized to positive offset.
    */
   public Table2D normalizeToMin() {
      Table2D tmp = (Table2D) this.clone();
      // Read from this table, since the clone's range is invalid. The result has a minimum of 0.
      double minValueTmp = this.getMinValue();
      for (int x=0; x < pixelSizeX; x++) {
         for (int y=0; y < pixelSizeZ; y++) {
            tmp.tab[x][y] = tab[x][y] - minValueTmp;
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
      rotated.extentsCachesReady = this.extentsCachesReady;
      // Width and height are not swapped, so this assumes a square table.
      for (int x=0; x < rotated.pixelSizeX; x++) {
         for (int y=0; y < rotated.pixelSizeZ; y++) {
            rotated.tab[x][y] =
               this.tab[y][this.pixelSizeZ - x - 1];
         }
      }
      return rotated;
   }

   /**
    * Rotate table by 180 degrees into a <i>new</i> table.
    */
   private Table2D rotate180() {
      Table2D rotated = (Table2D) this.clone();
      rotated.extentsCachesReady = this.extentsCachesReady;
      for (int x=0; x < rotated.pixelSizeX; x++) {
         for (int y=0; y < rotated.pixelSizeZ; y++) {
            rotated.tab[x][y] =
               this.tab[this.pixelSizeX-x-1][this.pixelSizeZ - y - 1];
         }
      }
      return rotated;
   }

   /**
    * Flip table along the y axis into a <i>new</i> mirrored table.
    */
   private Table2D flipHorizontal() {
      Table2D flipped = (Table2D) this.clone();
      flipped.extentsCachesReady = this.extentsCachesReady;
      for (int x=0; x < flipped.pixelSizeX; x++) {
         for (int y=0; y < flipped.pixelSizeZ; y++) {
            // Reverses the y index and leaves x unchanged.
            flipped.tab[x][y] =
               this.tab[x][this.pixelSizeZ - y - 1];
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
      return  (Math.floor(x) + 1 - x) * (Math.floor(y) + 1 - y) 
                 * tab[(int) Math.floor(x)]
                                    [(int) Math.floor(y)]
      + (x - Math.floor(x)) * (Math.floor(y) + 1 - y)  
                 * tab[(int) (Math.ceil(x) + 0.1)]
                                    [(int) Math.floor(y)]
      + (Math.floor(x) + 1 - x) * (y - Math.floor(y))  
                 * tab[(int) Math.floor(x)]
                                    [(int) (Math.ceil(y) + 0.1)]
      + (x - Math.floor(x)) * (y - Math.floor(y))  
                 * tab[(int) (Math.ceil(x) + 0.1)]
                                    [(int) (Math.ceil(y) + 0.1)];
   }

   public int getWidth() { return pixelSizeX; }
   public int getHeight() { return pixelSizeZ; }
}
