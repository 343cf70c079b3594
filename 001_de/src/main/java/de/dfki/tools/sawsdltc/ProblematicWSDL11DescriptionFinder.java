package de.dfki.tools.sawsdltc;

import de.dfki.sawsdlmx.sawsdl.SAWSDL1_1Document;

import java.io.File;
import java.util.HashSet;

/**
 * 
 * Takes a directory as argument and checks all contained WSDL11 descriptions
 * whether they have a problem. Invalid files are reported.
 * 
 */
public class ProblematicWSDL11DescriptionFinder
{
	public static void main(String[] args)
	{
		if (args.length!=1)
		{
			System.err.println("Invalid number of arguments. " +
												 "Exactly one argument " +
												 "(directory to process) is required.");
			System.exit(1);
		}
		
		HashSet<String> invalidFiles = new HashSet<String>();
		File dir = new File(args[0]);
		// list() returns null when the path is not a readable directory, so a bad argument ends in
		// a NullPointerException here.
		for (String fileName : dir.list())
		{
			File file = new File(args[0]+File.separator+fileName);
			if (!file.isFile()) continue;
			
			try
			{
				// Only whether construction succeeds matters; any exception counts the file as
				// invalid.
				new SAWSDL1_1Document(file.toURI());
			}
			catch (Exception e)
			{
				invalidFiles.add(fileName);
			}
		}
		
		System.out.println("Invalid WSDL 1.1 files:");
		for (String file : invalidFiles)
		{
			System.out.println(file);
		}
	}

}
