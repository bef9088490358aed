package net.talleto.hfcomp;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.Observable;

import javax.swing.JTextField;
import javax.swing.text.Document;

/** 
 * A text field which returns a double value. Text is
 * parsed when focus is lost or <code>ENTER</code> is pressed.
 * Operation is undone if value is not parseable or off limits.
 */
public final class JDoubleField extends JTextField {
   private double value;
   private ChangeNotifier observable;
   private boolean actionListenerLocked;
   private boolean focusListenerLocked;

   private double minimum = Double.NEGATIVE_INFINITY;
   private double maximum = Double.POSITIVE_INFINITY;


   /**
    * Create a new JDoubleField. The initial value is zero.
    */
   public JDoubleField() {
      super();
      initialize();
   }
   
   /**
    * Create a new JDoubleField with given value.
    * @param initialValue parsed value
    */
   public JDoubleField(double initialValue) {
      super();
      initialize();
      // initialize() runs before setValue, so the NumericDocument and both handlers are already in
      // place.
      setValue(initialValue);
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
      actionListenerLocked = true;
      focusListenerLocked = true;
      observable = new ChangeNotifier(this);
    }

   // ----
   // Methods regarding the value and the observable
   // ----
   /**
    * Set the displayed (and parsed) value.
    */
   public void setValue(double value) {
      // Observers are not notified here. Only parseAndCommit notifies.
      setText(Double.toString(value));
      this.value = value;
   }
   /**
    * Set the minimal allowed value. The minimum is smaller
    * than the maximum. 
    */
   public void setMinimum(double min) {
      // Ignored unless strictly below the current maximum, so a minimum equal to the maximum is
      // rejected.
      if (min < maximum ) this.minimum = min;
   }
   /**
    * Set the maximum allowed value. The maximum is larger
    * than the minimum. 
    */
   public void setMaximum(double max) {
      // Ignored unless strictly above the current minimum.
      if (max > minimum) this.maximum = max;
   }

   public double getValue() { return value; }

   public Observable getObservable2() { return observable; }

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
         this.setValue(value);
         return;
      }
      // check range
      if (newValue < minimum || newValue > maximum) {
         // restore old value
         this.setValue(value);
      } else {
         // commit to new value
         this.value = newValue;
         // Observers are notified on every valid commit, even when the value equals the old one.
         observable.notifyChange();
      }
   }

   // ----
   // Methods regarding appearance and behavior of the field. 
   // ----
   /**
    * In addition to the regular property, gray out the background
    * if disabled.
    */
   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      this.setBackground(enabled ? Color.white : HFCompressor.gray);
   }


   /**
    * Use specific {@link NumericDocument} model.
    */
   protected Document createDefaultModel() {
      // JTextField calls this during construction, so every insertion, including setText, goes
      // through NumericDocument.
      return new NumericDocument();
   }

   // forbid add/remove action/FocusListener
   // ActionListener is invoked in response to ENTER only
   // FocusListener is invoked in response to focus lost
   public void addActionListener(ActionListener l)  {
      // Other code must observe getObservable2().
      if (!actionListenerLocked) { super.addActionListener(l); }
      else { throw new RuntimeException("No third party action listener allowed for JDoubleField. Use getObservable() instead"); }
   }
   public void addFocusListener(FocusListener l)  {
      if (!focusListenerLocked) { super.addFocusListener(l); }
      else { throw new RuntimeException("No third party focus listener allowed for JDoubleField. Use getObservable() instead"); }
   }
   /**
    * Removal always throws, even for the field's own handlers.
    */
   public void removeActionListener(ActionListener l) {
      throw new UnsupportedOperationException("Third party may not change ActionListeners");
   }
   public void removeFocusListener(FocusListener l) {
      throw new UnsupportedOperationException("Third party may not change FocusListeners");
   }
}
