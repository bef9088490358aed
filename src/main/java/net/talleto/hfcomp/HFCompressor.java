package net.talleto.hfcomp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.talleto.hfcomp.i18n.I18n;

/**
 * HFCompressor is the main class for the height field compressor. This class
 * is static and only serves to keep an eye on the other static classes. For
 * GUI stuff, see the XGUI classes (extending JPanel).
 */
public final class HFCompressor {
	
	/**
	 * Never instantiated; all state and behaviour here are static.
	 */
	private HFCompressor() {}

    /**
     * The transformation dictionary, which may be saved.
     **/

    public static Dictionary dictionary;
    public static Grid       grid;

    /**
     * Textual information on current calculation status.
     */

    public static final CalculationStatus statCalc= new CalculationStatus();

	
	public static int gridSizeX= 128;
	public static int gridSizeZ= 128;
	public static int blockSize= 8;

    /**
     * Threshold value below which two height values are considered equivalent,
     * and thus may belong to the same dictionary entry.
     */
    public static double heightDiffThreshold= 0.5;

    /**
     * Threshold value below which two "grass densities" are considered
     * equivalent.
     */
    public static double probaDiffThreshold= 0.1;

    /**
     * Horizontal ratio factor between the height field and the final 
     * POVRay scene.
     */
    public static double horizontalScale= 16;

    /**
     * Vertical ratio factor between the height field and the final 
     * POVRay scene.
     */
	public static double verticalScale= 4;

    /**
     * Fraction of the whole area which gets covered with grass.
     */
	public static double areaCoverage= 1.0;
	
	public static boolean trivialPacking= false;

    /**
     * Maximal amount of blades in the final render scene, 
     * used to calculate linear density.
     */

    public static int bladesAmount= 30000;
	
	private static double linearDensity;

    /**
     * This object will do the actual work of exporting the above dictionary
     * to a POVRay include file.
     */

	public static PovrayExporter myExporter;
    public static Plaque mainHeightField;

	// the menu GUI
	public static PackGUI myPackGui;
	public static ExportGUI myExportGui;
	public static LoadGUI myLoadGui;

	// here are some snippets for GUI
	public static final Color darkGray= new Color(.6f, .6f, .6f);
	public static final Color lightGray= new Color(.8f, .8f, .8f);
	
