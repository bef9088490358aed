/*
 * Supplies the program's English UI strings as a ListResourceBundle and hands out a lazily loaded
 * instance of it. ResourceBundle.getBundle finds the bundle by its fully qualified class name.
 * ListResourceBundle then builds its key map from the array that getContents returns, which is
 * entries. getResource and sharedBundle do the same lookup, but each caches into its own static
 * field, so the first call of each performs a load and later calls return the stored bundle.
 */
package net.talleto.hfcomp.i18n;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

public class I18n extends ListResourceBundle {
    /**
     * ListResourceBundle calls this when it first builds its lookup table. Each row must be a
     * String key followed by its value, and a null key or value makes that step throw
     * NullPointerException.
     */
    public Object[][] getContents() {
        return entries;
    }

    /**
     * Rows use the same key-then-text layout as entries.
     */
    final static Object[][] contents={
            {"Error-Loading", "Problem opening image file"},
            {"Error-j3D","Java 3D does not seem installed. Please consult the documentation."},
            {"Status-Ready","Ready"},
            {"Status-Packing","Packing"},
            {"Status-Export","Export"},
            {"Status-Dictionary","Building dictionary"},
            {"Status-ActualyExported","Exported "},
            {"LoadGUI-Title", "Load"},
            {"LoadGUI-OpenButton","Open"},
            {"LoadGUI-ImageSize","Image size : "},
            {"LoadGUI-HScale","Horizontal scale: "},
            {"LoadGUI-VScale","Vertical scale: "},
            {"LoadGUI-ErrorFrame-Title", "Error: "},
            {"LoadGUI-ErrorFrame-Text", "Error opening height field."},
            {"ExportGUI-Title","Export"},
            {"ExportGUI-NumObjects","Number of objects: "},
            {"ExportGUI-FileSize","Approx. file size: "},
            {"ExportGUI-ExportButton","Export !"},
            {"Gradient-Title", "Slope filter:"},
            {"PackGUI-Title","Pack"},
            {"PackGUI-BlockSize","Block size: "},
            {"PackGUI-NumBlocks","Number of blocks: "},
            {"PackGUI-Tolerence","Tolerence: "},
            {"PackGUI-PackButton","Pack !"},
            {"PackGUI-DictSize","Dictionary size: "},
            {"PackGUI-UniqueEntries"," of which unique: "},
            {"PackGUI-TrivialPacking","Simplified packing"},
            {"MaskGUI-WrongMaskSize", "Probability mask size differs from HF size."},
            {"MaskGUI-Label", "Probability mask"},
            {"MaskGUI-Button", "Open..."},
            {"CoverRate-AreaCoverage","Area coverage: "},
            {"LeafHeight-Label","Leaf height: "},
            {"CrossedTriangles-Name","Crossed triangles"},
            {"CrossedTriangles-notEnoughObjects", "There might not be enough blades to get a sensible output."},
            {"CrossedTriangles-notEnoughObjectsTitle", "Export warning"},
            {"MakeBlade-Name","Curved blades"},
            {"MakeBlade-StartAngle","Root angle range: "},
            {"MakeBlade-EndAngle","Leaf tip angle range: "},
            {"MakeBlade-Tightness","Tightness: "},
            {"MakeBlade-Resolution","Resolution: "}
    };

    /**
     * Stays null until the first getResource call, and the locale in effect at that call decides
     * which bundle is kept for the rest of the run.
     */
    private static ResourceBundle myResourceBundle = null;


    public static final ResourceBundle getResource() {
        if (myResourceBundle == null) {
            // The base name must match this class's package and name, or getBundle throws
            // MissingResourceException.
            myResourceBundle = ResourceBundle
                    .getBundle("net.talleto.hfcomp.i18n.I18n");
        }
        return myResourceBundle;
    }

    /**
     * Key-to-text rows served as the bundle contents. Calling getString on the base bundle with a
     * key absent here throws MissingResourceException. Several texts keep a trailing space or
     * colon-space, so text appended after them needs no separator of its own.
     */
    static final Object[][] entries = {
        { "Error-Loading" , "Problem opening image file" },
        { "Error-j3D" , "Java 3D does not seem installed. Please consult the documentation." },
        { "Status-Ready" , "Ready" },
        { "Status-Packing" , "Packing" },
        { "Status-Export" , "Export" },
        { "Status-Dictionary" , "Building dictionary" },
        { "Status-ActualyExported" , "Exported " },
        
        { "LoadGUI-Title" , "Load" },
        { "LoadGUI-OpenButton" , "Open" },
        { "LoadGUI-ImageSize" , "Image size : " },
        { "LoadGUI-HScale" , "Horizontal scale: " },
        { "LoadGUI-VScale" , "Vertical scale: " },
        { "LoadGUI-ErrorFrame-Title" , "Error: " },
        { "LoadGUI-ErrorFrame-Text" , "Error opening height field." },
        
        { "ExportGUI-Title" , "Export" },
        { "ExportGUI-NumObjects" , "Number of objects: " },
        { "ExportGUI-FileSize" , "Approx. file size: " },
        { "ExportGUI-ExportButton" , "Export !" },
        
        { "Gradient-Title" , "Slope filter:" },
        { "PackGUI-Title" , "Pack" },
        { "PackGUI-BlockSize" , "Block size: " },
        { "PackGUI-NumBlocks" , "Number of blocks: " },
        { "PackGUI-Tolerence" , "Tolerance: " },
        { "PackGUI-PackButton" , "Pack !" },
        { "PackGUI-DictSize" , "Dictionary size: " },
        { "PackGUI-UniqueEntries" , " of which unique: " },
        { "PackGUI-TrivialPacking" , "Simplified packing" },
        { "MaskGUI-WrongMaskSize" , "Probability mask size differs from HF size." },
        { "MaskGUI-Label" , "Probability mask" },
        { "MaskGUI-Button" , "Open..." },
        
        { "CoverRate-AreaCoverage" , "Area coverage: " },
        { "LeafHeight-Label" , "Leaf height: " },
        { "CrossedTriangles-Name" , "Crossed triangles" },
        { "CrossedTriangles-notEnoughObjects" , "There might not be enough blades to get a sensible output." },
        { "CrossedTriangles-notEnoughObjectsTitle" , "Export warning" },
        
        { "MakeBlade-Name" , "Curved blades" },
        { "MakeBlade-StartAngle" , "Root angle range: " },
        { "MakeBlade-EndAngle" , "Leaf tip angle range: " },
        { "MakeBlade-Tightness" , "Tightness: " },
        { "MakeBlade-Resolution" , "Resolution: " },
        { "MakeBlade-Clumps" , "Clumps " },
        { "ExtMacro-Name" , "Macro calls" }
    };

    /**
     * Filled independently of myResourceBundle, so each of the two fields is set by its own first
     * call.
     */
    private static ResourceBundle cached = null;
    public static final ResourceBundle sharedBundle() {
        // Same check-then-load as getResource: only a call that finds the field null reaches
        // getBundle.
        if (null == cached) {
            cached = ResourceBundle.getBundle("net.talleto.hfcomp.i18n.I18n");
        }
        return cached;
    }
}
