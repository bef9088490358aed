package net.talleto.hfcomp;

import java.util.Observable;
import java.util.Observer;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.talleto.hfcomp.i18n.I18n;

/**
 * Labeled leaf-height field. The model is static, so every panel shares one value.
 */
final class LeafHeightPanel extends JPanel
{
    private static ObservableDouble model = new ObservableDouble();

    private JDoubleField slider;

    /**
     * Pushes shared model changes into this panel's field.
     */
    private Observer modelObserver = new Observer() {
        public final void update(Observable o, Object arg) {
            LeafHeightPanel.getSlider(LeafHeightPanel.this).
                setValue(LeafHeightPanel.getModel().getValue());
        }
    };

    /**
     * Pushes edits in this field into the shared model, and from there to every other panel.
     */
    private Observer sliderObserver = new Observer() {
        public final void update(Observable o, Object arg) {
            LeafHeightPanel.getModel().setValue(
                    LeafHeightPanel.getSlider(LeafHeightPanel.this).getValue());
        }
    };

    public LeafHeightPanel(double defaultHeight)
    {
        add(new JLabel(I18n.sharedBundle().getString("LeafHeight-Label")));

        slider = new JDoubleField();

        slider.setValue(defaultHeight);
        slider.setMinimum(0.0);

        add(slider);

        slider.getObservable().addObserver(sliderObserver);

        // Registers on the static model, and nothing here removes the observer.
        model.addObserver(modelObserver);
    }

    public final double getLeafHeight()
    {
        return slider.getValue();
    }

    public final void setEnabled(boolean enabled)
    {
        slider.setEnabled(enabled);
    }

    static ObservableDouble getModel()
    {
        return model;
    }

    static JDoubleField getSlider(LeafHeightPanel x0)
    {
        return x0.slider;
    }
}
