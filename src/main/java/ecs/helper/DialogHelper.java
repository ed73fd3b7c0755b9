/*
 * Holds one lazily created shared instance and, as shown, has no other behaviour.
 */
package ecs.helper;

public class DialogHelper {
	
	private static DialogHelper instance = null;
	
	// ===== Methods =====
	
	private DialogHelper() { }
	
	public static DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		
		return instance;
	}

}
