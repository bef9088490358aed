/*
 * Supplies the settings panel for curved-blade export and, per placeOneLeaf call, builds one
 * curved blade with random size, jitter, angles and turn, seated on a heightfield plaque.
 * getJPanel must run first, since it creates every widget the other methods read. The triangle
 * resolution is static and shared by all instances; the field commits it after checking, and
 * getFileBytesPerPlaque estimates output size from it. Tightness is mirrored between its field and
 * an ObservableDouble by two observers.
 */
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

public class MakeBladeExporter extends CrossedTrianglesExporter {
  //resolution of the generated curved blades

  private static int triangleResolution = 10;
  
  private CoverRateGUI coverRateGui;
  protected JLeafHeight leafHeight;  
  private JInterval startAngleInterval;
  private JInterval endAngleInterval;
  private JDoubleField tightnessField;
  /**
   * Second copy of the tightness value; tightnessValueChanged pushes its changes into the field
   * and tightnessGUIChanged pushes field edits back into it.
   */
  private ObservableDouble tightnessObservable = new ObservableDouble();
  private JTextField resolutionField;
  private TouffePanel touffePanel;
  
  protected MakeBladeExporter() {
    
  }


  public MakeBladeExporter(SlopeGradientSlider newSlopeGradient) {
    super (newSlopeGradient);
  }
  
  /**
   * Each call builds fresh widgets and overwrites the fields, so later reads act on the newest
   * panel; the resolution field starts from the shared static value, so it shows whatever an
   * earlier panel committed.
   */
  public  JPanel getJPanel() {
    // Create main panel
    JPanel jpTopPanel = new JPanel();
    jpTopPanel.setLayout(new BoxLayout(jpTopPanel, BoxLayout.Y_AXIS));
    jpTopPanel.setOpaque(false);
    
    
    // first row
    coverRateGui = new CoverRateGUI();
    jpTopPanel.add(coverRateGui);
    

    
    //second row panel
    JPanel jpPanelRow2 = new JPanel();
    
    leafHeight = new JLeafHeight(0.1);
    jpPanelRow2.add(leafHeight);
    
    jpPanelRow2.add(new JLabel(I18n.getResource().getString("MakeBlade-Tightness")));
    tightnessField = new JDoubleField(0.0);
    tightnessField.setMinValidValue(0.0);
    tightnessField.setMaxValidValue(1.0);
    tightnessField.getObservable().addObserver(tightnessGUIChanged);
    tightnessObservable.addObserver(tightnessValueChanged);
    jpPanelRow2.add(tightnessField);
    
    jpPanelRow2.add(new JLabel(I18n.getResource().getString("MakeBlade-Resolution")));
    resolutionField = new JTextField(3);
    resolutionField.setText(Integer.toString(triangleResolution));
    resolutionField.addActionListener(resolutionChanged);
    resolutionField.addFocusListener(resolutionFocus);
    jpPanelRow2.add(resolutionField);
    jpTopPanel.add(jpPanelRow2);
    
    //third row panel: touffes
    JPanel jpPanelRow3 = new JPanel();
    touffePanel = new TouffePanel();
    jpPanelRow3.add(touffePanel);
    jpTopPanel.add(jpPanelRow3);
    
    //fourth row panel
    JPanel jpPanelRow4 = new JPanel();
    jpPanelRow4.add(new JLabel(I18n.getResource().getString("MakeBlade-StartAngle")));
    // placeOneLeaf draws each blade's start angle uniformly between this interval's low and high
    // values; the end angle interval works the same way.
    startAngleInterval = new JInterval(0.0, 90.0, 10.0, 20.0);
    jpPanelRow4.add(startAngleInterval);
    
    //fifth row panel
    JPanel jpPanelRow5 = new JPanel();
    jpPanelRow5.add(new JLabel(I18n.getResource().getString("MakeBlade-EndAngle")));
    endAngleInterval = new JInterval(0.0, 90.0, 30.0, 45.0);
    jpPanelRow5.add(endAngleInterval);
    
     
    
    jpTopPanel.add(jpPanelRow4);
    jpTopPanel.add(jpPanelRow5);
    
    
    return jpTopPanel;
  }

