/*
 * Gives JavaMail a fixed user name and password whenever a mail session asks for authentication.
 */
package com.cyvador.util;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * The user name and password the mail session signs in with.
 */
public final class AuthInfo extends Authenticator {
	private final String user;
	private final String password;

	public AuthInfo(String user, String password) {
		this.user = user;
		this.password = password;
	}

	@Override
	protected PasswordAuthentication getPasswordAuthentication() {
		// Builds a new PasswordAuthentication on each request from the values given to the
		// constructor.
		return new PasswordAuthentication(user, password);
	}
}
