/*
 * Checked exception with only a message string and no wrapped cause.
 */
package ecs.exceptions;

public class MailException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public MailException(String message) {
		super(message);
	}
}
