/*
 * A read-only text field with no background or border; each constructor runs setup, which saves
 * the default border so setEnabled(true) can put it back.
 */
package net.talleto.hfcomp;

import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * a transparent JTextField
 */


public final class BorderlessTextField extends JTextField {
    private Border savedBorder;
    
    public BorderlessTextField() {
        super();
        setup();
    }
    
    public BorderlessTextField(int columns) {
        super(columns);
        setup();
    }
    
    public BorderlessTextField(String text, int columns) {
        super(text,columns);
        setup();
    }
    
    private void setup() {
        // Read before setBorder(null) below, otherwise the saved border would be null.
        savedBorder=getBorder();
        
        setOpaque(false);
        setEditable(false);
        setBorder(null);
        
    }
    
    public final void restoreBorder() {
        setBorder(savedBorder);
    }
    
    /**
     * Enabling shows the saved border and disabling hides it, whatever border the field had
     * before.
     */
    public final void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if (enable) {
            restoreBorder();
        } else {
            setBorder(null);
        }
    }
    
}
