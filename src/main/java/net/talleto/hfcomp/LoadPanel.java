/*
 * Holds the image-loading controls: an open button with a read-only file name, the loaded image
 * size, and editable horizontal and vertical scale fields. Loading an image or editing a scale
 * writes into the shared HFCompressor state and fires the change notifier. Other code observes
 * that notifier through getChangeNotifier, while the panel itself observes both scale fields
 * through update.
 */
package net.talleto.hfcomp;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.talleto.hfcomp.i18n.I18n;

public final class LoadPanel extends JPanel implements Observer 
{
    private File currentFile = null;

    private BorderlessTextField fileNameField;

    private BorderlessTextField sizeField;
    
    private JDoubleField hScaleField;

    private JDoubleField vScaleField;
 
    private ChangeNotifier changeNotifier;    

    /**
     * Finds which scale field changed by comparing the caller with each field's observable. It
     * copies that value into the matching HFCompressor scale and fires a change; a caller that
     * matches neither field is ignored.
     */
    public final void update(Observable caller, Object arg) 
    {
	if (caller == this.hScaleField.getObservable()) {
	    HFCompressor.horizontalScale = this.hScaleField.getValue();
            changeNotifier.fireChange(1);
	} 
	if (caller == this.vScaleField.getObservable()) {
	    HFCompressor.verticalScale = this.vScaleField.getValue();
            changeNotifier.fireChange(1);
	}
    }

    public LoadPanel() 
    {
        // Starts as the working directory. After a load it becomes the chosen image, and
        // JFileChooser then opens in that file's parent directory.
        this.currentFile = HFCompressor.getWorkingDirectory();
        
        this.setAlignmentX(Component.RIGHT_ALIGNMENT);

        changeNotifier = new ChangeNotifier(this);

        this.setBorder(BorderFactory.createTitledBorder(
                I18n.sharedBundle().getString("LoadGUI-Title")));

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        JPanel iopanel = new JPanel();
        iopanel.setAlignmentX(Component.RIGHT_ALIGNMENT);        
        iopanel.setLayout(new BoxLayout(iopanel, BoxLayout.X_AXIS));
        
        JButton openButton = new JButton(I18n.sharedBundle().getString("LoadGUI-OpenButton"));
        iopanel.add(openButton);
        openButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                LoadPanel.this.openFile();                
            }            
        });

	this.fileNameField = new BorderlessTextField(20);
        this.fileNameField.restoreBorder();
	this.fileNameField.setEditable(false);	
        iopanel.add(this.fileNameField);
        
        this.add(iopanel);
        
        JPanel sizePanel = new JPanel();
        sizePanel.setAlignmentX(Component.RIGHT_ALIGNMENT);        
        sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
        sizePanel.add(new JLabel(I18n.sharedBundle().getString("LoadGUI-ImageSize")));
        
	this.sizeField = new BorderlessTextField(10);
	this.sizeField.setEditable(false);
        this.sizeField.setText("---");        
	sizePanel.add(this.sizeField);

        this.add(sizePanel);
        
        JPanel scalePanel = new JPanel();
        scalePanel.setAlignmentX(Component.RIGHT_ALIGNMENT);
	scalePanel.setLayout(new BoxLayout(scalePanel, BoxLayout.X_AXIS));

	scalePanel.add(new JLabel(I18n.sharedBundle().getString("LoadGUI-HScale")));
        // Both scale fields are seeded from the current HFCompressor values, so they show the
        // global state at construction.
        this.hScaleField = new JDoubleField(HFCompressor.horizontalScale);
	this.hScaleField.getObservable().addObserver(this);
	scalePanel.add(this.hScaleField);

	scalePanel.add(new JLabel(I18n.sharedBundle().getString("LoadGUI-VScale")));
	this.vScaleField = new JDoubleField(HFCompressor.verticalScale);
	this.vScaleField.getObservable().addObserver(this);
	scalePanel.add(this.vScaleField);

        this.add(scalePanel); 
    }
    
    /**
     * Shows an image chooser, and nothing changes on cancel. If building the Workpiece throws, an
     * error dialog appears and the method returns before any state is touched. Otherwise the new
     * field becomes HFCompressor.currentField, the name and a size such as "640 x 480" are shown,
     * the pack GUI is enabled and a change is fired.
     */
    private void openFile() 
    {
	JFileChooser fc;
	(fc = new JFileChooser(currentFile)).setFileFilter(new ImageFileFilter());
	    
	int retval = fc.showOpenDialog(null);

        Workpiece newField = null;
	
	if (retval == JFileChooser.APPROVE_OPTION) {

	    File nextFile = fc.getSelectedFile();
            
            try {
                newField = new Workpiece(nextFile.getAbsolutePath());
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, 
                        I18n.sharedBundle().getString("LoadGUI-ErrorFrame-Title") + e.getMessage(),
                        I18n.sharedBundle().getString("LoadGUI-ErrorFrame-Text"),
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
	    // The global field is replaced before the size text is built, because that text reads the
	    // field back from HFCompressor.
	    HFCompressor.currentField = newField;
	    
	    this.currentFile = nextFile;
	    fileNameField.setText(nextFile.getName());
	    sizeField.setText(new StringBuffer().append(HFCompressor.currentField.
                        getWidth()).append(" x ").append(HFCompressor.currentField.getHeight())
                        .toString());
 
	    // HFCompressor.myPackGui must already be set by the time a file is opened.
	    HFCompressor.myPackGui.setEnabled(true);
            changeNotifier.fireChange(1);            
	} 
    }

    public final Observable getChangeNotifier() 
    {
        return changeNotifier;
    }

    public final File getCurrentFile() 
    {
        return this.currentFile;
    }
}
