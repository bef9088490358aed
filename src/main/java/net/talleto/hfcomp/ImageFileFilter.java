/*
 * A Swing file-chooser filter that accepts directories, so the user can browse, and files whose
 * extension, compared case-insensitively, is png, jpg, jpeg or gif.
 */
package net.talleto.hfcomp;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ImageFileFilter extends FileFilter 
{
    public final boolean accept(File f) 
    {
	if (null == f) {
	    return false;
	} else if (f.isDirectory()) {
	    return true;
	} else {
	    String filename = f.getName();
	    
	    int i;
	    // Rejects names with no dot, a leading dot such as ".png", or a trailing dot such as
	    // "file.".
	    if ((i = filename.lastIndexOf('.')) <= 0 || i >= filename.length() - 1) {
		return false;
	    } else {
		String extension = filename.substring(i+1).toLowerCase();
		
		if (extension.equals("png")) {
		    return true;
		}
		if (extension.equals("jpg")) {
		    return true;
		}
		if (extension.equals("jpeg")) {
		    return true;
		}
		if (extension.equals("gif")) {
		    return true;
		}
		return false;
	    }
	}
    }

    public final String getDescription() 
    {
	return "PNG, Jpeg, gif (*.png; *.jpg; *.jpeg; *.gif)";
    }
}
