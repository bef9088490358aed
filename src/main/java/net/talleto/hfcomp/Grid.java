package net.talleto.hfcomp;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import net.talleto.hfcomp.i18n.I18n;

/**
 * The Grid class defines the set of matched plaque variants
 * (including rotation or symmetry)
 */
public class Grid {
    private int gridCellsX, gridCellsZ;
    Correspondance tab[][];

    /**
     * creates an empty grid ready to be filled
     *
     * @param sizeX the size of the grid to be used for the filling
     * @param sizeZ the size of the grid to be used for the filling
     */
    public Grid(int sizeX, int sizeZ) {
        gridCellsX = sizeX;
        gridCellsZ = sizeZ;
        tab = new Correspondance[gridCellsX][gridCellsZ];
    }

    /**
     * Fills the whole dictionary with the Plaques of the original heightfield
     * There is no filtering, the extremely simple similitude test is performed.
     * @param input the original heightfield
     * @param dict the dictionary to fill
     */
    private void fillDictionary(Plaque input, Dictionary dict) {
        HFCompressor.statCalc.setText(I18n.getResource().getString("Status-Dictionary"));
        for (int x = 0; x < gridCellsX; x++)
            for (int z = 0; z < gridCellsZ; z++) {
                Plaque zeChoixEnFace = new Plaque(input, HFCompressor.blockSize, x, z);
                if (!dict.matches(zeChoixEnFace)) dict.add(zeChoixEnFace);
                HFCompressor.statCalc.setPercent((int) (100.0 * (x + ((double) z / gridCellsZ)) / gridCellsX));
            }
    }

    /**
     * fills the grid (each tile) with the closest dictionary element using the
     * given heightfield (input).
     *
     * @param input the plaque to be used as matching reference
     * @param dict  the dictionary in use
     */
    public void fill(Plaque input, Dictionary dict) {
        fillDictionary(input, dict);
        HFCompressor.statCalc.setText(I18n.getResource().getString("Status-Packing"));
        // go, for all cases
        for (int x = 0; x < gridCellsX; x++)
            for (int z = 0; z < gridCellsZ; z++) {
                Plaque zeChoixEnFace = new Plaque(input, HFCompressor.blockSize, x, z);
                PlaqueVariantCombo bestPlaqueVariant;

                if (HFCompressor.trivialPacking)
                    bestPlaqueVariant = dict.getBestMatchBasic(zeChoixEnFace);
                else
                    bestPlaqueVariant = dict.getBestMatchComplex(zeChoixEnFace);

                tab[x][z] = new Correspondance(bestPlaqueVariant.getPlaque());
                tab[x][z].translation = (zeChoixEnFace.getMinY() - tab[x][z].model.getMinY()) * HFCompressor.verticalScale;
                tab[x][z].symmetry = bestPlaqueVariant.getVariant() > 3;
                tab[x][z].rotation = bestPlaqueVariant.getVariant() % 4;

                tab[x][z].xCase = (x + 0.5) / gridCellsX * HFCompressor.horizontalScale;
                tab[x][z].zCase = (-gridCellsZ + z + 0.5) / gridCellsX * HFCompressor.horizontalScale;

                HFCompressor.statCalc.setPercent((int) (100.0 * (x + ((double) z / gridCellsZ)) / gridCellsX));
            }
        createReverseDictionaryReferences();
        HFCompressor.statCalc.setText(I18n.getResource().getString("Status-Ready"));
    }


    /**
     * creates all the reverse references from each dictionary element
     * to each of the Correspondance of the grid.
     */
    private void createReverseDictionaryReferences() {
        for (int x = 0; x < gridCellsX; x++)
            for (int z = 0; z < gridCellsZ; z++)
                tab[x][z].model.addReference(tab[x][z]);
    }

    /*
     * return a StringRepresentation of the grid of Correpspondance elements
     */
    public String toString() {
        StringBuffer z = new StringBuffer("Tableau (" + gridCellsX + "):\n");
        for (int x = 0; x < gridCellsX; x++) {
            for (int i = 0; i < gridCellsZ; i++)
                z.append("[" + tab[x][i] + "] ");
            z.append("\n");
        }
        return new String(z);
    }


