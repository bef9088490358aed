package net.talleto.hfcomp;

import java.util.Observable;

/**
 * A status object to inform the progress monitor and other listeners
 * about the state of the current calculation. The message is
 * a free-text part describing the current operation; the <code>percent</code>
 * gives its progress. Initially the message is <code>Ready</code> at 0%.
 * 
 * <p>Observers are only notified when the status has changed.</p>
 */
public final class CalculationStatus extends Observable {
   private String message;
   private int percent;
   private boolean changed;

   public CalculationStatus() {
      message = "Ready";
      percent = 0;
      changed = false;
   }

   /**
    * Set a new message. If the message is empty, <code>Ready</code> is set
    * instead. The percent is reset to its default.
    */
   public void setMessage(String msg) {
      // The comparison uses msg before "" is replaced by "Ready". A null msg throws
      // NullPointerException at the empty check below.
      if (!message.equals(msg))
         changed = true;
      if (msg.equals(""))
         msg = "Ready";
      message = msg;
      percent = 0;
      if (changed)
         setChanged();
      // Always called, but it only reaches observers when setChanged was called above.
      notifyObservers();
      // Cleared so the next call decides afresh.
      changed = false;
   }
   /** 
    * Get message.
    */
   public String getMessage() {
      return message;
   }

   /**
    * Set percentage. Values outside the range 0-100 are ignored.
    */
   public void setPercent(int p) {
      // Values outside 0 to 100 are dropped with no notification.
      if (p >= 0 && p <= 100) {
         if (p != percent)
            changed = !(p == percent);
         percent = p;
         if (changed)
            setChanged();
         notifyObservers();
         changed = false;
      }
   }
   /** 
    * Get percentage.
    */
   public int getPercent() {
      return percent;
   }

   /**
    * Represent in one line.
    */
   public String toString() {
      return "CalculationStatus: " + message + " " + percent + " %";
   }
}
