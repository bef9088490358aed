package net.talleto.hfcomp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Observable;
import java.util.Observer;

import javax.media.j3d.Transform3D;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.vecmath.Vector3d;

import net.talleto.hfcomp.i18n.I18n;

/** 
 * A mesh made from intersecting triangles - one leaf of grass.
 */
public final class MakeBlade extends CrossedTrianglesObject {
   /**
    * Static, so every MakeBlade shares one resolution. applyResolution only accepts values from 5
    * to 100.
    */
   private static int resolution = 10; // mesh resolution of a blade
   private CoverRateGUI coverRatePanel;
   protected LeafHeightPanel leafHeightPanel;
   private RangePanel startAngleSlider;
   private RangePanel endAngleSlider;
   private JDoubleField tightnessField;
   private ObservableDouble parameterObservable = new ObservableDouble();
   private JTextField resolutionField;
   private TouffePanel objectCountControl;
   /**
    * Written by each call to sample(). It holds (width - 1) / width of the last sub-surface.
    */
   private double lookupScale; // grid scale factor of the last sample

   /**
    * Create a new MakeBlade factory.
    */
   public MakeBlade(GradientPanel gradientPanel) {
      super(gradientPanel);
   }

   protected MakeBlade() {
      super();
   }

   /**
    * {@inheritDoc}
    */
   public JPanel createPanel() {
      // create main panel with all GUI components
      JPanel p = new JPanel();
      p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
      p.setOpaque(false);

      // area coverage panel
      coverRatePanel = new CoverRateGUI();
      p.add(coverRatePanel);

      JPanel p3 = new JPanel();
      leafHeightPanel = new LeafHeightPanel(0.1); 
      p3.add(leafHeightPanel);
      p3.add(new JLabel(I18n.sharedBundle().getString("MakeBlade-Tightness")));
      
      // The field starts at 0.0 and accepts only 0.0 to 1.0. Out-of-range input is reverted by
      // JDoubleField itself.
      tightnessField = new JDoubleField(0.0);
      tightnessField.setMinimum(0.0);
      tightnessField.setMaximum(1.0);
      // JDoubleField rejects ordinary action and focus listeners with an exception, so changes are
      // observed through its notifier instead.
      tightnessField.getObservable().addObserver(tightnessObserver);
      parameterObservable.addObserver(parameterObserver);
      p3.add(tightnessField);

      p3.add(new JLabel(I18n.sharedBundle().getString("MakeBlade-Resolution")));
      resolutionField = new JTextField(3);
      resolutionField.setText(Integer.toString(resolution));
      // The value is applied both on ENTER and on focus loss, so leaving the field without
      // pressing ENTER still commits it.
      resolutionField.addActionListener(resolutionActionListener);
      resolutionField.addFocusListener(resolutionFocusListener);
      p3.add(resolutionField);
      p.add(p3);

      JPanel objectCountPanel = new JPanel();
      objectCountControl = new TouffePanel();
      objectCountPanel.add(objectCountControl);
      p.add(objectCountPanel);

      JPanel p4 = new JPanel();
      JPanel p5 = new JPanel();
      p4.add(new JLabel(I18n.sharedBundle().getString("MakeBlade-StartAngle")));
      startAngleSlider = new RangePanel(0.0, 90.0, 10.0, 20.0);
      p4.add(startAngleSlider);
      p5.add(new JLabel(I18n.sharedBundle().getString("MakeBlade-EndAngle")));
      endAngleSlider = new RangePanel(0.0, 90.0, 30.0, 45.0);
      p5.add(endAngleSlider);
      p.add(p4);
      p.add(p5);

      return p;
   }


   /**
    * Parse the resolution field and apply a valid, changed value (5 to 100);
    * otherwise restore the field to the current resolution.
    */
   private void applyResolution() {
      // Starts from the current value, so unparseable text falls through to the else branch and
      // the field is restored.
      int newResolution = resolution;
      try {
         newResolution = Integer.parseInt(resolutionField.getText());
      } catch (Exception e) {
         resolutionField.setText(Integer.toString(resolution));
      } 
      // Accepts 5 to 100: "4" is rejected and "100" is accepted. Re-entering the current value
      // changes nothing and does not reactivate the export panel.
      if (newResolution > 4 && newResolution <= 100 && newResolution != resolution) {
         resolution = newResolution;
         HFCompressor.myExportGui.updateStats(true);
      } else {
         resolutionField.setText(Integer.toString(resolution));
      }
   }

