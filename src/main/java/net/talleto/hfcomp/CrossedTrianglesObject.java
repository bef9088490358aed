/*
 * Scatters small two-triangle objects over a height field. sample builds one object as two upright
 * triangles that share an apex and cross over a square footprint. It then turns the object,
 * shrinks it to the field's unit scale and lifts it onto the terrain height at a jittered spot.
 * createPanel builds the cover-rate and leaf-height controls and must run before sample or
 * setActive, because both read those panels.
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

public class CrossedTrianglesObject extends PovPrimitive
{
    private CoverRateGUI coverRatePanel;

    protected LeafHeightPanel leafHeightPanel;

    private double scaleFactor;

    protected CrossedTrianglesObject()
    {
    }

    public CrossedTrianglesObject(GradientPanel gradientPanel)
    {
        super(gradientPanel);
    }

    /**
     * The random size factor tmp, in [0.75, 1.25), scales both the footprint and the apex height,
     * so each object keeps its shape. The width is multiplied by the field width here and divided
     * by it again in the scale transform, so the net footprint is defaultObjectDimension / density
     * * tmp.
     */
    public PovMesh sample(Workpiece hfm, double x, double z, double factor, double weight)
    {
        double defaultObjectDimension = Math.sqrt(HFCompressor.defaultScale) * factor;

        double leafHeight = leafHeightPanel.getLeafHeight();
        // Shifts the texture coordinates of both triangles by a random amount along u, which
        // varies the texture placement from object to object.
        double offset = Math.random() * 10000;

        Point2d v0 = new Point2d(offset - .5, 0), v1 = new 
            Point2d(offset + .5, 0), v2 = new Point2d(offset, 1);

        double tmp = .75 + .5 * Math.random();
        double objectWidth = (defaultObjectDimension / HFCompressor.getDensity()) * hfm.getWidth() * tmp; 
        double objectLength = (defaultObjectDimension / HFCompressor.getDensity()) * hfm.getWidth() * tmp; 

        // Maps the range 0..w onto 0..w - 1 for the height lookup: for width 200 the factor is
        // 0.995, so x = 200 reads at 199.
        scaleFactor = (hfm.getWidth() - 1) / (double)hfm.getWidth();

        // Jitter of up to half a grid cell, where a cell is width / density, in a uniformly random
        // direction.
        double disp = Math.random() * .5 * hfm.getWidth() / HFCompressor.getDensity(); 
        double disp_angle = 2 * Math.PI * Math.random();
        double dispX = disp * Math.cos(disp_angle);
        double dispZ = disp * Math.sin(disp_angle);
        double defaultScalePoint_X = (x + dispX) / hfm.getWidth();
        double defaultScalePoint_Z = (z + dispZ) / hfm.getHeight();
        // The normalized position in [0, 1] is recentred to [-0.5, 0.5] and then multiplied by
        // factor.
        defaultScalePoint_X = (-.5 + defaultScalePoint_X) * factor;
        defaultScalePoint_Z = (-.5 + defaultScalePoint_Z) * factor;
        // dispX and dispZ are already divided by the density: the height is read where the object stands.
        double defaultSurface_Y = hfm.getHeightAt(
                    (x + dispX) * scaleFactor, 
                    (z + dispZ) * scaleFactor);

        Point3d v = new Point3d(-objectWidth / 2, 0, objectLength / 2);
        Point3d v4 = new Point3d(objectWidth / 2, 0, -objectLength / 2);
        Point3d v5 = new Point3d(objectWidth / 2, 0, objectLength / 2);
        Point3d v6 = new Point3d(-objectWidth / 2, 0, -objectLength /2);
        Point3d v7 = new Point3d(0, leafHeight * tmp, 0);

        Triangle f0 = new Triangle(v, v7, v4);

        f0.setProjectionA(v0);
        f0.setProjectionB(v2);
        f0.setProjectionC(v1);

        Triangle f1 = new Triangle(v5, v7, v6);

        f1.setProjectionA(v0);
        f1.setProjectionB(v2);
        f1.setProjectionC(v1);

        PovMesh result;        

        (result = new PovMesh()).addTriangle(f0);
        result.addTriangle(f1);

        // Order matters: the rotation and the equal x/z scale act about the object's own origin,
        // and the translation comes last so the placement is not rescaled.
        Transform3D tr;

        (tr = new Transform3D()).rotY(2 * Math.PI * Math.random());
        result.transform(tr);
        (tr = new Transform3D()).setScale(
                new Vector3d(1 / (double)hfm.getWidth(), 1, 1 / (double)hfm.getWidth()));
        result.transform(tr);
        (tr = new Transform3D()).setTranslation(
                new Vector3d(defaultScalePoint_X, defaultSurface_Y, defaultScalePoint_Z));
        result.transform(tr);

        return result;        
    }

    public String getName()
    {
        return I18n.sharedBundle().getString("CrossedTriangles-Name");
    }

    public JPanel createPanel()
    {
        JPanel result = new JPanel();

        result.setLayout(new BoxLayout(result, BoxLayout.Y_AXIS));
        result.setOpaque(false);

        coverRatePanel = new CoverRateGUI();           
        result.add(coverRatePanel);

        leafHeightPanel = new LeafHeightPanel(.1);
        result.add(leafHeightPanel);

        return result;
    }

    public void setActive(boolean enabled) 
    {
        coverRatePanel.setEnabled(enabled);
        leafHeightPanel.setEnabled(enabled);
    }

    public long getWeight() 
    {
        // Integer division truncates: 50000 objects on a 100 x 100 field give 5, so the weight is
        // 315 * 5 = 1575, and fewer objects than cells give 0.
        return (7 * 45) * ((HFCompressor.objectCount / HFCompressor.width) /
                    HFCompressor.height);
    }

    public boolean checkObjectCount() 
    {
        if (HFCompressor.objectCount < HFCompressor.width * HFCompressor.height) {
            JOptionPane.showMessageDialog(null, 
                    I18n.sharedBundle().getString("CrossedTriangles-notEnoughObjects"),
                    I18n.sharedBundle().getString("CrossedTriangles-notEnoughObjectsTitle"),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        } else {
            return true;
        }            
    }
}
