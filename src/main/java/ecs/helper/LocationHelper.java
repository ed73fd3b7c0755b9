/*
 * Finds the caller's country by fetching an IP-to-country XML reply over HTTP and parsing its
 * countryCode element. It can also test a two-letter code against a fixed list of EU members. A
 * shared instance is created on first use. Network and parse failures are swallowed, so callers
 * see null rather than an exception.
 */
package ecs.helper;

import ecs.exceptions.XMLParserException;
import ecs.util.sax.XMLParser;
import ecs.util.sax.XMLTag;

import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

public class LocationHelper {
	
	private static LocationHelper instance = null;
	
	// ===== Methods =====
	
	private LocationHelper() { }
	
	public static LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		
		return instance;
	}

	/**
	 * Looks up the country code of the current IP; returns null on failure.
	 */
	public String getCountry(String pKey) {
		String cc = null;
		String xml = null;
		
		try {
			// The key is concatenated into the query string without URL encoding.
			URL url = new URL("http://api.ipinfodb.com/v3/ip-country/?key=" + pKey + "&format=xml");
			xml = NetHelper.getInstance().getUrlContent(url, "Mozilla/5.0 (Windows NT 6.1; rv:61.0) Gecko/20100101 Firefox/61.0");
		} catch (IOException e) { }
		
		if(xml != null && !xml.equals("")) {
			Vector<XMLTag> tags = new Vector<XMLTag>();
			tags.add(new XMLTag("countryCode"));				
			
			try {			
				// The parser is a shared instance, so its header and footer settings are reset
				// here before each parse.
				XMLParser.getInstance().setXmlHeaderAndFooter(null, null);
				XMLParser.getInstance().parseXML(xml, tags);
				Iterator<XMLTag> it = tags.iterator();
				
				while(it.hasNext()) {
					XMLTag tag = it.next();
					
					// Only one tag is requested. If the parser somehow reported several matches,
					// the last value would win.
					if(tag.getTag().equals("countryCode")) {
						cc = tag.getValue();
					}
				}
			} catch (XMLParserException e1) { }			
		}
		
		return cc;
	}
	
	public boolean isEUCountry(String pCC) {
		boolean isEu = false;
		Vector<String> eu = new Vector<String>();
		
		// The list holds the 27 member states' codes.
		eu.add("HR");
		eu.add("AT");
		eu.add("BE");
		eu.add("BG");
		eu.add("CY");
		eu.add("CZ");
		eu.add("DK");
		eu.add("EE");
		eu.add("FI");
		eu.add("FR");
		eu.add("DE");
		eu.add("GR");
		eu.add("HU");
		eu.add("IE");
		eu.add("IT");
		eu.add("LV");
		eu.add("LT");
		eu.add("LU");
		eu.add("MT");
		eu.add("NL");
		eu.add("PL");
		eu.add("PT");
		eu.add("RO");
		eu.add("SK");
		eu.add("SI");
		eu.add("ES");
		eu.add("SE");
		
		for(String cc : eu) {
			// Matching ignores case, so "de" matches. A null code matches nothing and gives false.
			if(cc.equalsIgnoreCase(pCC)) {
				isEu = true;
				break;
			}
		}
		
		eu.removeAllElements();
		
		return isEu;
	}

}
