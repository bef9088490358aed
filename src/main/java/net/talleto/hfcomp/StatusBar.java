/*
 * Status line made of a text field and a progress bar that observes a CalculationStatus. update
 * only records the status object and sets a volatile dirty flag. A 250 ms Swing timer started in
 * the constructor copies the message and percent into the widgets when the flag is set. Status
 * changes from any thread therefore reach the widgets on the timer's event thread, at most four
 * times a second.
 */
package net.talleto.hfcomp;

import java.awt.Dimension;
import java.awt.Font;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

public final class StatusBar
extends JPanel
implements Observer {
    private JTextField statusField;
    private JProgressBar progressBar;
    private volatile boolean dirty = false;
    private static final Font font = new Font("dialog", Font.PLAIN, 12);
    /**
     * Stays null until the first update; the refresher reads it only after the dirty flag is set.
     */
    volatile CalculationStatus model;

    public StatusBar() {
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.statusField = new JTextField();
        this.statusField.setBorder(new BevelBorder(BevelBorder.LOWERED));
        this.statusField.setEditable(false);
        this.statusField.setFont(font);
        this.add(this.statusField);
        this.progressBar = new JProgressBar();
        this.progressBar.setBorder(new BevelBorder(BevelBorder.LOWERED));
        Dimension progressBarPrefDim = this.progressBar.getPreferredSize();
        // Gives the progress bar the same preferred height as the text field so the row lines up.
        progressBarPrefDim.height = this.statusField.getPreferredSize().height;
        this.progressBar.setPreferredSize(progressBarPrefDim);
        this.add(this.progressBar);
        // the display is refreshed periodically, not on every status change
        new Timer(250, new StatusBarRefresher(this, null)).start();
    }

    public final void update(Observable o, Object arg) {
        // the model first, so the timer never sees the flag without it
        this.model = (CalculationStatus)o;
        this.dirty = true;
    }

    static boolean isDirty(StatusBar statusBar) {
        return statusBar.dirty;
    }

    static JTextField getStatusField(StatusBar statusBar) {
        return statusBar.statusField;
    }

    static JProgressBar getProgressBar(StatusBar statusBar) {
        return statusBar.progressBar;
    }

    /**
     * Returns the value it stored.
     */
    static boolean setDirty(StatusBar statusBar, boolean dirty) {
        statusBar.dirty = dirty;
        return dirty;
    }
}
