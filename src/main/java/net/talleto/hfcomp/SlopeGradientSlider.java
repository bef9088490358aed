/*
 * A Swing panel pairs a slider in [-100, +100] with a small graph, and getFilteredValue maps a
 * slope value through the current slider position to a weight in [0, 1], which the leaf exporters
 * use to thin or scale placement on steep cells. The slider's change listener pushes each new
 * position into the graph so it redraws the curve, and setFilter updates both directly.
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

/**
 * Basic panel to set the amount of trees/objects/clutter on slope gradients
 * (not to be confused with height gradient)
 * Expects values in [-1,+1] (only the absolute value matters), yielding a filtered [0,1].
 * The filtered one is the one to use.
 */
public class SlopeGradientSlider extends JPanel
{
    private JSlider jsl;
    private JLabel myName;
    private Graph gr;

    public SlopeGradientSlider()
    {
        myName = new JLabel(I18n.getResource().getString("Gradient-Title"));

        setOpaque(false);

        add(myName);

        jsl = new JSlider(-100,100);
        jsl.setOpaque(false);
        jsl.setMajorTickSpacing(100);
        jsl.setPaintTicks(true);
        // Starting at -100 makes the filter return 1 for every slope; the graph is built with the
        // same value so both agree before any move.
        jsl.setValue(-100);
        jsl.addChangeListener(sliderMoved);
        add(jsl);

        gr = new Graph(this, -100);
        gr.setOpaque(false);
        add(gr);
    }

    public void setEnabled(boolean b)
    {
        myName.setEnabled(b);
        jsl.setEnabled(b);
        gr.setEnabled(b);
    }

    /** filters a value according to the current slider setting.
     *  @param x: in [-1,+1]
     *  @return the filtered value, in [0,1]
     */
    public double getFilteredValue(double x)
    {
      double absval = Math.abs(x);
      if (absval > 1)
        throw new RuntimeException("Illegal value: valid range is [-1, +1]");

      double val = jsl.getValue() / 100.0;

      // Non-negative settings give a cutoff: val becomes 1 - setting and the weight falls linearly
      // from 1 at absval 0 to 0 at absval = val; for setting 50, val is 0.5, so x = 0.25 gives 0.5
      // and x ≥ 0.5 gives 0.
      if (val >= 0)
      {
        val = 1 - val;
        if (absval >= val)
          return 0.0;
        return ((val - absval) / val);
      }

      // Negative settings never reach zero: the weight falls linearly from 1 at absval 0 to
      // -setting at absval 1; setting -100 yields 1 everywhere, and setting -30 with x = 0.5 gives
      // 0.3 + 0.5·0.7 = 0.65.
      val *= -1;
      return (val + (1 - absval) * (1 - val));
    }

    /** sets the slider value, in [-100, +100]. */
    protected void setFilter(int value)
    {
        if (Math.abs(value) > 100)
            throw new RuntimeException("Illegal value: valid range is [-100, +100]");

        jsl.setValue(value);
        gr.setValue(value);
        repaint();
    }

    private static class Graph extends JComponent
    {
        private boolean enabled;
        private int value;
        private final SlopeGradientSlider owner;

        public Graph(SlopeGradientSlider parent, int value)
        {
            owner = parent;
            enabled = true;
            if (Math.abs(value) > 100)
                throw new RuntimeException("Illegal value: valid range is [-100, +100]");
            this.value = value;
        }

        /** value in [-100, +100] */
        public void setValue(int value)
        {
            if (Math.abs(value) > 100)
                throw new RuntimeException("Illegal value: valid range is [-100, +100]");

            this.value = value;
            repaint();
        }

        public void setEnabled(boolean b)
        {
            enabled = b;
            repaint();
        }

        public Dimension getPreferredSize() { return(new Dimension(53,53)); }

        protected void paintComponent(Graphics g)
        {
            if (!enabled)
            {
                g.setColor(getParent().getBackground());
                g.fillRect(0,0,53,53);
                return;
            }

            g.setColor(Color.white);
            g.fillRect(0, 0, 53, 53);
            g.setColor(Color.gray);
            g.drawRect(0, 0, 52, 52);

            // Negative values draw a line falling to a right-end height that shows the minimum
            // weight, labelled as a percentage; non-negative values draw a slope hitting the
            // bottom at the cutoff then a flat zero, labelled (100 - value)·0.9 degrees, so 0
            // shows 90°.
            if (value < 0)
            {
                g.setColor(Color.red);

                g.drawLine(1, 1, 51, 51 + value / 2);

                g.setColor(Color.black);
                g.drawString(Integer.toString(-value) + "%", 15, 30);
            }
            else
            {
                g.setColor(Color.red);
                g.drawLine(1, 1, 51 - value / 2, 51);
                g.drawLine(51 - value / 2, 51, 51, 51);

                g.setColor(Color.black);
                g.drawString(Integer.toString((int) ((100 - value) * 0.9)) + "\u00B0", 15, 30);
            }
        }
    }

    private ChangeListener sliderMoved = new ChangeListener()
    {
        public void stateChanged(ChangeEvent e)
        {
            gr.setValue(jsl.getValue());
        }
    };


}
