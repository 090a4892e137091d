/*
 * Immutable value object for one outgoing mail. The constructor fixes every field, getHost turns
 * host, port and auth into the mail.smtp.* session properties, and the plain getters hand out the
 * rest.
 */
package com.cyvador.util;

import java.util.Properties;

/**
 * One mail to send through the SMTP server at host:port: sender, recipient, subject and body, and
 * the account to sign in with when auth is on.
 */
public final class MailConfig {
	private final String host;
	private final int port;
	private final boolean auth;
	private final String user;
	private final String password;
	private final String from;
	private final String to;
	private final String subject;
	private final String body;

	public MailConfig(String host, int port, boolean auth, String user, String password,
			String from, String to, String subject, String body) {
		this.host = host;
		this.port = port;
		this.auth = auth;
		this.user = user;
		this.password = password;
		this.from = from;
		this.to = to;
		this.subject = subject;
		this.body = body;
	}

	/** The session properties: the SMTP host, its port and whether it asks for a sign-in. */
	public Properties getHost() {
		// A new Properties object on every call, so a caller may add keys without touching another
		// caller's set.
		Properties p = new Properties();
		p.put("mail.smtp.host", host);
		// Property values are strings, so the port is converted: 25 is stored as "25".
		p.put("mail.smtp.port", String.valueOf(port));
		// The flag is stored as the text "true" or "false", not as a Boolean.
		p.put("mail.smtp.auth", auth ? "true" : "false");
		return p;
	}

	public boolean isAuth() {
		return auth;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}
}