   // listeners for text fields
   private ActionListener resolutionActionListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) { applyResolution(); }
   };
   private FocusListener resolutionFocusListener = new FocusListener() {
      public void focusLost(FocusEvent fe)  { applyResolution(); }
      public void focusGained(FocusEvent fe) { resolutionField.selectAll(); }
      
   };

   /**
    * {@inheritDoc}
    */
   public void setActive(boolean enabled) {
      coverRatePanel.setEnabled(enabled);
      leafHeightPanel.setEnabled(enabled);
      tightnessField.setEnabled(enabled);
      startAngleSlider.setEnabled(enabled);
      endAngleSlider.setEnabled(enabled);
      resolutionField.setEnabled(enabled);
      resolutionField.setOpaque(enabled);
      objectCountControl.setEnabled(enabled);
   }


   /**
    * {@inheritDoc}
    */
   public long getWeight() {
      // Triangle estimate for one blade. At resolution 10 this is 2 * 11 * 64 + 10 = 1418.
      int triangles = 2 * (resolution+1) * 64 + resolution;
      triangles *= HFCompressor.objectCount / HFCompressor.width / HFCompressor.height;
      return triangles + 60;
   }

   /**
    * Create one blade mesh, randomly deformed, rotated and placed on the
    * given sub-surface.
    */
   public PovMesh sample(Workpiece subSurface, double x, double y, double factor, double weight) {
      // Random size factor, relative to weight. It scales the blade width, the bend and the
      // leaf height.
      double sizeSample = Sampler.gaussianSample(1.0, 0.3) * weight; 

      // blade dimensions
      double bladeLength = Math.sqrt(HFCompressor.defaultScale) * factor;
      double bladeWidth = bladeLength / HFCompressor.getDensity() * subSurface.getWidth() * sizeSample;
      double maxBend = bladeLength / HFCompressor.getDensity() * subSurface.getHeight() * sizeSample;

      // scale factor keeping sampled positions inside the height field
      lookupScale = (subSurface.getWidth() - 1.0) / subSurface.getWidth();
      
      // random offset around the grid point
      double deltaRange = 0.5 * subSurface.getWidth();
      // The offset radius is at most half the sub-surface width divided by the density. Its
      // direction is uniform over the full circle.
      double deltaR = Math.random() * deltaRange / HFCompressor.getDensity();
      double deltaPhi = 2.0 * Math.PI * Math.random();
      double dx = deltaR * Math.cos(deltaPhi);
      double dy = deltaR * Math.sin(deltaPhi);
      double leafX = (-0.5 + (x + dx)/subSurface.getWidth()) * factor;
      double leafZ = (-0.5 + (y + dy)/subSurface.getHeight()) * factor;
      // Multiplying by lookupScale = (width - 1) / width maps 0..width onto 0..width-1. For example,
      // width 32 gives 32 * 31/32 = 31, the last grid index, so the lookup stays inside the grid.
      // dx and dy are already divided by the density: the height is read where the blade stands.
      double leafY = subSurface.getHeightAt(
         (x + dx) * lookupScale, 
         (y + dy) * lookupScale);

      // create leaf deformation
      // The angle is drawn uniformly between the start and end of its range panel.
      double startAngle = startAngleSlider.getStart() + (startAngleSlider.getEnd() - startAngleSlider.getStart()) * Math.random();
      double endAngle = endAngleSlider.getStart() + (endAngleSlider.getEnd() - endAngleSlider.getStart()) * Math.random();
      PovMesh bladeMesh = new SurfaceBuilder(resolution, leafHeightPanel.getLeafHeight() * sizeSample, bladeWidth / 2.0, bladeWidth / 2.0 / 10.0, maxBend / 3.0, 
                                             startAngle, endAngle, 
                                             1.0 / subSurface.getWidth(), tightnessField.getValue()).buildMesh();

      // rotate in x-z-plane
      Transform3D rotation = new Transform3D();
      // The blade is rotated first, then scaled, then translated. Translation comes last so that
      // rotation and scaling act around the mesh origin, not around the placed position.
      rotation.rotY(Math.random() * 2.0 * Math.PI);
      bladeMesh.transform(rotation);
      
      // scale down to the sub-surface grid
      Transform3D scaleZoom = new Transform3D();
      // x and z get the same factor, so the scaling commutes with the rotation about y. Heights
      // keep their size.
      scaleZoom.setScale(new Vector3d(1.0 / subSurface.getWidth(), 1.0, 1.0 / subSurface.getWidth()));
      bladeMesh.transform(scaleZoom);

      // move to the sampled position on the surface
      Transform3D shift = new Transform3D();
      shift.setTranslation(new Vector3d(leafX, leafY, leafZ));
      bladeMesh.transform(shift);

      return bladeMesh;
   }


   /**
    * {@inheritDoc}
    */
   public String getName() {
      return I18n.sharedBundle().getString("MakeBlade-Name");
   }


   /**
    * Interface to use objectCountControl values.
    */
   protected boolean isAdaptive() {
      return objectCountControl.touffeActive();
   }
   protected int getSampleCount() {
      return (int) objectCountControl.getAmount();
   }


   /**
    * Warn and return false if there are not enough objects for the
    * requested sample count.
    */
   public boolean checkObjectCount() {
      // At least sampleCount objects are needed per grid point. For example, 4 samples on a 2x2
      // grid need 16 objects.
      if (HFCompressor.objectCount < getSampleCount() * HFCompressor.width * HFCompressor.height) {
         JOptionPane.showMessageDialog(null, I18n.sharedBundle().getString("CrossedTriangles-notEnoughObjects"), 
                                                  I18n.sharedBundle().getString("CrossedTriangles-notEnoughObjectsTitle"),
                                                  JOptionPane.WARNING_MESSAGE
                                                  );
         return false;
      }
      return true;
   }

   // keep the tightness field and the parameter observable in sync
   private Observer parameterObserver = new Observer() { 
      // Writing back with setValue does not notify observers, so the round trip between the two
      // observers ends here.
      public void update(Observable o, Object param) { tightnessField.setValue(parameterObservable.getValue()); }
   };
   private Observer tightnessObserver = new Observer() { 
      public void update(Observable o, Object param) { parameterObservable.setValue(tightnessField.getValue()); }
   };
}
