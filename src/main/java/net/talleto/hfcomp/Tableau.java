package net.talleto.hfcomp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import net.talleto.hfcomp.i18n.I18n;

public final class Tableau {
    private int rows;
    private int columns;
    PovTransformWriter[][] objects;

    public Tableau(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        this.objects = new PovTransformWriter[this.rows][this.columns];
    }

    private void buildDictionary(Workpiece field, TileDictionary dictionary) {
        HFCompressor.status.setMessage(I18n.sharedBundle().getString("Status-Dictionary"));
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.columns) {
                Workpiece tile = new Workpiece(field, HFCompressor.blockSize, i, j);
                if (!dictionary.contains(tile)) {
                    dictionary.add(tile);
                }
                HFCompressor.status.setPercent((int)(100.0 * (i + (double)j / this.columns) / this.rows));
                ++j;
            }
            ++i;
        }
    }

    public final void pack(Workpiece field, TileDictionary dictionary) {
        this.buildDictionary(field, dictionary);
        HFCompressor.status.setMessage(I18n.sharedBundle().getString("Status-Packing"));
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.columns) {
                GridIndex index;
                Workpiece tile = new Workpiece(field, HFCompressor.blockSize, i, j);
                if (HFCompressor.deterministic) {
                    index = dictionary.findBest(tile);
                } else {
                    index = dictionary.pickRandomMatch(tile);
                }
                this.objects[i][j] = new PovTransformWriter(index.getTile());
                this.objects[i][j].height = (tile.getMinHeight() - this.objects[i][j].hfm.getMinHeight()) * HFCompressor.verticalScale;
                this.objects[i][j].mirrored = index.getIndex() > 3;
                this.objects[i][j].quarterTurns = index.getIndex() % 4;
                this.objects[i][j].x = (i + 0.5) / this.rows * HFCompressor.horizontalScale;
                this.objects[i][j].z = (-this.columns + j + 0.5) / this.rows * HFCompressor.horizontalScale;
                HFCompressor.status.setPercent((int)(100.0 * (i + (double)j / this.columns) / this.rows));
                ++j;
            }
            ++i;
        }
        this.linkObjects();
        HFCompressor.status.setMessage(I18n.sharedBundle().getString("Status-Ready"));
    }

    private void linkObjects() {
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.columns) {
                this.objects[i][j].hfm.addObject(this.objects[i][j]);
                ++j;
            }
            ++i;
        }
    }

    public final String toString() {
        StringBuffer str = new StringBuffer("Tableau (" + this.rows + "):\n");
        int i = 0;
        while (i < this.rows) {
            int j = 0;
            while (j < this.columns) {
                str.append("[" + this.objects[i][j] + "] ");
                ++j;
            }
            str.append("\n");
            ++i;
        }
        return new String(str);
    }

    public final void export(File file) {
        HFCompressor.exporter.checkObjectCount();
        HFCompressor.status.setMessage(I18n.sharedBundle().getString("Status-Export"));
        long actualSize = 0L;
        // The stream is closed whether or not a write fails.
        try (TextOutputStream out = TextOutputStream.open(file)) {
            out.writeText(Tableau.createHeader());
            int i = 0;
            while (i < HFCompressor.getTileDictionary().size()) {
                Workpiece tile = HFCompressor.getTileDictionary().get(i);
                out.writeText("// Entry #" + i + "\n");
                StringBuffer povText = tile.exportText();
                out.writeText(povText);
                actualSize += povText.length();
                HFCompressor.status.setPercent((int)(100.0 * i / HFCompressor.getTileDictionary().size()));
                ++i;
            }
            out.close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            HFCompressor.status.setMessage(I18n.sharedBundle().getString("LoadGUI-ErrorFrame-Title") + e.getMessage());
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            HFCompressor.status.setMessage(I18n.sharedBundle().getString("LoadGUI-ErrorFrame-Title") + e.getMessage());
            return;
        }
        HFCompressor.status.setMessage(I18n.sharedBundle().getString("Status-ActualyExported") + HFCompressor.formatCount(actualSize));
    }

    private static StringBuffer createHeader() {
        StringBuffer head = new StringBuffer();
        head.append("/*\n");
        head.append("* File generated by Height Field Compressor (c) J. Sample 2003-2004\n");
        head.append("* Do not edit manually!\n\n");
        head.append("* Date:" + DateFormat.getDateTimeInstance().format(new Date()) + " \n");
        head.append("* Image file: " + HFCompressor.imagePanel.getCurrentFile().getAbsolutePath() + "\n");
        head.append("* HF horizontal scale: " + HFCompressor.horizontalScale + "\n");
        head.append("* HF vertical scale: " + HFCompressor.verticalScale + "\n");
        head.append("*\n");
        head.append("* Block size: " + HFCompressor.myPackGui.getBlockSize() + " pixels\n");
        head.append("* Packing tolerance: " + HFCompressor.myPackGui.jtfTolerance.getText() + "\n");
        head.append("*\n");
        head.append("* Export type: " + HFCompressor.exporter.getName() + "\n");
        head.append("* Approx. number of objects: " + HFCompressor.objectCount + "\n");
        head.append("* Approx. linear density of objects: " + HFCompressor.getDensity() + "\n");
        head.append("*/\n\n");
        return head;
    }
}
