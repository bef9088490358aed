package net.talleto.hfcomp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Action listener for <code>JDoubleField</code>: commit status on ENTER.
 */
final class ActionHandler implements ActionListener {
   private final JDoubleField owner;
   ActionHandler(JDoubleField parent) {
      owner = parent;
   }
   /**
    * ENTER and a later focus loss each commit, so observers can be notified twice for one edit.
    */
   public void actionPerformed(ActionEvent e) { owner.parseAndCommit(); }
}
