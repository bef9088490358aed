/*
 * Edits the leaf height through a number field mirrored by one static model shared by every panel.
 * A field edit is written to the model, and the model then writes the value back into each
 * registered panel's field, so all leaf-height fields show the same value.
 */
package net.talleto.hfcomp;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.talleto.hfcomp.i18n.I18n;

final class LeafHeightPanel extends JPanel
{
    /**
     * Static, so every panel shares it; the observers added in the constructor are never removed.
     */
    private static ObservableDouble model = new ObservableDouble();

    private JDoubleField field;

    private Observer modelObserver = new Observer() {
        public final void update(Observable o, Object arg) {
            LeafHeightPanel.getField(LeafHeightPanel.this).
                setValue(LeafHeightPanel.getModel().getValue());
        }
    };

    private Observer fieldObserver = new Observer() {
        public final void update(Observable o, Object arg) {
            LeafHeightPanel.getModel().setValue(
                    LeafHeightPanel.getField(LeafHeightPanel.this).getValue());
        }
    };

    public LeafHeightPanel(double defaultHeight)
    {
        add(new JLabel(I18n.sharedBundle().getString("LeafHeight-Label")));

        field = new JDoubleField();

        field.setValue(defaultHeight);
        field.setMinimum(0.0);

        add(field);

        field.getObservable().addObserver(fieldObserver);

        model.addObserver(modelObserver);
    }

    /**
     * Reads the panel's own field rather than the shared model; the two agree once the observers
     * have synced them.
     */
    public final double getLeafHeight()
    {
        return field.getValue();
    }

    public final void setEnabled(boolean enabled)
    {
        field.setEnabled(enabled);
    }

    static ObservableDouble getModel()
    {
        return model;
    }

    static JDoubleField getField(LeafHeightPanel panel)
    {
        return panel.field;
    }
}
