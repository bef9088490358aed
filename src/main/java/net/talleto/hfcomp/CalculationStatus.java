/*
 * Holds a status message and a percent from 0 to 100, and passes changes to java.util.Observable
 * observers. Each setter compares the new value with the stored one and calls setChanged only when
 * they differ. It then calls notifyObservers, which reaches observers only after setChanged. The
 * changed flag is cleared afterwards so the next call starts fresh.
 */
package net.talleto.hfcomp;

import java.util.Observable;

public class CalculationStatus extends Observable
{
	private String text;
	private int percent;
	private boolean changed;
	
	public CalculationStatus()
	{
		text = "Ready";
		percent = 0;
		changed = false;
	}
	
	public void setText(String text)
	{
		if (!this.text.equals(text))
			changed = true;
		
		if (text.equals(""))
			text = "Ready";
		
		this.text = text;
		percent = 0;
		if (changed)
			setChanged();
		notifyObservers();
		changed = false;
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setPercent(int value)
	{
		// Values outside 0 to 100 are dropped with no notification.
		if (value < 0 || value > 100)
			return;
			
		if (value != percent)
			changed = (value != percent);
		percent = value;
		if (changed)
			setChanged();
		notifyObservers();
		changed = false;
	}
	
	public int getPercent()
	{
		return percent;
	}
	
	public String toString()
	{
		return new StringBuffer().append("CalculationStatus: ").append(text).append(" ").append(percent).append(" %").toString();
	}

   /**
    * Set a new message. If the message is empty, <code>Ready</code> is set
    * instead. The percent is reset to its default.
    */
   public void setMessage(String msg) {
      if (!text.equals(msg))
         changed = true;
      // An empty message becomes Ready; a null message throws NullPointerException here.
      if (msg.equals(""))
         msg = "Ready";
      text = msg;
      percent = 0;
      if (changed)
         setChanged();
      notifyObservers();
      changed = false;
   }
   /** 
    * Get message.
    */
   public String getMessage() {
      return text;
   }
}
