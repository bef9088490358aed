/*
 * Swing panel with two double fields that edit a start and end range within fixed limits. Each
 * field pushes its value into its own ObservableDouble model through an observer. Each model
 * writes the value back to its field and moves the other field's bound, so the start's maximum
 * follows the end and the end's minimum follows the start. getStart and getEnd read the fields,
 * not the models.
 */
package net.talleto.hfcomp;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class RangePanel
extends JPanel {
    /**
     * Only the constructor reads these four values, to set the initial bounds; later edits don't
     * update them.
     */
    private double minLimit;
    private double maxLimit;
    private double startValue;
    private double endValue;
    private JDoubleField startSpinner;
    private JDoubleField endSpinner;
    private ObservableDouble startModel = new ObservableDouble();
    private ObservableDouble endModel = new ObservableDouble();
    /**
     * When the start model changes, the value goes back into the start field and becomes the end
     * field's minimum.
     */
    private Observer startModelListener = new Observer(){

        public final void update(Observable o, Object arg) {
            RangePanel.getStartSpinner(RangePanel.this).setValue(RangePanel.getStartModel(RangePanel.this).getValue());
            RangePanel.getEndSpinner(RangePanel.this).setMinimum(RangePanel.getStartModel(RangePanel.this).getValue());
        }
    };
    /**
     * Copies a start field edit into the start model, which triggers the observer above.
     */
    private Observer startSpinnerListener = new Observer(){

        public final void update(Observable o, Object arg) {
            RangePanel.getStartModel(RangePanel.this).setValue(RangePanel.getStartSpinner(RangePanel.this).getValue());
        }
    };
    /**
     * Mirrors the start case: the end value goes back into the end field and becomes the start
     * field's maximum.
     */
    private Observer endModelListener = new Observer(){

        public final void update(Observable o, Object arg) {
            RangePanel.getEndSpinner(RangePanel.this).setValue(RangePanel.getEndModel(RangePanel.this).getValue());
            RangePanel.getStartSpinner(RangePanel.this).setMaximum(RangePanel.getEndModel(RangePanel.this).getValue());
        }
    };
    private Observer endSpinnerListener = new Observer(){

        public final void update(Observable o, Object arg) {
            RangePanel.getEndModel(RangePanel.this).setValue(RangePanel.getEndSpinner(RangePanel.this).getValue());
        }
    };

    public RangePanel(double minLimit, double maxLimit, double start, double end) {
        this.minLimit = minLimit;
        this.maxLimit = maxLimit;
        this.startValue = start;
        this.endValue = end;
        // The start field begins at start and is limited to [minLimit, end]. The end field begins
        // at end and is limited to [start, maxLimit].
        this.startSpinner = new JDoubleField(start);
        this.startSpinner.setMinimum(this.minLimit);
        this.startSpinner.setMaximum(this.endValue);
        // The observers are attached after the bounds are set, so the initial setup pushes nothing
        // through the models.
        this.startSpinner.getObservable().addObserver(this.startSpinnerListener);
        this.startModel.addObserver(this.startModelListener);
        this.add(this.startSpinner);
        this.add(new JLabel(" - "));
        this.endSpinner = new JDoubleField(end);
        this.endSpinner.setMinimum(this.startValue);
        this.endSpinner.setMaximum(this.maxLimit);
        this.endSpinner.getObservable().addObserver(this.endSpinnerListener);
        this.endModel.addObserver(this.endModelListener);
        this.add(this.endSpinner);
    }

    public final double getStart() {
        return this.startSpinner.getValue();
    }

    public final double getEnd() {
        return this.endSpinner.getValue();
    }

    /**
     * Only the two fields change state; the panel's own enabled flag is left as it is.
     */
    public final void setEnabled(boolean on) {
        this.startSpinner.setEnabled(on);
        this.endSpinner.setEnabled(on);
    }

    /**
     * Static accessors used by the anonymous observers to reach the private fields.
     */
    static ObservableDouble getStartModel(RangePanel panel) {
        return panel.startModel;
    }

    static JDoubleField getStartSpinner(RangePanel panel) {
        return panel.startSpinner;
    }

    static JDoubleField getEndSpinner(RangePanel panel) {
        return panel.endSpinner;
    }

    static ObservableDouble getEndModel(RangePanel panel) {
        return panel.endModel;
    }
}
