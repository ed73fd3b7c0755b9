/*
 * Gives a mail account's user, host, port and SSL flag.
 */
package ecs.mail;

public interface IAccount {
	public String getUser();
	public String getHost();
	public int getPort();
	public boolean isSsl();
}
