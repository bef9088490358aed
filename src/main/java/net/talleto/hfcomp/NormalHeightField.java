package net.talleto.hfcomp;

import javax.vecmath.Vector3d;

/**
 * a Height Field with normal per vertex
 */


public final class NormalHeightField extends Table2D implements Cloneable {
    /**
     * Filled lazily by computeNormals; null means not yet computed.
     */
    private Vector3d[][] normals=null;
    
    public NormalHeightField(String filename) throws Exception {
        super(filename);
    }
    
    /**
     * Copies tile (i, j) of side clusterResolution from h. Example: 16, i=2, j=1 reads x 32..47
     * and y 16..31; those must lie inside h. Normal vectors are shared with h, not copied.
     */
    public NormalHeightField(NormalHeightField h, int clusterResolution, int i,int j) {
        pixelSizeX=clusterResolution;
        pixelSizeZ=clusterResolution;
        
        // Makes sure h.normals exists before it is read below; having its own normals also stops
        // computeNormals recomputing them here.
        h.computeNormals(); // if not already done
        tab=new double[pixelSizeX][pixelSizeZ];
        normals=new Vector3d[pixelSizeX][pixelSizeZ];
		for (int x=0;x<pixelSizeX;x++) {
			for (int y=0;y<pixelSizeZ;y++) {
				tab[x][y]=h.tab[x+pixelSizeX*i][y+pixelSizeZ*j];
				normals[x][y]=h.normals[x+pixelSizeX*i][y+pixelSizeZ*j];
			}
		}
    }
    
    /**
     * interpolates normal at floating coordinates (x,y)
     */
    public final Vector3d normalAt(double x,double y) {
        Vector3d result,tmp;
        
        
        computeNormals();
        
        result=new Vector3d(0,0,0);
        
        // x and y must lie within the grid, since the ceiling corners are indexed too.
        tmp=new Vector3d(normals[(int)Math.floor(x)][(int)Math.floor(y)]);
        tmp.scale((Math.floor(x)+1-x)*(Math.floor(y)+1-y));
        result.add(tmp);
        tmp=new Vector3d(normals[(int)(Math.ceil(x)+.1)][(int)Math.floor(y)]);
        tmp.scale((x-Math.floor(x))*(Math.floor(y)+1-y));
        result.add(tmp);
        tmp=new Vector3d(normals[(int)Math.floor(x)][(int)(Math.ceil(y)+.1)]);
        tmp.scale((Math.floor(x)+1-x)*(y-Math.floor(y)));
        result.add(tmp);
        tmp=new Vector3d(normals[(int)(Math.ceil(x)+.1)][(int)(Math.ceil(y)+.1)]);
        tmp.scale((x-Math.floor(x))*(y-Math.floor(y)));
        result.add(tmp);
        
        // rescale the components before normalizing
        result.x*=HFCompressor.horizontalScale;
        // y is the height axis, the one that carries the values in computeNormals.
        result.y/=getWidth()*getHeight();
        result.z*=HFCompressor.horizontalScale;
        result.normalize();
        return result;
    }
    
    /**
     * compute normals for all vertices of HF
     */
    private void computeNormals() {
        if (normals!=null) return; // normals already computed
        normals=new Vector3d[pixelSizeX][pixelSizeZ];
        for (int i=0;i<pixelSizeX;i++) {
            for (int j=0;j<pixelSizeZ;j++) {
                // Edge vectors to the eight neighbours as (dx, height difference, dy), in order
                // around the vertex.
                Vector3d[] triangles=new Vector3d[8];
                
                triangles[0]=(i==pixelSizeX-1)?null:new Vector3d(1,tab[i+1][j]-tab[i][j],0);
                triangles[1]=(i==pixelSizeX-1 || j==pixelSizeZ-1)?null:new Vector3d(1,tab[i+1][j+1]-tab[i][j],1);
                triangles[2]=(j==pixelSizeZ-1)?null:new Vector3d(0,tab[i][j+1]-tab[i][j],1);
                triangles[3]=(i==0 || j==pixelSizeZ-1)?null:new Vector3d(-1,tab[i-1][j+1]-tab[i][j],1);
                triangles[4]=(i==0)?null:new Vector3d(-1,tab[i-1][j]-tab[i][j],0);
                triangles[5]=(i==0 || j==0)?null:new Vector3d(-1,tab[i-1][j-1]-tab[i][j],-1);
                triangles[6]=(j==0)?null:new Vector3d(0,tab[i][j-1]-tab[i][j],-1);
                triangles[7]=(i==pixelSizeX-1 || j==0)?null:new Vector3d(1,tab[i+1][j-1]-tab[i][j],-1);
                
                Vector3d zeNormal=new Vector3d(0,0,0);
                for (int k=0;k<8;k++) {
                    // Border vertices lack some neighbours; only fan triangles with both edges
                    // present count. Example: corner (0,0) keeps edges 0, 1 and 2, so two
                    // triangles.
                    if (triangles[k]==null || triangles[(k+1)%8]==null) continue; // triangle was clipped off
                    Vector3d tmp=new Vector3d();
                    // Crossing consecutive edges of one sweep gives every fan triangle the same
                    // orientation; unnormalized, bigger slopes weigh more.
                    tmp.cross(triangles[k],triangles[(k+1)%8]);
                    zeNormal.add(tmp);
                }
                zeNormal.normalize();
                normals[i][j]=zeNormal;
            }
        }
    }
    
    /**
     * returns a copy of current HF with zero set to lowest value
     */
    public final NormalHeightField trimmed() {
        int i,j;
        final NormalHeightField next=(NormalHeightField)clone();
        // Example: values 5..12 become 0..7. Normals depend only on height differences, so the
        // shift leaves them valid.
        final double min=getMinValue();
        
        for (i=0;i<pixelSizeX;i++) {
            for (j=0;j<pixelSizeZ;j++) {
                next.tab[i][j]=tab[i][j]-min;
            }
        }
        return next;
    }
    
    /**
     * copy of hf in one of the eight orientations
     */
    public final NormalHeightField orientedField(int orientation) {
        return (NormalHeightField)oriented(orientation);
    }
    
    /**
     * cloneable implementation
     */
    public final Object clone() {
        NormalHeightField zeClone=null;
        
        zeClone=(NormalHeightField)super.clone();
        // The copy's values are about to change, so any range carried over from this field must be
        // recomputed.
        zeClone.extentsCachesReady=false;
        // A field whose normals are not computed yet has none to copy; the copy computes its own.
        if (normals!=null) {
            for (int x=0;x<this.pixelSizeX;x++) {
                for (int y=0;y<this.pixelSizeZ;y++) {
                    zeClone.normals[x][y]=this.normals[x][y];
                }
            }
        }
        
        return zeClone;
    }
    
    
}
