/*
 * Sends one plain-text mail described by a MailConfig through JavaMail and reports the outcome as
 * a boolean.
 */
package com.cyvador.util;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import java.util.Date;

public final class MessageSender {
	public final static boolean send(MailConfig mailcfg) {

		AuthInfo auth = null;
		// With auth enabled, an AuthInfo built from the user and password goes to
		// Session.getInstance; otherwise the session gets no authenticator.
		if (mailcfg.isAuth()) {
			auth = new AuthInfo(mailcfg.getUser(), mailcfg.getPassword());
		} else {
			auth = null;
		}
		Session sendMailSession = Session.getInstance(
				mailcfg.getHost(), auth);

		boolean result = false;
		try {
			Message mailMessage = new MimeMessage(
					sendMailSession);
			Address from = new InternetAddress(mailcfg.getFrom());
			mailMessage.setFrom(from);
			Address to = new InternetAddress(mailcfg.getTo());
			mailMessage.setRecipients(Message.RecipientType.TO,
					new Address[] { to });
			mailMessage.setSubject(mailcfg.getSubject());
			mailMessage.setSentDate(new Date());
			mailMessage.setText(mailcfg.getBody());
			// Any MessagingException, whether from address parsing or from sending, is printed and
			// yields false. True means Transport.send returned without throwing.
			Transport.send(mailMessage);
			result = true;
		} catch (MessagingException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
