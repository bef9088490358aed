package net.talleto.hfcomp;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.talleto.hfcomp.i18n.I18n;

/**
 * This class includes a panel for entering the leaf height. The value is
 * shared between all instances through a static observable.
 */
class JLeafHeight extends JPanel {
	public JLeafHeight(double initialValue) {
		super();
		this.add(new JLabel(I18n.getResource().getString("LeafHeight-Label")));
		jdf= new JDoubleField();
		jdf.setValue(initialValue);
		// Negative heights are rejected and revert to the previous value.
		jdf.setMinValidValue(0);
		this.add(jdf);
		
		jdf.getObservable().addObserver(guiChanged);
		myObservable.addObserver(valueChanged);
	}

	public double getValue() {
		return jdf.getValue();
	}
	
	/**
	 * Static: every JLeafHeight shares this value, so an edit in one panel rewrites the field in
	 * every other one. Each instance adds an observer here and never removes it.
	 */
	private static ObservableDouble myObservable= new ObservableDouble();
	
	private Observer valueChanged= new Observer() {
		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable arg0, Object arg1) {
			// setValue() does not notify, so this does not echo back into guiChanged.
			jdf.setValue(myObservable.getValue());
		}
	};
	
	private Observer guiChanged= new Observer() {
		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable arg0, Object arg1) {
			myObservable.setValue(jdf.getValue());
		}
	};
	
	private JDoubleField jdf;
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled) {
		jdf.setEnabled(enabled);
	}
}
