/*
 * Builds each leaf as two triangles crossing at right angles under a shared apex, with random
 * size, texture offset, turn and position jitter, and sets it on the plaque surface. getJPanel
 * creates the coverage slider and the leaf height field. placeOneLeaf and setEnabled read those
 * fields, so getJPanel must run first.
 */
package net.talleto.hfcomp;

import javax.media.j3d.Transform3D;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import net.talleto.hfcomp.i18n.I18n;

public class CrossedTrianglesExporter extends PovrayExporter
{
	private CoverRateGUI cv;
	protected JLeafHeight leafHeight;
	
	protected CrossedTrianglesExporter()
	{
		super();
	}
	
	public CrossedTrianglesExporter(SlopeGradientSlider slgs)
	{
		super(slgs);
	}
	
	public Mesh2 placeOneLeaf(Plaque plaque, double x, double z, double scale, double quality)
	{		
		// Width follows the square root of the area coverage, since covered area grows with the
		// square of width; coverage 0.25 gives half of scale.
		double leafWidth = Math.sqrt(HFCompressor.areaCoverage) * scale;
		double leafHeight = this.leafHeight.getValue();
		// A random u offset picks a different part of the texture for each leaf; each triangle
		// spans 1 in u at its base and 1 in v up to the apex.
		double randomTexture = 10000. * Math.random();
		Point2d l = new Point2d(randomTexture - 0.5, 0);
		Point2d r = new Point2d(randomTexture + 0.5, 0);
		Point2d t = new Point2d(randomTexture, 1);
		// Random size factor between 0.75 and 1.25, applied to both base and height.
		double plaqueScale = 0.75 + 0.5 * Math.random();
		double baseX = leafWidth / HFCompressor.getLinearDensity() * plaque.getPixelSizeX() * plaqueScale;
		double baseY = leafWidth / HFCompressor.getLinearDensity() * plaque.getPixelSizeX() * plaqueScale;
		
		// deformation as randomized offset
		double deform = 0.5 * Math.random();
		double theta = 2 * Math.PI * Math.random();
		double deformX = (deform * Math.cos(theta));
		double deformZ = (deform * Math.sin(theta));
		// pixelSizeX 5, x 0 and no jitter give -0.5 + 0.5 / 4 = -0.375.
		// The jitter is scaled as in the height lookup below, so the leaf stands where its height is read.
		double posX = -0.5 + (x + 0.5 + deformX / HFCompressor.getLinearDensity()) * (1d/(plaque.getPixelSizeX()-1));
		double posZ = -0.5 + (z + 0.5 + deformZ / HFCompressor.getLinearDensity()) * (1d/(plaque.getPixelSizeZ()-1));
		
		posX *= scale;
		posZ *= scale;
		// al to ar and bl to br are the two diagonals of a square base, so the two triangles
		// cross.
		Point3d al = new Point3d(-baseX / 2d, 0, baseY / 2d);
		Point3d ar = new Point3d(baseX / 2d, 0, -baseY / 2d);
		
		Point3d bl = new Point3d(baseX / 2d, 0, baseY / 2d);
		Point3d br = new Point3d(-baseX / 2d, 0, -baseY / 2d);
		Point3d tt = new Point3d(0, leafHeight * plaqueScale, 0);
		
		Triangle a = new Triangle(al, tt, ar);
		a.setUV1(l);
		a.setUV2(t);
		a.setUV3(r);
		Triangle b = new Triangle(bl, tt, br);
		b.setUV1(l);
		b.setUV2(t);
		b.setUV3(r);
		Mesh2 rtn = new Mesh2();
		rtn.addTriangle(a);
		rtn.addTriangle(b);
		
		// Order matters: turn about y at the origin, shrink x and z to one pixel's share, then
		// move to the surface height.
		Transform3D rotate = new Transform3D();
		rotate.rotY(2 * Math.PI * Math.random());
		rtn.applyTransform(rotate);
		Transform3D scaleTr = new Transform3D();
		scaleTr.setScale(new Vector3d(1./plaque.getPixelSizeX(), 1, 1./plaque.getPixelSizeX()));
		rtn.applyTransform(scaleTr);
		Transform3D trSrf = new Transform3D();
		trSrf.setTranslation(new Vector3d(posX, plaque.getHeightAt(x + deformX / HFCompressor.getLinearDensity(), z + deformZ / HFCompressor.getLinearDensity()), posZ));
		rtn.applyTransform(trSrf);
		return rtn;
	}
	
	public String getName()
	{
		return I18n.getResource().getString("CrossedTriangles-Name");
	}
	
	public JPanel getJPanel()
	{
		JPanel jp = new JPanel();
		jp.setLayout(new BoxLayout(jp, BoxLayout.Y_AXIS));
		jp.setOpaque(false);
		cv = new CoverRateGUI();
		jp.add(cv);
		
		leafHeight = new JLeafHeight(0.1);
		jp.add(leafHeight);
		
		return jp;
	}
	
	public void setEnabled(boolean b)
	{
		cv.setEnabled(b);
		leafHeight.setEnabled(b);
	}
	
	public long getFileBytesPerPlaque()
	{
		// Estimate of 315 bytes per leaf; for example 1000 blades on a 10 by 10 grid give 10
		// leaves per plaque and 3150 bytes.
		return 315 * (HFCompressor.bladesAmount / HFCompressor.gridSizeX / HFCompressor.gridSizeZ);
	}
	
	public boolean checkObjectsPlaqueRatio()
	{
		// With fewer blades than grid cells the user is warned and false is returned.
		if (HFCompressor.bladesAmount < HFCompressor.gridSizeX * HFCompressor.gridSizeZ)
		{
			JOptionPane.showMessageDialog(null, I18n.getResource().getString("CrossedTriangles-notEnoughObjects"), I18n.getResource().getString("CrossedTriangles-notEnoughObjectsTitle"), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		return true;
	}
}
