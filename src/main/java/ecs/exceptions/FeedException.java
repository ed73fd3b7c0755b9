/*
 * Checked exception that holds only a message, with no cause attached.
 */
package ecs.exceptions;

public class FeedException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public FeedException(String message) {
		super(message);
	}
}
