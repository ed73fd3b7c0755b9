/*
 * Mutable bean for a mail server login: host, port, SSL flag, user and password. Each value is
 * stored and returned as given, with no checks and no defaults beyond Java's null, 0 and false.
 * The password getter has no @Override, and the test reaches it by casting to Account.
 */
package ecs.mail;

/**
 * The mail account that MailReader saves and loads.
 */
public class Account implements IAccount {
	private String host;
	private int port;
	private boolean ssl;
	private String user;
	private String password;

	public Account() {
	}

	@Override
	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	@Override
	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	@Override
	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
