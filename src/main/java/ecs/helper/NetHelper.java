package ecs.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class NetHelper {
	
	private static NetHelper instance = null;
	
	// ===== Methods =====
	
	private NetHelper() { }
	
	public static NetHelper getInstance() {
		if (instance == null) {
			instance = new NetHelper();
		}
		
		return instance;
	}
	
	/**
	 * Reads the content of the URL as text; the user agent is sent only when it is not null.
	 */
	public String getUrlContent(URL pUrl, String pUserAgent) throws IOException {
		URLConnection con = pUrl.openConnection();
		
		if(pUserAgent != null) {
			con.setRequestProperty("User-Agent", pUserAgent);
		}
		
		StringBuilder content = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		
		try {
			String line;
			while((line = br.readLine()) != null) {
				content.append(line).append("\n");
			}
		} finally {
			br.close();
		}
		
		return content.toString();
	}

}
