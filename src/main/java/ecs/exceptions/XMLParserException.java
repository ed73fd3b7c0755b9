/*
 * Message-only checked exception; it keeps no cause and no extra fields.
 */
package ecs.exceptions;

public class XMLParserException extends Exception {
	
	private static final long serialVersionUID = 1L;
	
	public XMLParserException(String message) {
		super(message);
	}
}