    /**
     * Export the dictionary using the selected povray options
     * Each element of the dictionary is exported through its
     * getPovStringForDictEntry() output.
     *
     * @param f the file to save the *.pov/.inc object/definition
     */
    public void povExport(File f) {
        HFCompressor.myExporter.checkObjectsPlaqueRatio();
        HFCompressor.statCalc.setText(I18n.getResource().getString("Status-Export"));
        long actualyExported = 0L;
        // The stream is closed whether or not a write fails.
        try (LazyDataOutputStream ofs = LazyDataOutputStream.createLazyDataOutputStream(f)) {
            ofs.write(getPovHeader());
            for (int i = 0; i < HFCompressor.getDictionary().size(); i++) {
                Plaque dce = HFCompressor.getDictionary().elementAt(i);
                ofs.write("// Entry #" + i + "\n");
                StringBuffer sb = dce.getPovStringForDictEntry();
                ofs.write(sb);
                actualyExported += sb.length();
                HFCompressor.statCalc.setPercent((int) (100.0 * i / HFCompressor.getDictionary().size()));
            }
            ofs.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            HFCompressor.statCalc.setText(I18n.getResource().getString("LoadGUI-ErrorFrame-Title") + e.getMessage());
            return;
        } catch (IOException e) {
            e.printStackTrace();
            HFCompressor.statCalc.setText(I18n.getResource().getString("LoadGUI-ErrorFrame-Title") + e.getMessage());
            return;
        }
        HFCompressor.statCalc.setText(I18n.getResource().getString("Status-ActualyExported") + HFCompressor.humanReadableInteger(actualyExported));
    }

    /**
     * Return the povray code for the given dictionary entry
     *
     * @param dictionaryEntry a Dictionary element
     * @return a set of pov primitives creating the given dictionary element
     */
    private StringBuffer makePlaque(Plaque dictionaryEntry) {
        return new StringBuffer();
    }

    /**
     * Return the header of the povray file to be exported
     *
     * @return the povray file header
     */
    private StringBuffer getPovHeader() {
        StringBuffer sb = new StringBuffer();
        sb.append("/*\n");
        sb.append("* File generated by Height Field Compressor (c) J. Sample 2003\n");
        sb.append("* Do not edit manually!\n\n");
        sb.append("* Date:" + DateFormat.getDateTimeInstance().format(new Date()) + " \n");
        sb.append("* Image file: " + HFCompressor.myLoadGui.getFile().getAbsolutePath() + "\n");
        sb.append("* HF horizontal scale: " + HFCompressor.horizontalScale + "\n");
        sb.append("* HF vertical scale: " + HFCompressor.verticalScale + "\n");
        sb.append("*\n");
        sb.append("* Block size: " + HFCompressor.myPackGui.getBlockSize() + " pixels\n");
        sb.append("* Packing tolerance: " + HFCompressor.myPackGui.jtfTolerance.getText() + "\n");
        sb.append("*\n");
        sb.append("* Export type: " + HFCompressor.myExporter.getName() + "\n");
        sb.append("* Approx. number of objects: " + HFCompressor.bladesAmount + "\n");
        sb.append("*/\n\n");
        return sb;
    }

    private void dumpRefs() {
        for (int j = 0; j < HFCompressor.getDictionary().size(); j++) {
            HFCompressor.getDictionary().elementAt(j);
        }
    }

    private static class LazyDataOutputStream extends DataOutputStream {
        private LazyDataOutputStream(BufferedOutputStream b) {
            super(b);
        }

        public static LazyDataOutputStream createLazyDataOutputStream(File f) throws FileNotFoundException {
            FileOutputStream fos = new FileOutputStream(f.getPath());
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            return new LazyDataOutputStream(bos);
        }

        public void write(String s) throws IOException {
            writeBytes(s);
        }

        public void write(StringBuffer sb) throws IOException {
            write(sb.toString());
        }
    }

}
