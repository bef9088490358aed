/*
 * Holds how a Plaque is placed: a vertical translation, a mirroring flag, a count of quarter turns
 * about y and an x and z position, and writes them as a POV-Ray transform string.
 */
package net.talleto.hfcomp;

public class Correspondance
{
	Plaque model;
	double translation;
	boolean symmetry;
	int rotation;
	double xCase;
	double zCase;
	
	public Correspondance(Plaque model)
	{
		this.model = model;
		translation = 0;
		symmetry = false;
		rotation = 0;
	}
	
	public StringBuffer getPovTransform()
	{
		StringBuffer toReturn = new StringBuffer();
		
		
			// For example rotation 5 gives rotate y*90.0.
			if (rotation > 0)
					toReturn.append("rotate y*").append(90.0 * (rotation % 4)).append(" ");
			if (!symmetry)
					toReturn.append("scale <1, 1, -1> ");
			toReturn.append("translate <").append((float)xCase).append(", ").append((float)translation).append(", ").append((float)(-zCase)).append(">");
		
		return toReturn;
	}
}
