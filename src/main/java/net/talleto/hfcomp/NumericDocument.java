package net.talleto.hfcomp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/** 
 * Model class for the document of a 'Double' text field. Only insertions
 * consisting of digits, '.', '+', '-', 'e' and 'E' are accepted.
 */
final class NumericDocument extends PlainDocument {

   NumericDocument() { ; }

   // ignore null insertions
   public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
      if (str == null) return;
      // The pattern must match the whole inserted string. Pasted text with any other character is
      // dropped entirely, not filtered, and an empty string is dropped as well.
      Pattern decimalPattern = Pattern.compile("[0-9\\.\\+\\-eE]+");
      // allow only digits, dot, 'e', 'E', '+', '-'
      Matcher decimalMatcher = decimalPattern.matcher(str);
      // Only the characters are checked, not the number's form. Text such as "1e" is accepted here
      // and rejected later by parseAndCommit.
      if (!decimalMatcher.matches()) return;

      // only decimal point allowed in double-style
      super.insertString(offset, str.replace(',', '.'), a);
   }

}
