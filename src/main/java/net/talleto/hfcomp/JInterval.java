package net.talleto.hfcomp;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A pair of JDoubleFields which allows to define an interval between a
 * minimum and a maximum value (min and max bound, and low and high value)
 * The interval may be specified textually, and may be obtained from
 * getLowValue() and getHighValue().
 */
public class JInterval extends JPanel {
	// minimal and maximal possible values for this interval
	private double minValue;
	private double maxValue;
	
	// lower and higher value of this interval, may serve for decision
	// minValue <= lowValue <= highValue <= maxValue
	private double lowValue;
	private double highValue;
	
	// some frames containing the actual textual representations
	private JDoubleField lowField;
	private JDoubleField highField;
	
	// helpers for synching with model
	private ObservableDouble lowObservable= new ObservableDouble();
	private ObservableDouble highObservable= new ObservableDouble();
	
	public JInterval(double minDbl,double maxDbl,double lowDbl,double highDbl) {
		// pull in parameters
		minValue= minDbl;
		maxValue= maxDbl;
		lowValue= lowDbl;
		highValue= highDbl;

		// set up the textfields		
		lowField= new JDoubleField(lowValue);
		lowField.setMinValidValue(minValue);
		lowField.setMaxValidValue(highValue);
		// Each edit travels field -> ObservableDouble -> value observer, which rewrites the field
		// and moves the other field's bound. E.g. a low of 2 makes a later high of 1 revert.
		lowField.getObservable().addObserver(lowGuiChanged);
		lowObservable.addObserver(lowValueChanged);
		this.add(lowField);

		this.add(new JLabel(" - "));
		
		highField= new JDoubleField(highValue);
		highField.setMinValidValue(lowValue);
		highField.setMaxValidValue(maxValue);
		highField.getObservable().addObserver(highGuiChanged);
		highObservable.addObserver(highValueChanged);
		this.add(highField);
	}
	/**
	 * @return Getter for lowValue
	 */
	public double getLowValue() {
		// Reads the field, because lowValue/highValue are only set by the constructor.
		return lowField.getValue();
	}

	/**
	 * @return Getter for highValue
	 */
	public double getHighValue() {
		return highField.getValue();
	}
	
	public void setEnabled(boolean flag) {
		lowField.setEnabled(flag);
		highField.setEnabled(flag);
	}
	
	/*
	 * These observers will change the GUI elements and prevent the
	 * two textfields from overlapping, according to the following "limit"
	 * diagram:
	 * minvalue ---- lowValue ---- highValue ---- maxValue
	 * 
	 * This is handled by setMin(Max)ValidValue ( overridding the field's default
	 * validation ).
	 */
	private Observer lowValueChanged= new Observer() {
		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable arg0, Object arg1) {
			// setValue() does not notify, so writing back into the field does not start another
			// update loop.
			lowField.setValue(lowObservable.getValue());
			highField.setMinValidValue(lowObservable.getValue());
		}
	};
	
	private Observer lowGuiChanged= new Observer() {
		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable arg0, Object arg1) {
			lowObservable.setValue(lowField.getValue());
		}
	};
	
	private Observer highValueChanged= new Observer() {
		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable arg0, Object arg1) {
			highField.setValue(highObservable.getValue());
			lowField.setMaxValidValue(highObservable.getValue());
		}
	};
	
	private Observer highGuiChanged= new Observer() {
		/* (non-Javadoc)
		 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
		 */
		public void update(Observable arg0, Object arg1) {
			highObservable.setValue(highField.getValue());
		}
	};
}