	/**
	 * checkJ3D() runs first so the program exits before any window is built if the vecmath classes
	 * are absent.
	 */
	public static void main(String[] args) {
		checkJ3D();
		
		// make it good looking
		try {
			// A failure to set the GTK look and feel is swallowed and startup goes on with
			// whatever look and feel is current.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.gtk.GTKLookAndFeel");
		} catch (Exception e) {
			UIManager.getSystemLookAndFeelClassName();
		}

		// start building GUI
		// display main window
		JFrame f= new JFrame("Height Field Compressor v. 0.1.8");
		JPanel p= new JPanel();
		p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));
		
		myLoadGui= new LoadGUI();
		myPackGui= new PackGUI();
		myExportGui= new ExportGUI();
		p.add(myLoadGui);
		p.add(myPackGui);
		p.add(myExportGui);
		// Pack and export start disabled and are enabled down the chain load -> pack -> export,
		// through these observers.
		myLoadGui.getObservable().addObserver(myPackGui.getAbilityObserver());
		myPackGui.setEnabled(false);
		myPackGui.getObservable().addObserver(myExportGui.getAbilityObserver());
		myExportGui.setEnabled(false);
		
		JCalculationStatusPanel mySp= new JCalculationStatusPanel();
		statCalc.addObserver(mySp);
		p.add(mySp);
		// The status panel is registered before the first text is set, so it receives
		// "Status-Ready".
		statCalc.setText(I18n.getResource().getString("Status-Ready"));

		f.getContentPane().add(p);
		// pack() must come before centering, otherwise getSize() would still be 0 x 0.
		f.pack();
		
		Dimension screenSize= Toolkit.getDefaultToolkit().getScreenSize();
		{
			Dimension frameSize= f.getSize();
			// Centers the frame, e.g. a 1280 px wide screen and a 400 px wide frame give x = (1280
			// - 400) / 2 = 440.
			f.setLocation((screenSize.width-frameSize.width)/2,(screenSize.height-frameSize.height)/2);
		}
		
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		f.show();
		}
	
	/**
	 * Calculates approximation of final file size.
	 */
	static long getFileSize() {
		// Estimate only: dictionary entries times bytes per entry, plus 60 bytes per grid cell;
		// the default 128 x 128 grid alone gives 60 * 16384 = 983040.
		return (dictionary.size()*myExporter.getFileBytesPerPlaque()+60*gridSizeX*gridSizeZ);
	}

	/**
	 * Helper function for human consumption of large heap numbers.
	 * @param n The number we should display.
	 * @return A string for human reading.
	 */
	static final String humanReadableInteger(long n) {
		// Truncates rather than rounds: 1999999 gives "1M", 999 gives "999". Negative numbers fall
		// through unchanged.
		if (n >= 1000*1000*1000) {
			return (""+n/(1000*1000*1000)+"G");
		}
		else if (n >= 1000*1000) {
			return (""+n/(1000*1000)+"M");
		}
		else if (n >= 1000) {
			return (""+n/1000+"k");
		}
		else {
			return (""+n);
		}
	}

	/**
	 * getter for "dictionary"
	 * @return dictionary
	 */
	public static Dictionary getDictionary() {
		return dictionary;
	}

	/**
	 * getter for "grid"
	 * @return grid
	 */
	public static Grid getGrille() {
		return grid;
	}

	/**
	 * Clears the dictionary.
	 */
	static void clearDictionary() {
		dictionary= new Dictionary();
	}

	/**
	 * @return the square root of the blades amount per grid cell
	 */
	public static double getLinearDensity() {
		// sqrt(blades / cells); the defaults give sqrt(30000 / 16384), about 1.35. A grid size of
		// 0 gives infinity, since the division is in double.
		return Math.sqrt(((double) bladesAmount)/gridSizeX/gridSizeZ);
	}

    public static File getDefaultFile() {
        // The working directory is the start folder for file choosers and also the "nothing chosen
        // yet" marker in JMaskGUI.
        return(new File(System.getProperty("user.dir")));
    }

    /**
     * Checks on startup if the required files from J3D lib are here.
     */
    private static void checkJ3D()
    {
	// Any failure to load the class shows a dialog and exits with status 0.
	try {
	    (ClassLoader.getSystemClassLoader()).loadClass("javax.vecmath.Vector3d");
	}
	catch (Exception e)
	{
	    /* use this to give a usefull message to the user */
	    JOptionPane.showMessageDialog(null, I18n.getResource().getString("Error-j3D"),"Java 3D",JOptionPane.ERROR_MESSAGE);
	    System.exit(0);
	}
    }

    public static TileDictionary tileDictionary;
    public static Tableau tableau;
    public static final CalculationStatus status = new CalculationStatus();
    public static int width = 128;
    public static int height = 128;
    public static double tolerance = 0.5;
    public static double threshold = 0.1;
    public static double defaultScale = 1.0;
    public static boolean deterministic = false;
    public static int objectCount = 30000;
    public static PovPrimitive exporter;
    public static Workpiece currentField;
    public static LoadPanel imagePanel;
    public static final Color gray = new Color(0.6f, 0.6f, 0.6f);
    public static final Color background = new Color(15658734);

    static long estimateCost() {
        // Dictionary size times weight is computed in long. The fixed part is 60 per cell, 983040
        // for 128 x 128.
        return HFCompressor.tileDictionary.size() * HFCompressor.exporter.getWeight() + 60 * width * height;
    }

    /**
     * Truncates instead of rounding: 1999 gives "1k" and 2500000 gives "2M".
     */
    static final String formatCount(long count) {
        if (count >= 1000000000L) {
            return "" + count / 1000000000L + "G";
        }
        if (count >= 1000000L) {
            return "" + count / 1000000L + "M";
        }
        if (count >= 1000L) {
            return "" + count / 1000L + "k";
        }
        return "" + count;
    }

    public static TileDictionary getTileDictionary() {
        return tileDictionary;
    }

    static void resetDictionary() {
        tileDictionary = new TileDictionary();
    }

    /**
     * Square root of objects per cell. With the defaults that is sqrt(30000 / 16384), about 1.353.
     */
    public static double getDensity() {
        double density = HFCompressor.objectCount;
        density /= HFCompressor.width;
        density /= HFCompressor.height;
        return Math.sqrt(density);
    }

    public static File getWorkingDirectory() {
        return new File(System.getProperty("user.dir"));
    }

    /**
     * Probes by loading a vecmath class through the system class loader. Any failure shows a
     * dialog and exits with status 0.
     */
    private static void checkJava3D() {
        try {
            ClassLoader.getSystemClassLoader().loadClass("javax.vecmath.Vector3d");
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(null, I18n.sharedBundle().getString("Error-j3D"), "Java 3D", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }
}
