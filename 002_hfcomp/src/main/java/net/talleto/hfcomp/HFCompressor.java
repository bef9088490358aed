package net.talleto.hfcomp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.talleto.hfcomp.i18n.I18n;

/**
 * Global settings and shared state. Every member is static, and the private constructor prevents
 * instances.
 */
public final class HFCompressor {
    public static TileDictionary dictionary;
    public static Tableau tableau;
    public static final CalculationStatus status = new CalculationStatus();
    public static int width = 128;
    public static int height = 128;
    public static int blockSize = 8;
    public static double tolerance = 0.5;
    public static double threshold = 0.1;
    public static double horizontalScale = 16.0;
    public static double verticalScale = 4.0;
    public static double defaultScale = 1.0;
    public static boolean deterministic = false;
    public static int objectCount = 30000;
    public static PovPrimitive exporter;
    public static Workpiece currentField;
    public static BlockSizePanel blockPanel;
    public static ExportPanel exportPanel;
    public static LoadPanel imagePanel;
    public static final Color gray = new Color(0.6f, 0.6f, 0.6f);
    public static final Color background = new Color(15658734);

    private HFCompressor() {
    }

    public static void main(String[] args) {
        // Runs before any panel is built, so a missing vecmath library ends the program with a
        // dialog.
        HFCompressor.checkJava3D();
        JFrame main = new JFrame("Height Field Compressor v. 0.1.9");
        JPanel topLevelPanel = new JPanel();
        topLevelPanel.setLayout(new BoxLayout(topLevelPanel, 1));
        imagePanel = new LoadPanel();
        topLevelPanel.add(imagePanel);
        blockPanel = new BlockSizePanel();
        topLevelPanel.add(blockPanel);
        exportPanel = new ExportPanel();
        topLevelPanel.add(exportPanel);
        // Chain: image changes notify the block panel, and block changes notify the export panel.
        // Both start disabled.
        imagePanel.getChangeNotifier().addObserver(blockPanel.getImageObserver());
        blockPanel.setEnabled(false);
        blockPanel.getChangeNotifier().addObserver(exportPanel.getBlockObserver());
        exportPanel.setEnabled(false);
        StatusBar statusBar = new StatusBar();
        status.addObserver(statusBar);
        topLevelPanel.add(statusBar);
        status.setMessage(I18n.sharedBundle().getString("Status-Ready"));
        main.getContentPane().add(topLevelPanel);
        main.pack();
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension s = main.getSize();
        main.setLocation((d.width - s.width) / 2, (d.height - s.height) / 2);
        // 3 is JFrame.EXIT_ON_CLOSE.
        main.setDefaultCloseOperation(3);
        main.setVisible(true);
    }

    static long estimateCost() {
        // Dictionary size times weight is computed in long. The fixed part is 60 per cell, 983040
        // for 128 x 128.
        return (long)HFCompressor.dictionary.size() * HFCompressor.exporter.getWeight() + (long)(60 * width * height);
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

    public static TileDictionary getDictionary() {
        return dictionary;
    }

    static void resetDictionary() {
        dictionary = new TileDictionary();
    }

    /**
     * Square root of objects per cell. With the defaults that is sqrt(30000 / 16384), about 1.353.
     */
    public static double getDensity() {
        double density = (double)HFCompressor.objectCount;
        density /= (double)HFCompressor.width;
        density /= (double)HFCompressor.height;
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
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            classLoader.loadClass("javax.vecmath.Vector3d");
            return;
        }
        catch (Exception JavaClassException) {
            JOptionPane.showMessageDialog(null, I18n.sharedBundle().getString("Error-j3D"), "Java 3D", 0);
            System.exit(0);
            return;
        }
    }
}
