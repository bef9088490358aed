/*
 * Provides a slider from -100 to +100 that shapes how mapValue weights a value in [-1, +1], next
 * to a small graph that draws the current curve. The slider's listener pushes each new position
 * into the graph, which repaints. The graph starts at -100 to match the slider's initial value.
 * setEnabled switches the label, slider and graph together.
 */
package net.talleto.hfcomp;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.talleto.hfcomp.i18n.I18n;

public final class GradientPanel extends JPanel
{
    private JSlider slider;

    private JLabel titleLabel = new JLabel(I18n.sharedBundle().getString("Gradient-Title"));

    private Graph graph;

    /**
     * The anonymous class reaches the private fields through the static package accessors getGraph
     * and getSlider.
     */
    private ChangeListener sliderListener = new ChangeListener() {
        public final void stateChanged(ChangeEvent e) {
            GradientPanel.getGraph(GradientPanel.this).setValue(
                    GradientPanel.getSlider(GradientPanel.this).getValue());
        }
    };

    public GradientPanel() 
    {
        setOpaque(false);
        add(titleLabel);

        slider = new JSlider(-100, 100);
        slider.setOpaque(false);
        slider.setMajorTickSpacing(100); 
        slider.setPaintTicks(true);
        slider.setValue(-100);
        slider.addChangeListener(sliderListener);

        add(slider);

        graph = new Graph();
        graph.setOpaque(false);
        add(graph);
    }

    public final void setEnabled(boolean enabled)
    {
        titleLabel.setEnabled(enabled);
        slider.setEnabled(enabled);
        graph.setEnabled(enabled);
    }

    /**
     * Non-negative slider values set a cutoff: with slider 50 the cutoff is 0.5, so magnitude 0.25
     * maps to (0.5 - 0.25) / 0.5 = 0.5, and anything at or beyond 0.5 maps to 0. Negative slider
     * values raise a floor instead: slider -50 gives 1 at magnitude 0 and 0.5 at magnitude 1, and
     * slider -100 gives 1 everywhere.
     */
    public final double mapValue(double z) 
    {
        double magnitude;

        if ((magnitude = Math.abs(z)) > 1)
            throw new RuntimeException("Illegal value: valid range is [-1, +1]");
        else {
            double filter;

            if ((filter = slider.getValue() / 100.0) >= 0) {
                double cutoff;

                // At slider 100 the cutoff is 0, so every magnitude takes this branch and the
                // division by cutoff below is never reached.
                if (magnitude >= (cutoff = 1 - filter))
                    return 0;
                else
                    return (cutoff - magnitude) / cutoff;
            } else {
                double floor;

                return (floor = filter * -1) + (1 - magnitude) * (1 - floor);
            }
        }
    }

    static JSlider getSlider(GradientPanel panel)
    {
        return panel.slider;
    }

    static Graph getGraph(GradientPanel panel)
    {
        return panel.graph;
    }

    private static final class Graph extends JComponent 
    {
        private int value;

        private boolean enabled = true;

        {
            if (Math.abs(-100) > 100)
                throw new RuntimeException("Illegal value: valid range is [-100, +100]");
            else
                value = -100;
        }

        public final void setValue(int value)
        {
            if (Math.abs(value) > 100)
                throw new RuntimeException("Illegal value: valid range is [-100, +100]");
            else {
                this.value = value;
                repaint();
            }
        }

        public final void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
            repaint();
        }

        public final Dimension getPreferredSize()
        {
            return new Dimension(53, 53);
        }

        protected final void paintComponent(Graphics g)
        {
            if (!enabled) {
                g.setColor(getParent().getBackground());
                g.fillRect(0, 0, 53, 53);
            } else {
                g.setColor(Color.white);
                g.fillRect(0, 0, 53, 53);
                g.setColor(Color.gray);
                g.drawRect(0, 0, 52, 52);
                // Negative values draw one line whose right end climbs from the bottom corner to
                // the top as value goes to -100, labelled with the floor percentage. Other values
                // draw a slope to x = 51 - value/2 and then a flat segment, labelled with (100 -
                // value) * 0.9 degrees: 90 at 0 and 0 at 100.
                if (value < 0) {
                    g.setColor(Color.red);
                    g.drawLine(1, 1, 51, 51 + value / 2);
                    g.setColor(Color.black);
                    g.drawString(Integer.toString(-value) + "%", 15, 30);
                } else {
                    g.setColor(Color.red);
                    g.drawLine(1, 1, 51 - value / 2, 51);
                    g.drawLine(51 - value / 2, 51, 51, 51);
                    g.setColor(Color.black);
                    g.drawString(
                            Integer.toString((int) ((100 - value) * .9)) + "\u00b0", 15, 30);
                }
            }
        } 
    }
}
