package net.talleto.hfcomp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.talleto.hfcomp.i18n.I18n;

/**
 * The mask GUI will allow to specify a global bitmap mask
 * which is applied to the main height field.
 */
public class JMaskGUI extends JPanel {

	private JCheckBox checkBox;
	private JButton button;
	private JTextField fileName;
	private File oldF=null; // path to last mask file chosen
	private MyObservable maskChanged;
	
	/**
	 * "No mask" is represented by a NullTable2D rather than null.
	 */
	private Table2D myTable= new NullTable2D();
	
	public  JMaskGUI() {
		super();
		// While oldF equals the default directory, loadFailure() treats it as "no mask loaded
		// yet".
		oldF=HFCompressor.getDefaultFile();
		this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
		checkBox=new JCheckBox(I18n.getResource().getString("MaskGUI-Label"));
		checkBox.addActionListener(boxClicked);
		checkBox.setOpaque(false);
		this.add(checkBox);
		button=new JButton(I18n.getResource().getString("MaskGUI-Button"));
		button.addActionListener(buttonClicked);
		button.setOpaque(false);
		this.add(button);
		fileName=new JTextField(10);
		fileName.setEditable(false);
		fileName.setOpaque(false);
		this.add(fileName);
		this.setOpaque(false);
		// HFCompressor.myLoadGui must already exist when this panel is constructed.
		HFCompressor.myLoadGui.getObservable().addObserver(loadedNewHF);
		maskChanged= new MyObservable(this);
	}

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		checkBox.setEnabled(enabled);
		// Button and name are enabled only when both the panel is enabled and the checkbox is
		// selected.
		button.setEnabled(enabled&checkBox.isSelected());
		fileName.setEnabled(enabled&checkBox.isSelected());
	}

	private ActionListener boxClicked=new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
			// ensure that button and fileName are only enabled when checkbox
			// is checked
			button.setEnabled(checkBox.isSelected());
			fileName.setEnabled(checkBox.isSelected());
			// if checkBox got enabled, prompt for mask if 
			// no mask has been defined yet. Else apply current mask.
			if (checkBox.isSelected())
				{
					// An empty name means no mask has been chosen yet. Otherwise the stored table
					// is applied again without prompting.
					if (fileName.getText().equals(""))
							promptForMask();
					else {
						HFCompressor.mainHeightField.setMask(myTable);
						maskChanged.change();
                    }
                    } else {
				// Unchecking clears the height field's mask but keeps myTable, so checking again
				// restores it. Both branches need HFCompressor.mainHeightField to be set.
				HFCompressor.mainHeightField.setMask(new NullTable2D());
				maskChanged.change();
			}			
		}
	};
	
	private ActionListener buttonClicked= new ActionListener() {

		public void actionPerformed(ActionEvent arg0) {
			promptForMask();			
		}
		
	};
	
	/**
	 * This method prompts for a new mask and checks
	 * if it matches the size of the height field.
	 */
	private void promptForMask() {
		// get filename from user
		JFileChooser chooser=new JFileChooser(oldF);
        chooser.setFileFilter(new ImageFileFilter());
        int returnVal=chooser.showOpenDialog(null);
        Table2D t=null;
        File selectedFile=null;
        if (returnVal==JFileChooser.APPROVE_OPTION)
            {
                selectedFile=chooser.getSelectedFile();
				try {
					t=new Table2D(selectedFile.getAbsolutePath());

					// The mask must match the height field's pixel size on both axes. A mismatch
					// takes the same error path as an unreadable file.
					if ((t.pixelSizeX != HFCompressor.mainHeightField.getPixelSizeX())||
					 (t.pixelSizeZ != HFCompressor.mainHeightField.getPixelSizeZ()))
						throw new Exception(I18n.getResource().getString("MaskGUI-WrongMaskSize"));
				} catch (Exception ex) {
                    JOptionPane.showMessageDialog(null,I18n.getResource().getString("LoadGUI-ErrorFrame-Title")+ex.getMessage(),I18n.getResource().getString("LoadGUI-ErrorFrame-Text"),JOptionPane.ERROR_MESSAGE);
                    loadFailure();
                    return;
				}
				// State changes only after a successful load; on failure the previous mask and
				// file stay in place.
				myTable=t;
				HFCompressor.mainHeightField.setMask(t);
                oldF=selectedFile;
                fileName.setText(selectedFile.getName());
				// notify changes to listening parties
				maskChanged.change();
            } else loadFailure();		
	}
	
	public Observable getObservable() {
		return maskChanged;
	}

	/*
	 * This method indicates that it 
	 * was not possible to load the selected mask. If no mask has been 
	 * loaded yet, usage gets disabled.
	 */
	private void loadFailure() {
        // Unchecks only when no mask file has been picked since the last reset; otherwise the
        // earlier mask stays usable.
        if (oldF.equals(HFCompressor.getDefaultFile())) {
            checkBox.setSelected(false);
            button.setEnabled(false);
		}
	}

	/**
	 * This method is called by the MV architecture ( loadedNewHF )
	 * and resets the GUI
	 */
	public void eraseMask() {
        // Resets this panel's state only and does not notify maskChanged.
        myTable= new NullTable2D();
        oldF=HFCompressor.getDefaultFile();
        fileName.setText("");
        loadFailure();
	}
	
	// called by LoadGui
	private Observer loadedNewHF=new Observer() {
		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable arg0, Object arg1) {
			// state 1 is a new height field; a scale edit (state 2) keeps the mask
			if (Integer.valueOf(1).equals(arg1)) eraseMask();
		}
	};

	/*
	 * small Observable class to notify changes to Mask
	 */
	private static class MyObservable extends Observable {
		private final JMaskGUI owner;

		private MyObservable(JMaskGUI myOwner) {
			owner = myOwner;
		}

		protected void change() {
			// setChanged() is required for notifyObservers() to reach anyone.
			setChanged();
			this.notifyObservers();
		}
	};
}
