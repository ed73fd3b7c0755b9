/*
 * Stand-in: the real class decodes the texts that Util.getData reads from the data*.dat assets.
 * Those texts are hidden on purpose, so this stand-in decodes nothing and gives an empty text; no
 * data file ships with it.
 */
package ecs.encryption;

public class StringShifter {
	
	private static StringShifter instance = null;
	
	private StringShifter() { }
	
	public static StringShifter getInstance() {
		if (instance == null) {
			instance = new StringShifter();
		}
		
		return instance;
	}
	
	public String shiftDown(byte[] pData, int pShift) {
		return "";
	}
}
