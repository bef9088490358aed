/*
 * A Swing panel where the user sets the object count, picks one of two exporter tabs, sees the
 * estimated file size and starts an export to a .pov or .inc file. The count field writes
 * HFCompressor.bladesAmount when Enter is pressed or focus is lost, and the tab listener sets
 * HFCompressor.myExporter. The Export button commits the count, asks for a file and runs
 * HFCompressor.grid.povExport on a new thread. The Observer from getAbilityObserver takes a
 * Boolean that turns all controls and the size label on or off together.
 */
package net.talleto.hfcomp;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import net.talleto.hfcomp.i18n.I18n;

/**
 * The object export GUI
 */
public class ExportGUI extends JPanel {
    private JLabel jlFileSize;
    private JButton jbExport;
    private JTabbedPane jtp;
    /**
     * Element i is the exporter shown in tab i; tabChanged relies on this order to map the
     * selected index back to an exporter.
     */
    private Vector exporters;
    /**
     * Start location for the file chooser: set from HFCompressor.getDefaultFile, then replaced by
     * each file an export thread finishes with.
     */
    private File oldF = null;
    private TextFieldDisplay tfObjectsNumber;
    private SlopeGradientSlider gs;

    /**
     * Runs the export off the Swing event thread, so the window keeps repainting while the file is
     * written.
     */
    static class ExportThread extends Thread {
        File destinationFile;
        private final ExportGUI exportGui;

        ExportThread(ExportGUI exportGui) {
            this.exportGui = exportGui;
        }

        public void setFile(File f) {
            destinationFile = f;
        }

        public void run() {
            HFCompressor.grid.povExport(destinationFile);
            // povExport handles its own write errors and returns, so this line runs once povExport
            // returns, whatever the outcome.
            exportGui.oldF = destinationFile;
        }
    }

    /**
     * Called when an export to f has finished: f becomes the next chooser's start, as in
     * ExportThread.
     */
    static void exportFinished(ExportGUI exportGui, File f) {
        exportGui.oldF = f;
    }
    
    /**
     * Input is trimmed before parsing: "  250 " sets bladesAmount to 250 and refreshes the size.
     * "0", "-3" or "abc" put the current bladesAmount back into the field and leave the size label
     * unchanged.
     */
    private void numberChanged() {
        try {
        	int newBlades = Integer.parseInt(tfObjectsNumber.getText().trim());
        	if (newBlades > 0) {
        		HFCompressor.bladesAmount = newBlades;
        		updateStats(true);
        	} else {
        		tfObjectsNumber.setText(""+HFCompressor.bladesAmount);
        	}
        } 
        catch (NumberFormatException ex) {
        	tfObjectsNumber.setText(""+HFCompressor.bladesAmount);
		}
    }

