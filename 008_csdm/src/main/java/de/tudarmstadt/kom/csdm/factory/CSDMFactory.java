/*
 * Picks a parser for a service description by the ending of its URL and returns the resulting
 * CSDMService, or null when no parser applies or a parser throws; main builds two sample WSDL URLs
 * and prints the tree serialization of each result.
 */
package de.tudarmstadt.kom.csdm.factory;

import de.tudarmstadt.kom.csdm.model.CSDMService;
import de.tudarmstadt.kom.csdm.output.CSDMSerializer;

import java.net.MalformedURLException;
import java.net.URL;

public class CSDMFactory
{	
	public static CSDMService create(URL serviceURL)
	{
		CSDMService res = null;
		
		try
		{
			// A URL ending in wsdl is tried as WSDL 1.1 first; the 1.1 factory returns null only
			// for a root other than definitions, and only then is WSDL 2.0 tried.
			if (serviceURL.toString().endsWith("wsdl"))
			{
				res = CSDMFactory4SAWSDL11.create(serviceURL);
				
				if (res==null)
					res = CSDMFactory4SAWSDL20.create(serviceURL);
			}
			
			if (serviceURL.toString().endsWith("xhtml"))
			{
				res = CSDMFactory4hRESTS.create(serviceURL);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return res;
	}	
	
	public static void main(String[] args) throws MalformedURLException
	{
		String folder = "http://127.0.0.1/services/sawsdl/";
		String suffix = ".wsdl";
		URL request = new URL(folder + "publication_price_service" + suffix);
		URL offer = new URL(folder + "book_author_service" + suffix);
		
		CSDMService s1 = create(request);
		System.out.println("\nService " + request + " follows:\n");
		System.out.println(CSDMSerializer.serializeToTree(s1));
		
		CSDMService s2 = create(offer);
		System.out.println("\nService " + offer + " follows:\n");
		System.out.println(CSDMSerializer.serializeToTree(s2));
	}
}
