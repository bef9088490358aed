/*
 * Buffered file output that writes strings through writeBytes, one byte per char, keeping only the
 * low eight bits of each char.
 */
package net.talleto.hfcomp;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class TextOutputStream
extends DataOutputStream {
    private TextOutputStream(BufferedOutputStream stream) {
        super(stream);
    }

    /**
     * Opens the file by its path, creating or truncating it, and throws FileNotFoundException when
     * it can't be opened.
     */
    public static TextOutputStream open(File file) throws FileNotFoundException {
        FileOutputStream stream = new FileOutputStream(file.getPath());
        BufferedOutputStream buffer = new BufferedOutputStream(stream);
        return new TextOutputStream(buffer);
    }

    public final void writeText(String text) throws IOException {
        this.writeBytes(text);
    }

    /**
     * Converts the buffer to a String and writes it the same way as the String overload.
     */
    public final void writeText(StringBuffer text) throws IOException {
        this.writeText(text.toString());
    }
}
