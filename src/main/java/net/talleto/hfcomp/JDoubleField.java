package net.talleto.hfcomp;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field holding a double value; valid changes are passed on
 * through getObservable().
 */
public class JDoubleField extends JTextField {
	
	/**
	 * Last accepted value; the displayed text may differ from it until it is validated.
	 */
	private double myValue;
	
	/**
	 * Internal observable, used to transmit changes to third parties.
	 */
	private ChangeNotifier obs;
	private boolean hasActionListener;
	private boolean hasFocusListener;
 
	private double minValidValue= Double.NEGATIVE_INFINITY;
	private double maxValidValue= Double.POSITIVE_INFINITY;

	public JDoubleField() {
		completeCreation();
	}
	
	public JDoubleField(double init) {
		completeCreation();
		setValue(init);
	}
	
	private void completeCreation() {
		this.setColumns(10);
		// super is used because this class's own addActionListener/addFocusListener would reject a
		// second listener.
		super.addActionListener(new ValueValidated());
		super.addFocusListener(new MyFocusListener());
		// Set only after the internal listeners are attached; from here on, every external
		// add*Listener call throws.
		hasActionListener= true;
		hasFocusListener= true;
		obs= new ChangeNotifier(this);
	}
	
	public void setValue(double initializer) {
		// Sets text and value without range checking and without notifying observers; only
		// checkNewValue() notifies.
		this.setText(Double.toString(initializer));
		myValue= initializer;
	}
	
	public void setMinValidValue(double min) {
		// A bound that would not stay strictly below the current max is ignored silently, e.g. min
		// 5 while max is 3.
		if (min < maxValidValue) minValidValue=min;
	}
	
	public void setMaxValidValue(double max) {
		// A bound that would not stay strictly above the current min is ignored silently.
		if (max > minValidValue) maxValidValue= max;
	}
	
	/**
	 * @return getter for myValue
	 */
	public double getValue() {
		return myValue;
	}
	
	/**
	 * @return the observable notified on valid value changes
	 */
	public Observable getObservable() {
		return obs;
	}
	
	private class ValueValidated implements ActionListener {
		/* (non-Javadoc)
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent arg0) {
			checkNewValue();
		}
	}
	
	private class MyFocusListener implements FocusListener {
		/* (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
		 */
		public void focusLost(FocusEvent arg0) {
			checkNewValue();
		}
		
		/* (non-Javadoc)
		 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
		 */
		public void focusGained(FocusEvent arg0) {
			// Selecting everything on focus makes typing replace the old value.
			selectAll();
		}
	}
	
	/**
	 * This method is called everytime the textfield loses the focus
	 *  or the Value is validated. If the input was invalid, the value is reset to previous 
	 *  valid value, else the new value is put out to observers.
	 */
	private void checkNewValue() {
		// Unparsable text (e.g. "1e") or a value outside the inclusive range restores the last
		// valid value. A valid value always notifies, even when it equals the previous one, e.g.
		// on focus loss without an edit.
		double newvalue= 0.0;
		try {
			newvalue= Double.valueOf(this.getText()).doubleValue();
		}
		catch (NumberFormatException e) {
			setValue(myValue);
			return;
		}
		// field is valid if within [minValid,maxValid] range
		if ((newvalue < minValidValue) || (newvalue > maxValidValue)) {
			setValue(myValue);
		} else {
			myValue=newvalue;
			obs.notifyChange();
		}
	}
	
	public void setEnabled(boolean setVal) {
		super.setEnabled(setVal);
		// Disabled fields are drawn with HFCompressor.darkGray.
		setBackground(setVal?Color.white:HFCompressor.darkGray);
	}

	/**
	 * Usual method to initialize a filter for the applied text.
	 */
	protected Document createDefaultModel() {
		return new DoubleDocument();
	}

	/**
	 * This subclass of PlainDocument will filter characters allowed in a text field
	 * which should only contain valid ( numeric ) double values.
	 */
	private static class DoubleDocument extends PlainDocument {
		JDoubleField myJDF;
		
