package net.talleto.hfcomp;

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

/**
 * This is a Panel to load a height field file and display resulting image size
 */
public class LoadGUI extends JPanel implements Observer {
	private TextFieldDisplay jtfFileName;
	private TextFieldDisplay jlSize;

	private JDoubleField jtfHorizontalScale;
	private JDoubleField jtfVerticalScale;
	/**
	 * Starts at the default directory and changes only after a successful load; it is the
	 * chooser's start folder.
	 */
	private File oldF = null; // path to last hf file chosen
	private LoadGUIObservable observable; // for observers that are interested in new hf files
 
	public LoadGUI() {
		super();
		oldF = HFCompressor.getDefaultFile();
		this.setAlignmentX(RIGHT_ALIGNMENT);
		
		observable= new LoadGUIObservable(this);
		this.setBorder(
			BorderFactory.createTitledBorder(
				I18n.getResource().getString("LoadGUI-Title")));
		this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		// first add a button and a textfield
		JPanel panpan= new JPanel();
		panpan.setAlignmentX(RIGHT_ALIGNMENT);
		panpan.setLayout(new BoxLayout(panpan,BoxLayout.X_AXIS));
		JButton jbFileOpen=new JButton(I18n.getResource().getString("LoadGUI-OpenButton"));
		panpan.add(jbFileOpen);
		jbFileOpen.addActionListener(
			new ActionListener() {
				public final void actionPerformed(ActionEvent evt) {
					fileRequest();
				}
			});
		// this one is for displaying filename		
		jtfFileName=new TextFieldDisplay(20);
		jtfFileName.revertToDefaultBorder();
		jtfFileName.setEditable(false);
		panpan.add(jtfFileName);
		this.add(panpan);
		
		// this pane contains the image size which will be kept from
		// the grey image
		panpan= new JPanel();
		panpan.setAlignmentX(RIGHT_ALIGNMENT);
		panpan.setLayout(new BoxLayout(panpan,BoxLayout.X_AXIS));		
		panpan.add(new JLabel (I18n.getResource().getString("LoadGUI-ImageSize")));
		jlSize=new TextFieldDisplay(10);
		jlSize.setEditable(false);
		jlSize.setText("---");
		panpan.add(jlSize);
		this.add(panpan);

		// horizontal scale
		panpan= new JPanel();
		panpan.setAlignmentX(RIGHT_ALIGNMENT);
		panpan.setLayout(new BoxLayout(panpan,BoxLayout.X_AXIS));

		panpan.add(new JLabel(I18n.getResource().getString("LoadGUI-HScale")));
		jtfHorizontalScale=new JDoubleField(HFCompressor.horizontalScale);
		jtfHorizontalScale.getObservable().addObserver(this);
		panpan.add(jtfHorizontalScale);
	
		// vertical scale
		panpan.add(new JLabel(I18n.getResource().getString("LoadGUI-VScale")));
		jtfVerticalScale=new JDoubleField(HFCompressor.verticalScale);
		jtfVerticalScale.getObservable().addObserver(this);
		panpan.add(jtfVerticalScale);

		this.add(panpan);
	}
		
	private void fileRequest() {
        JFileChooser chooser=new JFileChooser(oldF);
        chooser.setFileFilter(new ImageFileFilter());
        int returnVal=chooser.showOpenDialog(null);
        Plaque p=null;
        File selectedFile=null;
        
        if (returnVal==JFileChooser.APPROVE_OPTION)
            {
                selectedFile=chooser.getSelectedFile();
                try {
                    // If Plaque fails to load, an error is shown and nothing changes; the previous
                    // height field stays current.
                    p=new Plaque(selectedFile.getAbsolutePath());                   
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(null,I18n.getResource().getString("LoadGUI-ErrorFrame-Title")+ex.getMessage(),I18n.getResource().getString("LoadGUI-ErrorFrame-Text"),JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                // The new height field is stored before observers run, so listeners such as
                // JMaskGUI see it when they are notified.
                HFCompressor.mainHeightField=p;
                oldF=selectedFile;
                this.jtfFileName.setText(selectedFile.getName());
                this.jlSize.setText("" + HFCompressor.mainHeightField.getPixelSizeX()
									+ " x " + HFCompressor.mainHeightField.getPixelSizeZ());
                // enable the mapping
				HFCompressor.myPackGui.setEnabled(true);				
				
				// A new file sends state 1 and a scale edit state 2, so observers can tell them
				// apart by the argument.
				this.observable.newState(1);
            }
            // if abort: do nothing
	}

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable arg0, Object arg1) {
		// A single observer serves both scale fields and tells them apart by comparing the
		// observable's identity. Focus loss without an edit still notifies and re-sends state 2.
		if (arg0 == jtfHorizontalScale.getObservable()) {
			// No bounds are set on the scale fields, so 0 or negative scales are accepted.
			HFCompressor.horizontalScale=jtfHorizontalScale.getValue();
				observable.newState(2);
		}
		if (arg0 == jtfVerticalScale.getObservable()) {
			HFCompressor.verticalScale=jtfVerticalScale.getValue();
			observable.newState(2);
		}
	}

	/**
	 * Getter so that observer can register themselves
	 * @return the observable registry for this GUI component
	 */
	public Observable getObservable() {
		return observable;
	}

	/**
	 * @return getter for oldF
	 */
	public File getFile() {
		return oldF;
	}
	
	// Observer wrapper for all the Observers who want
	// to get informed when a new hf has been loaded
	private static class LoadGUIObservable extends Observable {
		// state of the last change, passed on to the observers
		int myState;
		
		private final LoadGUI owner;

		private LoadGUIObservable(LoadGUI creator) {
			super();
			owner = creator;
			myState= 0;
		}

		public void newState(int state) {
			myState=state;
			// Without setChanged(), the Integer state would not reach the observers.
			this.setChanged();
			this.notifyObservers(new Integer(state));
		}

	}
}
