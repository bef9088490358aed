/*
 * Swing panel whose slider sets the shared HFCompressor.areaCoverage through an exponential
 * mapping and shows it as a percent. A static observable holds the slider position. Moving the
 * slider in any instance updates the global coverage, then moves the slider and text of every
 * other instance.
 */
package net.talleto.hfcomp;

import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.talleto.hfcomp.i18n.I18n;

class CoverRateGUI extends JPanel
{
	private JSlider sl;
	private JTextField tf;
	private JDoubleField widthField;
	
	private final int NUMBER_OF_TICKS = 100;
	private static ObservableValue myObservable = new ObservableValue();
	private static ObservableDouble widthModel = new ObservableDouble();
	
	public CoverRateGUI()
	{
		add(new JLabel("Largeur brins: "));
		widthField = new JDoubleField(0.1);
		
		add(new JLabel(I18n.getResource().getString("CoverRate-AreaCoverage")));
		sl = new JSlider();
		sl.setMinimum(0);
		sl.setMaximum(100);
		// 100·ln100/ln300 is about 80.7, truncated to 80; it is the position the mapping in
		// updateValues would need for a coverage of 1.
		sl.setValue((int)(100 * Math.log(100) / Math.log(300)));
		sl.setMajorTickSpacing(20);
		sl.setPaintTicks(true);
		sl.addChangeListener(sliderMoved);
		add(sl);
		tf = new JTextField(7);
		tf.setText("100 %");
		tf.setEditable(false);
		add(tf);
		
		myObservable.addObserver(valueChanged);
	}
	
	private final DecimalFormat percentFormat = new DecimalFormat("#.# %");
	
	private ChangeListener sliderMoved = new ChangeListener()
	{	
		public void stateChanged(ChangeEvent e)
		{
			updateValues();
		}
	};
	
	private void updateValues()
	{
		// exponential mapping of the slider position to the area coverage
		HFCompressor.areaCoverage = Math.pow(300, sl.getValue() / 100.) / 100;
		tf.setText(percentFormat.format(HFCompressor.areaCoverage));
		// This also notifies this instance; setting a slider to its current value fires no change
		// event, so the round trip stops there.
		myObservable.setValue(sl.getValue());
	}
	
	public void setEnabled(boolean b)
	{
		sl.setEnabled(b);
		tf.setEnabled(b);
        widthField.setEnabled(b);
	}
	
	private Observer valueChanged = new Observer()
	{
		// keeps every instance in sync with the shared slider value
		public void update(Observable source, Object o)
		{
			sl.setValue(myObservable.getValue());
			tf.setText(percentFormat.format(HFCompressor.areaCoverage));
		}
	};
	
	private static class ObservableValue extends Observable
	{
		private int value;
		
		void setValue(int value)
		{
			this.value = value;
			setChanged();
			notifyObservers();
		}
		
		int getValue()
		{
			return value;
		}
	}
}