		/* (non-Javadoc)
		 * @see javax.swing.text.AbstractDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		// filter out bad input
		public void insertString(int offset, String s, AttributeSet attributes) throws BadLocationException {
			// A null insert is ignored.
			if (s == null) {
				return;
			} else {
				// only digits, dots, commas, signs and exponent markers pass
				Pattern p= Pattern.compile("[0-9\\.,\\+\\-eE]+");
				// "automatic correction" as the user thinks "comma" for "numpad dot"
				
				Matcher m= p.matcher(s);
				if (m.matches())
					super.insertString(offset, s.replace(',','.'), attributes);
				return;
			}			
		}
	}
	
	/**
	 * Does not allow external processing. Use getObservable() instead.
	 */
	public void addActionListener(ActionListener arg0) {
		// Every external listener is refused once construction is finished; use getObservable().
		if (!hasActionListener) {
			super.addActionListener(arg0);
		} else throw new RuntimeException("No third party action listener allowed for JDoubleField. Use getObservable() instead");
	}
	
	/**
	 * Does not allow external processing. Use getObservable() instead.
	 */
	public void addFocusListener(FocusListener arg0) {
		if (!hasFocusListener) {
			super.addFocusListener(arg0);
		} else throw new RuntimeException("No third party focus listener allowed for JDoubleField. Use getObservable() instead");
	}
	
	/**
	 * Does not allow external processing. Use getObservable() instead.
	 */
	public void removeActionListener(ActionListener arg0) {
		// Removing listeners is never allowed, including the internal ones.
		throw new UnsupportedOperationException("Third party may not change ActionListeners");
	}
	
	/**
	 * Does not allow external processing. Use getObservable() instead.
	 */
	public void removeFocusListener(FocusListener arg0) {
		throw new UnsupportedOperationException("Third party may not change FocusListeners");
	}
	
	// helper class; allows 3rd parties to be notified by the internal Action/Focus implementations
	private static class MyObservable extends Observable {
		private final JDoubleField owner;
		
		private MyObservable(JDoubleField creator) {
			owner= creator;
		}
		
		public void notifyChange() {
			// Without setChanged(), notifyObservers() would do nothing.
			this.setChanged();
			this.notifyObservers();
		}
	}

   /**
    * Initialize the field. Set a width of 10 characters
    * by default, register the {@link ActionHandler}
    * and the {@link FocusHandler}, and prohibit 
    * third-party action and focus listeners.
    */
   private void initialize() {
      setColumns(10);
      addActionListener(new ActionHandler(this));
      addFocusListener(new FocusHandler(this));
      // The locks are set only after the field's own handlers are registered. Locking first would
      // make these two calls throw.
      hasActionListener = true;
      hasFocusListener = true;
      obs = new ChangeNotifier(this);
    }

   /**
    * Set the minimal allowed value. The minimum is smaller
    * than the maximum. 
    */
   public void setMinimum(double min) {
      // Ignored unless strictly below the current maximum, so a minimum equal to the maximum is
      // rejected.
      if (min < maxValidValue ) this.minValidValue = min;
   }
   /**
    * Set the maximum allowed value. The maximum is larger
    * than the minimum. 
    */
   public void setMaximum(double max) {
      // Ignored unless strictly above the current minimum.
      if (max > minValidValue) this.maxValidValue = max;
   }

   /**
    * Parse field text and commit value. Restore previous
    * value if the text is not parseable or out of range.
    */
   void parseAndCommit() {
      double newValue = 0;
      try {
         // Empty text or a lone "-" or "e" throws here, and the previous value is shown again.
         newValue = (Double.valueOf(getText())).doubleValue();
      } catch (NumberFormatException ne) {
         // unparseable, restore displayed value
         this.setValue(myValue);
         return;
      }
      // check range
      if (newValue < minValidValue || newValue > maxValidValue) {
         // restore old value
         this.setValue(myValue);
      } else {
         // commit to new value
         this.myValue = newValue;
         // Observers are notified on every valid commit, even when the value equals the old one.
         obs.notifyChange();
      }
   }
}