  private Observer tightnessValueChanged = new Observer() {
   public void update(Observable o, Object arg) {
     tightnessField.setValue(tightnessObservable.getValue());
   } 
  };
  
  private Observer tightnessGUIChanged = new Observer() {
   public void update(Observable o, Object arg) {
     tightnessObservable.setValue(tightnessField.getValue());
   } 
  };
  
  private ActionListener resolutionChanged = new ActionListener() {
    public void actionPerformed(ActionEvent ae) {
      checkNewResolution();
    }
  };
  
  private FocusListener resolutionFocus = new FocusListener() {
      // Losing focus commits the text as Enter does, so a value typed and then tabbed away from is
      // still checked.
      public void focusLost(FocusEvent e) {
        checkNewResolution();
      }
      public void focusGained(FocusEvent e) {
        resolutionField.selectAll();
      }
  };
  
  /**
   * Accepts only whole numbers from 5 to 100 that differ from the current value; anything else
   * puts the current value back. A non-number leaves newRes at the old value, so it also lands in
   * the reset branch. Example: "4" or "101" is reset, and "010" parses to 10, so if 10 is current
   * the text is rewritten as "10".
   */
  private void checkNewResolution() {
    int newRes = triangleResolution;
    try {
      newRes = Integer.parseInt(resolutionField.getText());
    } catch (Exception e) {
      resolutionField.setText(Integer.toString(triangleResolution)); //reset value
    }

    if ((newRes <= 4) || (newRes > 100) || newRes == triangleResolution) {
      resolutionField.setText(Integer.toString(triangleResolution)); //reset value
    } else {
      triangleResolution = newRes;
      HFCompressor.myExportGui.updateStats(true);
    }
   
  }
  
  
  
  public void setEnabled(boolean newState) {
    coverRateGui.setEnabled(newState);
    
    leafHeight.setEnabled(newState);
    tightnessField.setEnabled(newState);    
    startAngleInterval.setEnabled(newState);    
    endAngleInterval.setEnabled(newState);     
    resolutionField.setEnabled(newState);
    resolutionField.setOpaque(newState);  //this will alow for a different display
    touffePanel.setEnabled(newState);
  }
  
  /**
   * Each blade counts 2 * (resolution + 1) * 64 + resolution bytes, times the blades per plaque
   * from integer division. Example: resolution 10, 1000 blades on a 10 x 10 grid gives 1418 * 10 +
   * 60 = 14240. A grid size of zero makes the division throw ArithmeticException.
   */
  public long getFileBytesPerPlaque() {
    // estimated size of the blades exported for one plaque, plus a fixed overhead
    return (2 * (triangleResolution + 1) * 64 + triangleResolution) * (HFCompressor.bladesAmount / HFCompressor.gridSizeX / HFCompressor.gridSizeZ) + 60;

  }
  
