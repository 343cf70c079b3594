/*
 * Rebuilds relevance sets from a template, treating the template purely as a list of file names.
 * For each subdirectory of template, build creates a same-named directory under targetDir. Each
 * file name found there is copied from sourceDir into that directory. All paths are relative to
 * the working directory.
 */
package de.tudarmstadt.kom.XAM4SWS.tctools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TCBuilder {
	
	private File template = new File("testcollections/sawsdl-tc1/tcbuilder/relevance_sets");
	private File sourceDir = new File("testcollections/sawsdl-tc1/services/sawsdl");
	private File targetDir = new File("target/new_relevance_sets");
	
	public static void main(String[] args) {
		TCBuilder tcb = new TCBuilder();
		tcb.build();
	}
	
	private void build() {
		// Only subdirectories count as relevance sets; loose files in the template root are
		// skipped.
		for (File f : template.listFiles()) {
			if (f.isDirectory()) {
				this.processDir(f);
			}
		}
	} // build()
	
	private void processDir(File dir) {
		System.out.println("Processing directory (relevance set): " + dir.getName());
		File newDir = new File(targetDir, dir.getName());
		if (!newDir.exists()) {
			newDir.mkdirs();
		}
		for (File f : dir.listFiles()) {
			if (f.isFile()) {
				this.processFile(f, dir.getName());
			}
		}
	}
	
	private void processFile(File f, String dirName) {
		System.out.println("- Processing file <" + f.getName() + "> in relevance set <" + dirName + ">");
		// The template file's content is ignored; only its name selects which service file to
		// copy.
		File sourceFile = new File(sourceDir, f.getName());
		File targetFile = new File(new File(targetDir, dirName), f.getName());
		System.out.println("* Copying <" + sourceFile + "> to <" + targetFile + ">");
		this.copyFile(sourceFile, targetFile);
	}

	/**
	 * Copies character by character through the default charset. Errors are printed and processing
	 * continues, so a missing source leaves an empty target file created just before.
	 */
	private void copyFile(File inputFile, File outputFile) {
		try {
			if (!outputFile.exists()) {
				outputFile.createNewFile();
			}
			FileReader in = new FileReader(inputFile);
			FileWriter out = new FileWriter(outputFile);
			int c;
	
			while ((c = in.read()) != -1)
				out.write(c);
	
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
