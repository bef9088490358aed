package net.talleto.hfcomp.i18n;

import java.util.ListResourceBundle;

/**
 * Dutch bundle, chosen by ResourceBundle.getBundle for the "nl" locale because of the "_nl" suffix
 * in the class name. Keys must match the ones the GUI looks up exactly. A key missing here falls
 * back to a parent bundle, and fails with MissingResourceException if no parent has it.
 */
public class I18n_nl extends ListResourceBundle {
    /**
     * This String array contains the contents.  Each entry is itself a two
     * element array.  Element 0 is the key String that should correspond to
     * the value of a ResourceBundle.getString or getObject call.  Element 1 is
     * the corresponding value for that key.
     */
    static final Object[][] contents = {
        {"Error-Loading", "Probleem bij het openen van de file"},
        {"Error-j3D", "Java 3D lijkt niet te zijn geinstalleerd. Raadpleeg de documentatie."},

        // Status strings
        {"Status-Ready", "Gereed"}, {"Status-Packing", "Compressie"}, {"Status-Export", "Genereren / exporteren"}, {"Status-Dictionary", "Maken van het woordenboek"},
        {"Status-ActualyExported", "Export gereed:  "},

        // Strings in LoadGUI
        {"LoadGUI-Title", "Import"}, {"LoadGUI-OpenButton", "Openen..."}, {"LoadGUI-ImageSize", "Afbeeldingsmaten: "}, {"LoadGUI-HScale", "Horizontale schaal: "},
        {"LoadGUI-VScale", "Vertikale schaal: "}, {"LoadGUI-ErrorFrame-Title", "Fout: "}, {"LoadGUI-ErrorFrame-Text", "Laadfout"},

        // Strings in PackGUI
        {"PackGUI-Title", "Compressie"}, {"PackGUI-BlockSize", "Grootte van de blokken: "}, {"PackGUI-NumBlocks", "Aantal blokken: "}, {"PackGUI-Tolerence", "Tolerantie: "},
        {"PackGUI-PackButton", "Start"}, {"PackGUI-DictSize", "Grootte van het blokbestand: "}, {"PackGUI-UniqueEntries", " waarvan unieke blokken: "},
        {"PackGUI-TrivialPacking", "Versimpelde compressie"},

        // Strings in MaskGUI
        {"MaskGUI-WrongMaskSize", "Het waarschijnlijkheidsmasker heeft niet dezelfde maat als de HF."}, {"MaskGUI-Label", "Waarschijnlijkheid"}, {"MaskGUI-Button", "Openen..."},

        // Strings in ExportGUI
        {"ExportGUI-Title", "Genereren en exporteren"}, {"ExportGUI-NumObjects", "Aantal objecten: "}, {"ExportGUI-FileSize", "Bestandsgrootte, bij benadering: "},
        {"ExportGUI-ExportButton", "Exporteren!"},

        {"Gradient-Title", "Hellingsfilter:"}, {"CoverRate-AreaCoverage", "Grassprietbreedte / Mate van bedekking: "}, {"LeafHeight-Label", "Grasspriethoogte: "},

        {"CrossedTriangles-Name", "Gekruisde driehoeken"}, {"CrossedTriangles-notEnoughObjects", "Het aantal te exporteren grassprieten is waarschijnlijk onvoldoende."},
        {"CrossedTriangles-notEnoughObjectsTitle", "Export probleem"}, {"MakeBlade-Name", "Gekromde grassprieten"},
        {"MakeBlade-StartAngle", "Hoekvariatie aan de basis: "}, {"MakeBlade-EndAngle", "Hoekvariatie aan de top: "}, {"MakeBlade-Tightness", "Stijfheid: "},
        {"MakeBlade-Resolution", "Resolutie: "}, {"MakeBlade-Clumps", "Graspollen "}, {"ExtMacro-Name", "Externe macro"}
    };

    /**
     * Returns the contents of this <code>ResourceBundle</code>.
     * <p>
     * @return the contents of this <code>ResourceBundle</code>.
     */
    public Object[][] getContents() {
        // This hands out the shared static array itself, not a copy. ListResourceBundle reads it
        // once, on first lookup, into its own map, so later edits to the array are not seen. A
        // null key or value makes that load throw.
        return contents;
    }
}
