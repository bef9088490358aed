/*
 * Holds a placement on the workpiece and formats it as a transform string.
 */
package net.talleto.hfcomp;

public final class PovTransformWriter 
{
    Workpiece hfm;
    
    double x;
    double height;
    double z;
    
    boolean mirrored;
    int quarterTurns;

    public PovTransformWriter(Workpiece hfm)
    {
	this.hfm = hfm;
	height = 0;
	mirrored = false;
	quarterTurns = 0;
    }

    /**
     * The order is rotate, flip, translate. Rotation uses quarterTurns mod 4, so 5 gives 90, and
     * unless mirrored the z axis is flipped, matching the negated z in the translation.
     */
    public final StringBuffer toPovString()
    {
	StringBuffer result = new StringBuffer();
	
	if (quarterTurns > 0) {
	    result.append("rotate y*" + 90.0 * (quarterTurns % 4) + " ");
	}
	if (!mirrored) {
	    result.append("scale <1, 1, -1> ");
	}
	result.append("translate <" + (float)x + ", " + (float)height + ", " + (float)-z + ">");
	return result;	
    }
}
