/*
 * Checked exception carrying just a message; callers must catch or declare it.
 */
package ecs.exceptions;

public class IllegalTimeException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public IllegalTimeException(String message) {
		super(message);
	}
}
