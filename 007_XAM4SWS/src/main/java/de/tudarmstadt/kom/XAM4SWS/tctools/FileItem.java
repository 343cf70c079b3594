/*
 * Pairs a file with its hash string so same-named files from different directories can be compared
 * by content.
 */
package de.tudarmstadt.kom.XAM4SWS.tctools;

import java.io.File;

public class FileItem {

	public File f;
	public String hash;
	
	public FileItem(File f, String hash) {
		this.f = f;
		this.hash = hash;
	}
	
	public boolean isIdentical(FileItem other) {
		// Equal only when both path and hash match.
		if (this.f.equals(other.f) && this.hash.equals(other.hash)) {
			return true;
		}
		return false;
	}
	
	@Override
	public String toString() {
		return f.getParent() + " [MD5:" + hash + "]";
	}
	
} // class FileItem
