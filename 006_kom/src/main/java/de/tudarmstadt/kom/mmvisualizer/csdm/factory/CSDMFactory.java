/*
 * Builds a CSDMService from a service URL by handing URLs whose text ends in "wsdl" to the
 * Woden-based factory. Any other URL, or any exception, yields null after the stack trace is
 * printed.
 */
package de.tudarmstadt.kom.mmvisualizer.csdm.factory;

import de.tudarmstadt.kom.mmvisualizer.csdm.model.CSDMService;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class CSDMFactory {

	public static CSDMService create(URL serviceURL) {
		CSDMService res = null;
		
		try {
			// The test is case-sensitive and runs on the whole URL text, so a ".WSDL" suffix or a
			// trailing query string gives null.
			if (serviceURL.toString().endsWith("wsdl")) {
				res = CSDMFactory4WSDL__Woden.create(serviceURL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return res;
	}
	
	public static void main(String[] args) throws MalformedURLException {
		create(new File("testcollections/sawsdl-tc1/csdm/novel_taxedprice_service.wsdl").toURI().toURL());
	}

}
