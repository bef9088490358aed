package net.talleto.hfcomp;

import java.util.Observable;

/**
 * Observable of a {@link JDoubleField}; notifies its observers when
 * the field commits a new value.
 */
final class ChangeNotifier extends Observable {

   ChangeNotifier(JDoubleField emitter) { super(); }

   /**
    * Notify the observers of a change.
    */
   public void notifyChange() {
      // Observable delivers nothing unless setChanged was called, and it clears the flag after
      // notifying.
      setChanged();
      notifyObservers();
   }

    ChangeNotifier(LoadPanel panel) 
    {
    }

    public final void fireChange(int what) 
    {
        // Without setChanged, notifyObservers sends nothing.
        setChanged();
        notifyObservers(new Integer(what));
    }
}
