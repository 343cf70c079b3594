package de.dfki.tools.sawsdltc;

import de.dfki.sawsdlmx.sawsdl.SAWSDL2_0Document;

import java.io.File;
import java.util.HashSet;

/**
 * 
 * Takes a directory as argument and checks all contained WSDL20 descriptions
 * whether they have a problem. Invalid files are reported.
 * 
 */
public class ProblematicWSDL20DescriptionFinder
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
		// A path that is not a readable directory makes list() return null, and this loop then
		// throws NullPointerException.
		for (String fileName : dir.list())
		{
			File file = new File(args[0]+File.separator+fileName);
			if (!file.isFile()) continue;
			
			try
			{
				// The parsed document is discarded; any exception it throws marks the file
				// invalid.
				new SAWSDL2_0Document(file.toURI());
			}
			catch (Exception e)
			{
				invalidFiles.add(fileName);
			}
		}
		
		System.out.println("Invalid WSDL 2.0 files:");
		for (String file : invalidFiles)
		{
			System.out.println(file);
		}
	}
}
