/*
 * Supplies the French texts for the interface as a ListResourceBundle that
 * ResourceBundle.getBundle finds by the class name I18n plus the "_fr" suffix. For that lookup to
 * work, the class must stay public, keep this package and name, and keep its implicit public
 * no-argument constructor. getContents hands the library the entries table, and the library turns
 * it into its own key-to-text map on the first lookup. Callers ask for a text by its exact key
 * string, so each key here must be spelled exactly as in I18n, odd spellings included. Only the
 * values are translated.
 */
package net.talleto.hfcomp.i18n;

import java.util.ListResourceBundle;

/**
 * Chosen by ResourceBundle.getBundle when the default locale is French. It uses the same keys as
 * I18n; any key removed from here falls back to the English text.
 */
public class I18n_fr extends ListResourceBundle{
    /**
     * ListResourceBundle calls this once, on the first lookup, and copies each pair into a hash
     * map. The first element of each pair must be a String, or loading fails with a
     * ClassCastException. A null key or value makes loading fail with a NullPointerException. If a
     * key appears twice, its later value silently wins, so a duplicate row overrides the earlier
     * one rather than being reported.
     */
    public Object[][] getContents() {
        // The array itself is returned. The library keeps the map it built from this array, so the
        // texts in effect are those the table held at the first lookup. With a default locale of
        // fr_FR, getBundle tries I18n_fr_FR before this class, so this class serves fr_FR and
        // fr_CA unless a more specific class exists.
        return entries;
    }

    /**
     * Entry order is irrelevant, since lookup is by key. Trailing spaces after colons are kept so
     * that numbers appended by the interface stay separated.
     */
    final static Object[][] contents={
            {"Error-Loading", "Problème à l'ouverture du fichier"},
            {"Error-j3D", "Java 3D ne semble pas installé. Consultez la documentation."}
,           {"Status-Ready", "Prêt"},
            {"Status-Packing", "Compression"},
            {"Status-Export", "Génération / export"},
            {"Status-Dictionary", "Création du dictionnaire"},
            {"Status-ActualyExported", "Export terminé:  "},
            {"LoadGUI-Title", "Importation"},
            {"LoadGUI-OpenButton","Ouvrir..."},
            {"LoadGUI-ImageSize","Taille de l'image : "},
            {"LoadGUI-HScale","Echelle horizontale : "},
            {"LoadGUI-VScale","Echelle verticale : "},
            {"LoadGUI-ErrorFrame-Title", "Erreur: "},
            {"LoadGUI-ErrorFrame-Text", "Erreur de chargement"},
            {"PackGUI-Title","Compression"},
            {"PackGUI-BlockSize","Taille des blocs: "},
            {"PackGUI-NumBlocks","Nombre de blocs: "},
            {"PackGUI-Tolerence","Tolérance: "},
            {"PackGUI-PackButton","Démarrer"},
            {"PackGUI-DictSize","Taille du dictionnaire: "},
            {"PackGUI-UniqueEntries"," dont blocs uniques: "},
            {"PackGUI-TrivialPacking","Compression simplifiée"},
            {"MaskGUI-WrongMaskSize", "Le masque de probabilités n'a pas la même taille que le HF."},
            {"MaskGUI-Label", "Probabilités"},
            {"MaskGUI-Button", "Ouvrir..."},
            {"ExportGUI-Title","Génération et exportation"},
            {"ExportGUI-NumObjects","Nombre d'objets: "},
            {"ExportGUI-FileSize","Taille approx. fichier: "},
            {"ExportGUI-ExportButton","Export !"},
            {"Gradient-Title", "Filtrage de pente:"},
            {"CoverRate-AreaCoverage","Taux de couverture: "},
            {"LeafHeight-Label","Hauteur des brins: "},
            {"CrossedTriangles-Name","Triangles en croix"},
            {"CrossedTriangles-notEnoughObjects", "Le nombre de brins à exporter est probablement insuffisant."},
            {"CrossedTriangles-notEnoughObjectsTitle", "Problème d'exportation"},
            {"MakeBlade-Name","Brins courbes"},
            {"MakeBlade-StartAngle","Plage d'angles à la racine: "},
            {"MakeBlade-EndAngle","Plage d'angles en bout: "},
            {"MakeBlade-Tightness","Raideur: "},
            {"MakeBlade-Resolution","Résolution: "}
    };

    /**
     * Covers every key of the base bundle.
     */
    static final Object[][] entries = {
        { "Error-Loading" , "Problème à l'ouverture du fichier" },
        { "Error-j3D" , "Java 3D ne semble pas installé. Consultez la documentation." },
        { "Status-Ready" , "Prêt" },
        { "Status-Packing" , "Compression" },
        { "Status-Export" , "Génération / export" },
        { "Status-Dictionary" , "Création du dictionnaire" },
        { "Status-ActualyExported" , "Export terminé:  " },
        
        { "LoadGUI-Title" , "Importation" },
        { "LoadGUI-OpenButton" , "Ouvrir..." },
        { "LoadGUI-ImageSize" , "Taille de l'image : " },
        { "LoadGUI-HScale" , "Echelle horizontale : " },
        { "LoadGUI-VScale" , "Echelle verticale : " },
        { "LoadGUI-ErrorFrame-Title" , "Erreur: " },
        { "LoadGUI-ErrorFrame-Text" , "Erreur de chargement" },
        
        { "PackGUI-Title" , "Compression" },
        { "PackGUI-BlockSize" , "Taille des blocs: " },
        { "PackGUI-NumBlocks" , "Nombre de blocs: " },
        { "PackGUI-Tolerence" , "Tolérance: " },
        { "PackGUI-PackButton" , "Démarrer" },
        { "PackGUI-DictSize" , "Taille du dictionnaire: " },
        { "PackGUI-UniqueEntries" , " dont blocs uniques: " },
        { "PackGUI-TrivialPacking" , "Compression simplifiée" },
        { "MaskGUI-WrongMaskSize" , "Le masque de probabilités n'a pas la même taille que le HF." },
        { "MaskGUI-Label" , "Probabilités" },
        { "MaskGUI-Button" , "Ouvrir..." },
        
        { "ExportGUI-Title" , "Génération et exportation" },
        
        { "ExportGUI-NumObjects" , "Nombre d'objets: " },
        { "ExportGUI-FileSize" , "Taille approx. fichier: " },
        { "ExportGUI-ExportButton" , "Export !" },
        { "Gradient-Title" , "Filtrage de pente:" },
        
        { "CoverRate-AreaCoverage" , "Taux de couverture: " },
        { "LeafHeight-Label" , "Hauteur des brins: " },
        { "CrossedTriangles-Name" , "Triangles en croix" },
        { "CrossedTriangles-notEnoughObjects" , "Le nombre de brins à exporter est probablement insuffisant." },
        { "CrossedTriangles-notEnoughObjectsTitle" , "Problème d'exportation" },
        
        { "MakeBlade-Name" , "Brins courbes" },
        { "MakeBlade-StartAngle" , "Plage d'angles à la racine: " },
        { "MakeBlade-EndAngle" , "Plage d'angles en bout: " },
        { "MakeBlade-Tightness" , "Raideur: " },
        { "MakeBlade-Resolution" , "Résolution: " },
        { "MakeBlade-Clumps" , "Touffes " },
        { "ExtMacro-Name" , "Macro externe" }
    };
}
