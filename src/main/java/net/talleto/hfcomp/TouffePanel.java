/*
 * Shows a checkbox, a "Touffes" label and a numeric field, and keeps every panel instance in step
 * through two static observables. A user edit goes from the widget's listener into the shared
 * observable. That observable's notification reaches each panel's observer, which writes the value
 * back into that panel's widgets. The constructor attaches the observers, so a panel mirrors
 * changes as soon as it is built. getAmount returns the field's value while the box is ticked and
 * 1 otherwise.
 */
package net.talleto.hfcomp;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TouffePanel extends JPanel {
    private JCheckBox cb;
    private JDoubleField jdf;
    // Static so that every panel instance shares and mirrors the same state
    private static ObservableDouble amountObservable = new ObservableDouble();
    private static ObservableBoolean activatedObservable = new ObservableBoolean();

    public TouffePanel() {
        cb = new JCheckBox();
        cb.setOpaque(false);
        // Reads the private field directly, which the enclosing class may do, so a new panel
        // starts with whatever state the other panels share: false until some box is toggled.
        cb.setSelected(activatedObservable.value);
        cb.addChangeListener(activatedGuiChanged);
        activatedObservable.addObserver(activatedChanged);
        add(cb);
        // The box already holds the shared state, so this fires no change event and leaves the
        // other panels as they are.
        cb.setSelected(activatedObservable.getValue());
        add(new JLabel("Touffes"));
        jdf = new JDoubleField();
        jdf.setMinValidValue(1);
        jdf.setMaxValidValue(30);
        // The default 10 is set before amountGuiChanged is attached on the next lines, so this
        // value does not pass through that observer.
        jdf.setValue(10);
        jdf.setEnabled(cb.isSelected());
        jdf.getObservable().addObserver(amountGuiChanged);
        amountObservable.addObserver(amountChanged);

        add(jdf);
    }

    public boolean touffeActive() {
        return cb.isSelected();
    }

    public double getAmount() {
        if (touffeActive())
            return jdf.getValue();
        else
            return 1;
    }

    private Observer amountChanged = new Observer() {
        public void update(Observable observable, Object o) {
            jdf.setValue(amountObservable.getValue());
        }
    };

    private Observer amountGuiChanged = new Observer() {
        public void update(Observable observable, Object o) {
            amountObservable.setValue(jdf.getValue());
        }
    };

    private Observer activatedChanged = new Observer() {
        public void update(Observable observable, Object o) {
            // Selecting a box that already matches fires no change event, so the echo from
            // activatedGuiChanged ends at the panel where the click began.
            cb.setSelected(activatedObservable.getValue());
            jdf.setEnabled(cb.isSelected());
        }
    };

    private ChangeListener activatedGuiChanged = new ChangeListener() {
        public void stateChanged(ChangeEvent event) {
            activatedObservable.setValue(cb.isSelected());
        }
    };

    public void setEnabled(boolean b) {
        cb.setEnabled(b);
        // The field is enabled only when the panel is being enabled and its box is ticked.
        jdf.setEnabled(b && cb.isSelected());
    }

    private static class ObservableBoolean extends Observable {
        private boolean value;

        private void setValue(boolean value) {
            this.value = value;
            // setChanged runs on every call, so observers are notified even when the new value
            // equals the old one.
            setChanged();
            notifyObservers();
        }

        private boolean getValue() {
            return value;
        }
    }


}
