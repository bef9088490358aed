package net.talleto.hfcomp;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** 
 * Focus listener for <code>JDoubleField</code>: commit status if focus lost.
 */
final class FocusHandler implements FocusListener {
   private final JDoubleField owner;
   FocusHandler(JDoubleField parent) {
      owner = parent;
   }
   /**
    * Losing focus commits exactly as ENTER does.
    */
   public void focusLost(FocusEvent fe)  { owner.parseAndCommit(); }
   /**
    * All text is selected, so typing replaces the old value.
    */
   public void focusGained(FocusEvent fe)  { owner.selectAll(); }
}
