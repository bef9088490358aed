/*
 * Holds one double and notifies every registered observer on each set, even when the new value
 * equals the old one.
 */
package net.talleto.hfcomp;

import java.util.Observable;

final class ObservableDouble
extends Observable {
    private double value;

    ObservableDouble() {
    }

    public final void setValue(double value) {
        this.value = value;
        this.setChanged();
        this.notifyObservers();
    }

    public final double getValue() {
        return this.value;
    }
}
