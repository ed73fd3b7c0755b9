/*
 * Picks language-specific asset file names from the default locale's language. French gets the -fr
 * variants, Spanish the -es variants, and any other language the plain names.
 */
package eu.torletec.droid.AppInstaller.locale;

import java.util.Locale;

public class Lang {
	
	private final int FR = 1;
	private final int ES = 2;
	private int code = 0;

	private static Lang instance = null;
	
	/**
	 * The locale is read only once, on the first getInstance call.
	 */
	private Lang(){
		String loc = Locale.getDefault().getLanguage();
		if("fr".equalsIgnoreCase(loc)){
			code = FR;
		} else if("es".equalsIgnoreCase(loc)) {
			code = ES;
		}
	}
		
	public static Lang getInstance(){
		if(instance == null)
			instance = new Lang();
		
		return instance;
	}
	
	public String getData(){
		switch(code){
			case FR: return "data-fr.dat";			
			case ES: return "data-es.dat";
		}
		return "data.dat";
	}
	
	public String getChangeLog(){
		switch(code){
			case FR: return "changelog-fr.txt";
			case ES: return "changelog-es.txt";
		}
		return "changelog.txt";
	}
}
