/*
 * Background thread that exports the shared tableau to the chosen file and then tells the owning
 * export panel it has finished.
 */
package net.talleto.hfcomp;

import java.io.File;

final class TableauExportThread
extends Thread {
    File file;
    private final ExportGUI owner;

    TableauExportThread(ExportGUI panel) {
        super();
        this.owner = panel;
    }

    /**
     * Must be called before start, because run passes the field straight to export.
     */
    public final void setFile(File file) {
        this.file = file;
    }

    public final void run() {
        HFCompressor.tableau.export(this.file);
        ExportGUI.exportFinished(this.owner, this.file);
    }
}