    /**
     * This and the focus listener below both commit the typed count, so Enter and tabbing away act
     * the same.
     */
    private ActionListener numberChangedAL = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			numberChanged();
		}
    };
    private FocusListener numberChangedFL = new FocusListener() {
		public void focusGained(FocusEvent e) {}
		public void focusLost(FocusEvent e) {
			numberChanged();
		} 
    };
    
    /**
     * Starts the exportation
     * as soon as the Export button is pressed.
     */
    private ActionListener exportRequested = new ActionListener() {
        public final void actionPerformed(ActionEvent e) {
            // Commits any typed but uncommitted count, so the export and its header use the number
            // shown in the field.
            numberChanged();
            // A null oldF makes the chooser open in the platform's default directory.
            JFileChooser fc = new JFileChooser(oldF);
            fc.setFileFilter(new povFileFilter(ExportGUI.this));
            int returnVal = fc.showSaveDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                // export in a separate thread
                ExportThread saver = new ExportThread(ExportGUI.this);
                saver.setFile(fc.getSelectedFile());
                saver.start();
            }
        }
    };

    /**
     * Updates the 'stat's : filesize primarily
     */
    public final void updateStats(boolean active) {
        // Skips calls made before the constructor has created the label.
        if (jlFileSize != null) {
            if (active) jlFileSize.setText(HFCompressor.humanReadableInteger(HFCompressor.getFileSize()) + "bytes");
            else jlFileSize.setText("---");
        }
    }

    /**
     * Updates the current exporter when a new exporter tab has been selected
     */
    public ChangeListener tabChanged = new ChangeListener() {
        public final void stateChanged(ChangeEvent e) {
            // Casting is needed because the Vector is raw.
            HFCompressor.myExporter = (PovrayExporter) exporters.elementAt(jtp.getSelectedIndex());
            updateStats(true);
        }
    };
    
    /**
     * Creates the GUI Interface
     */
    public ExportGUI() {
        super();
        oldF = HFCompressor.getDefaultFile();

        setBorder(BorderFactory.createTitledBorder(I18n.getResource().getString("ExportGUI-Title")));

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setAlignmentX(Component.RIGHT_ALIGNMENT);

        JPanel countPanel = new JPanel();
        countPanel.setOpaque(false);
        countPanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
        countPanel.add(new JLabel(I18n.getResource().getString("ExportGUI-NumObjects")));
        tfObjectsNumber = new TextFieldDisplay(10);
        tfObjectsNumber.setText(""+HFCompressor.bladesAmount);
        tfObjectsNumber.addActionListener(numberChangedAL);
        tfObjectsNumber.addFocusListener(numberChangedFL);
        tfObjectsNumber.setEditable(true);
        countPanel.add(tfObjectsNumber);
        // Creates the Slope Gradient Panel
        gs = new SlopeGradientSlider();
        countPanel.add(gs);
        add(countPanel);
        //Creates the set of tabs (one per exporter)
        jtp = new JTabbedPane();
        jtp.setAlignmentX(Component.RIGHT_ALIGNMENT);
        jtp.setOpaque(false);
        // The insertion order here fixes the tab order. Both exporters share the slider gs.
        exporters = new Vector<>();
        exporters.add(new CrossedTrianglesExporter(gs));
        exporters.add(new MakeBladeExporter(gs));
        for (int i = 0; i < exporters.size(); i++) {
            PovrayExporter t = (PovrayExporter) exporters.elementAt(i);
            jtp.addTab(t.getName(), t.getJPanel());
        }
        // The listener is added only after the tabs exist. Adding the first tab already selects it
        // without firing this listener, so the next line sets the exporter for tab 0 itself.
        jtp.addChangeListener(tabChanged);
        HFCompressor.myExporter = (PovrayExporter) exporters.elementAt(0);

        add(jtp);

        JPanel statusP = new JPanel();
        statusP.setAlignmentX(Component.RIGHT_ALIGNMENT);
        statusP.setOpaque(false);
        statusP.add(new JLabel(I18n.getResource().getString("ExportGUI-FileSize")));
        // Shows "---" until an enable event calls updateStats(true).
        jlFileSize = new JLabel("---");
        statusP.add(jlFileSize);

        jbExport = new JButton(I18n.getResource().getString("ExportGUI-ExportButton"));
        jbExport.addActionListener(exportRequested);
        statusP.add(jbExport);
        add(statusP);
    }

    /**
     * Enables or disables the export GUI
     *
     * @param active true if the whole export gui is to turn in the active state
     */
    public void setEnabled(boolean active) {
        // Overrides JComponent.setEnabled so that enabling or disabling the panel also reaches the
        // tabs, slider, button, field and every exporter panel.
        setBackground(active ? HFCompressor.lightGray : HFCompressor.darkGray);
        jtp.setEnabled(active);
        gs.setEnabled(active);
        jbExport.setEnabled(active);
        tfObjectsNumber.setEnabled(active);
        // When disabled, the field takes the same dark background as the panel.
        tfObjectsNumber.setOpaque(active);
        tfObjectsNumber.setBackground(active?Color.white:HFCompressor.darkGray);
        for (int i = 0; i < exporters.size(); i++)
            ((PovrayExporter) exporters.elementAt(i)).setEnabled(active);
    }

    /**
     * gets an Observer object that updates
     * the state of this ExportGUI object according
     * to the changes in the Observed object
     *
     * @return an observer object (True,False) -> Enabled,Disabled
     */
    public Observer getAbilityObserver() {
        return disEnabledObserver;
    }

    /**
     * Enables or disables the GUI authoriZing the object export
     */
    private Observer disEnabledObserver = new Observer() {
        public void update(Observable o, Object arg) {
            // The observed object must pass a Boolean. A null or other type throws here.
            boolean active = ((Boolean) arg).booleanValue();
            setEnabled(active);
            updateStats(active);
        }
    };

    /**
     * A convenient file filter above the standard file chooser
     * Allows to filter the files by extension.
     * Considers only *.pov and *.inc files.
     */
    private static class povFileFilter extends FileFilter {
        private final ExportGUI exportGui;

        private povFileFilter(ExportGUI exportGui) {
            this.exportGui = exportGui;
        }

        /**
         * Directories are accepted so the user can browse into them. The extension check is
         * case-insensitive: "scene.POV" has its dot at 5 and gives "pov", so it is accepted.
         * ".pov" is rejected because the dot is at 0, and "scene." is rejected because the dot is
         * the last character.
         */
        public boolean accept(File f) {
            if (f != null) {
                if (f.isDirectory()) return true;
                String fn = f.getName();
                int i = fn.lastIndexOf('.');
                if (i > 0 && i < fn.length() - 1) {
                    String extension = fn.substring(i + 1).toLowerCase();
                    if (extension.equals("pov")) return true;
                    if (extension.equals("inc")) return true;
                }
            }
            return false;
        }

        /* (non-Javadoc)
         * @see javax.swing.filechooser.FileFilter#getDescription()
         */
        public String getDescription() {
            return "Pov-Ray (*.pov;*.inc)";
        }
    }

}
