package ecs.mail;

import java.io.Serializable;
import java.util.Vector;

/**
 * Contém as informações importantes de uma mensagem de email.
 *
 */
public interface Mail extends Serializable {
	/**
	 * The date is returned as text taken from the header, not parsed.
	 */
	public String getDate();
	public String getFrom();
	public String getMail();
	public String getSubject();
	public Vector<BodyItem> getBody();
	public String getSender();
}
