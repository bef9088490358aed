package net.talleto.hfcomp;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;

/**
 * A panel containing a textual and a graphical bar for 
 * calculation status.
 */
public class JCalculationStatusPanel extends JPanel implements Observer {
    private JTextField jt;
    private JProgressBar pb;

    /**
     * update() only records that a change happened; the widgets are touched only from the Swing
     * timer, at most every 250 ms.
     */
    private volatile boolean changed=false;
    private static final Font PLAIN_FONT= new Font("dialog",Font.PLAIN,12);

    // the model we listen to
    volatile CalculationStatus st;
    
    public JCalculationStatusPanel() {
	this.setLayout(new BoxLayout(this,BoxLayout.X_AXIS));
	jt=new JTextField();
	jt.setBorder(new BevelBorder(BevelBorder.LOWERED));
	jt.setEditable(false);
	jt.setFont(PLAIN_FONT);
	this.add(jt);

	pb=new JProgressBar();
	pb.setBorder(new BevelBorder(BevelBorder.LOWERED));

	Dimension d=pb.getPreferredSize();
	// The bar takes the text field's preferred height so both line up in the row.
	d.height=jt.getPreferredSize().height;
	pb.setPreferredSize(d);
	this.add(pb);

	// this timer is used to update the JTextField regularly
	new javax.swing.Timer(250,new TimerActionListener()).start();
    }

    // called when a new CalculationStatus payload is available;
    // we mark this in "changed", which may be read by the actionPerformed()
    // method of the timer used to update the GUI elements
    public void update(Observable obs, Object obj) {
	// the model first, so the timer never sees the flag without it
	st=(CalculationStatus ) obs;
	changed=true;
    }

    // here is the class who makes an "action"
    private class TimerActionListener implements ActionListener {
	public void actionPerformed(ActionEvent evt) {
	    if (changed) {
		// Cleared before reading, so a change made meanwhile is drawn on the next tick.
		changed=false;
		jt.setText(st.getText());
		pb.setValue(st.getPercent());
	    }
	}
    }
}
