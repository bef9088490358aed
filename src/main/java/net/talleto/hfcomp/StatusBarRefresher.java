package net.talleto.hfcomp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StatusBarRefresher
implements ActionListener {
    private final StatusBar owner;

    private StatusBarRefresher(StatusBar statusBar) {
        this.owner = statusBar;
    }

    /**
     * Copies the message and percent only when something changed since the last tick. The flag is
     * cleared first, so a change made meanwhile is copied on the next tick.
     */
    public final void actionPerformed(ActionEvent e) {
        if (StatusBar.isDirty(this.owner)) {
            StatusBar.setDirty(this.owner, false);
            StatusBar.getStatusField(this.owner).setText(this.owner.model.getMessage());
            StatusBar.getProgressBar(this.owner).setValue(this.owner.model.getPercent());
        }
    }

    StatusBarRefresher(StatusBar statusBar, StatusBarRefresherTag tag) {
        this(statusBar);
    }
}