  public Mesh2 placeOneLeaf(Plaque plaque, double x, double z, double packingFactor, double randomFactor) {
    
    
    // One random factor scales blade height, Z radius and leaf height together; randomFactor
    // multiplies it, so randomFactor 0 gives blades of zero size.
    double heightRandomFactor = (Random.normal(1.0, 0.3) * randomFactor);
    double heightFactor = Math.sqrt((HFCompressor.areaCoverage)) * packingFactor;
    
    double triangleHeight = (heightFactor / HFCompressor.getLinearDensity()) * plaque.getPixelSizeX() *heightRandomFactor;
    double triangleZRadius = (heightFactor / HFCompressor.getLinearDensity()) * plaque.getPixelSizeZ() * heightRandomFactor;
    
    // random placement inside of the tile  
    double distRandom = 0.5 * Math.random();
    // Jitter is a random direction and a distance up to 0.5 (before division by the linear
    // density), drawn uniformly in distance, so offsets cluster near the centre.
    double angleRandom = 2 * Math.PI * Math.random();
    double randomX = distRandom * Math.cos(angleRandom);
    double randomZ = distRandom * Math.sin(angleRandom);
    
    
    // Maps the jittered position x + 0.5 into plaque units starting at -0.5, then scales by
    // packingFactor. Example: pixelSizeX 9, x 0, no jitter, packing 1 gives -0.5 + 0.5 / 8 =
    // -0.4375.
    double adjustX = (-0.5 + (x + 0.5 + randomX / HFCompressor.getLinearDensity()) * 1.0 / (plaque.getPixelSizeX() -1)) * packingFactor;
    double adjustZ = (-0.5 + (z + 0.5 + randomZ / HFCompressor.getLinearDensity()) * 1.0 / (plaque.getPixelSizeZ() -1)) * packingFactor;
    
    //make a blade
    
    Mesh2 myLeaf = new CurvedBlade(triangleResolution, leafHeight.getValue() * heightRandomFactor, triangleHeight/2, triangleHeight/2/10, triangleZRadius / 3.0,
        startAngleInterval.getLowValue() + (startAngleInterval.getHighValue() - startAngleInterval.getLowValue()) * Math.random(), 
        endAngleInterval.getLowValue() + (endAngleInterval.getHighValue() - endAngleInterval.getLowValue()) * Math.random(),
        (1.0 / plaque.getPixelSizeX()), tightnessField.getValue()).getMesh();
    
     //randomly rotate the blade around its origin
    Transform3D myTransform = new Transform3D();
    // The random turn about Y comes first, while the blade still sits at its own origin, so it
    // spins in place instead of swinging around the plaque origin.
    myTransform.rotY(2* Math.PI * Math.random());
    myLeaf.applyTransform(myTransform);
    
    //scale since we are going to place it on the heightfield
    myTransform = new Transform3D();
    // X and Z shrink by 1 / pixelSizeX while Y stays in heightfield units; the translation follows
    // so adjustX, adjustZ and the sampled height are not scaled.
    myTransform.setScale(new Vector3d((1.0  / plaque.getPixelSizeX()), 1.0, (1.0 / plaque.getPixelSizeX()   )));
    myLeaf.applyTransform(myTransform);
        
                     
    //adjust the inital position perfectly on the plaque and on the heightfield
    myTransform  = new Transform3D();
    // The height is sampled at the same jittered position as adjustX and adjustZ, so the blade
    // base sits on the heightfield.
    myTransform.setTranslation(new Vector3d (adjustX ,
                                             plaque.getHeightAt(x + randomX / HFCompressor.getLinearDensity() , z + randomZ / HFCompressor.getLinearDensity() ),
                                             adjustZ));
    myLeaf.applyTransform(myTransform);        
    
    
    
    return myLeaf;     
  }


  public String getName() {
    return I18n.getResource().getString("MakeBlade-Name");
  }
  
  
  /**
   * Do we need to look at touffes? Depends on activity of the touffe checkboxes
   */    
  protected boolean usesTouffes() {
    return touffePanel.touffeActive();      
  }
  
  /**
  * What's the number of objects attached to one point of the grid
  */
  
  protected int getTouffeSize() {
    return (int) touffePanel.getAmount() ;
  }

    /**
     * Warns and returns false when there are fewer blades than touffe size times grid cells.
     * Example: touffe size 3 on a 10 x 10 grid needs at least 300 blades; 299 shows the dialog. It
     * reads getTouffeSize whether or not usesTouffes is true.
     */
    public boolean checkObjectsPlaqueRatio () {
        if (HFCompressor.bladesAmount < getTouffeSize() * HFCompressor.gridSizeX * HFCompressor.gridSizeZ) {
            JOptionPane.showMessageDialog(null, 
                    I18n.getResource().getString("CrossedTriangles-notEnoughObjects"),
                    I18n.getResource().getString("CrossedTriangles-notEnoughObjectsTitle"),
                    JOptionPane.WARNING_MESSAGE);
            return false;
        }

        return true;
    }
}
