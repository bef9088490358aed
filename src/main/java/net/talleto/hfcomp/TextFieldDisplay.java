package net.talleto.hfcomp;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.Document;

/**
 * This class adds nothing but a few aesthetic settings atop of JTextField,
 * in order to make it suitable to display some string in the GUI rather than editable content.
 */
public class TextFieldDisplay extends JTextField
{
    private Border defaultBorder;

    public TextFieldDisplay()
    {
        completeCreation();
    }

    public TextFieldDisplay(String s)
    {
        super(s);
        completeCreation();
    }

    public TextFieldDisplay(int columns)
    {
        super(columns);
        completeCreation();
    }

    public TextFieldDisplay(String s, int columns)
    {
        super(s, columns);
        completeCreation();
    }

    public TextFieldDisplay(Document doc, String s, int columns)
    {
        super(doc, s, columns);
        completeCreation();
    }

    /**
     * The look-and-feel border is saved before it is removed, so revertToDefaultBorder can restore
     * it. The field becomes read-only and transparent.
     */
    private void completeCreation()
    {
        defaultBorder = getBorder();
        setOpaque(false);
        setEditable(false);
        setBorder(null);
    }

    public void revertToDefaultBorder()
    {
        setBorder(defaultBorder);
    }

    /**
     * Enabled fields show the saved border; disabled ones show none.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        if (enabled)
            revertToDefaultBorder();
        else
            setBorder(null);
    }
}
