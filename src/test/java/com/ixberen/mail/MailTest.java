/*
 * Sends mail through JavaMailImpl and MailTask to a GreenMail SMTP server started before each test
 * at the host and port that mailConfig names. The server also holds a login for the configured
 * sender. One test checks recipients, headers, body parts and attachment of a delivered message,
 * and that sender fields missing from the config are filled from the file. Another checks that bad
 * configs and an unreachable server raise RuntimeException. A third runs MailTask on a Timer and
 * checks that it sends one slice of addresses per run and then stops itself.
 */
package com.ixberen.mail;

import static org.junit.Assert.*;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MailTest {
	/**
	 * The same file the mail code reads, so assertions can compare against the values it supplies.
	 */
	private static final ResourceBundle SETTINGS = ResourceBundle.getBundle("mailConfig");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private GreenMail greenMail;

	// the SMTP server at the address that mailConfig names, with the sender's login on it
	@Before
	public void startServer() {
		// The key "stmp" holds the SMTP port.
		greenMail = new GreenMail(new ServerSetup(Integer.parseInt(SETTINGS.getString("stmp")), SETTINGS.getString("serverip"), "smtp"));
		String userMail = SETTINGS.getString("usermail");
		// The login name is the part of the sender address before "@".
		greenMail.setUser(userMail, userMail.split("@")[0], SETTINGS.getString("pwd"));
		greenMail.start();
	}

	@After
	public void stopServer() {
		greenMail.stop();
	}

	private static MailConfig config(String to) {
		MailConfig config = new MailConfig();
		config.setSubject("主题");
		config.setTo(to);
		config.setDebug(false);
		return config;
	}

	@Test
	public void sendMailDeliversTheWholeMessage() throws Exception {
		File file = folder.newFile("notes.txt");
		Files.write(file.toPath(), "attached".getBytes("UTF-8"));
		MailConfig config = config("ignored@mail.example");
		config.setToMailList(Arrays.asList("to1@mail.example", "to2@mail.example"));
		config.setCopyTo("cc@mail.example");
		config.setToHideList(Arrays.asList("bcc@mail.example"));
		config.setHideTo("ignored@mail.example");
		config.setContent("正文");
		config.setTailContent("<b>尾部</b>");
		config.setUserName("发件人");
		config.setUpload(true);
		config.setFileName(Arrays.asList(file.getPath()));
		new JavaMailImpl().sendMail(config);

		// Four deliveries: two TO, one CC, one BCC. setTo and setHideTo add nothing once the lists
		// are set, and no user exists for the ignored address.
		assertEquals(4, greenMail.getReceivedMessages().length);
		assertNotNull(greenMail.getUserManager().getUserByEmail("bcc@mail.example"));
		assertNull(greenMail.getUserManager().getUserByEmail("ignored@mail.example"));
		MimeMessage message = greenMail.getReceivedMessagesForDomain("to1@mail.example")[0];
		assertEquals("主题", message.getSubject());
		InternetAddress from = (InternetAddress) message.getFrom()[0];
		assertEquals(SETTINGS.getString("usermail"), from.getAddress());
		assertEquals("发件人", from.getPersonal());
		assertEquals("[to1@mail.example, to2@mail.example]", Arrays.toString(message.getRecipients(Message.RecipientType.TO)));
		assertEquals("[cc@mail.example]", Arrays.toString(message.getRecipients(Message.RecipientType.CC)));
		// The BCC address gets a copy but does not appear in the headers.
		assertNull(message.getRecipients(Message.RecipientType.BCC));
		// Parts come in a fixed order: content, then tail, then the attachment.
		Multipart parts = (Multipart) message.getContent();
		assertEquals("正文", ((String) parts.getBodyPart(0).getContent()).trim());
		assertEquals("<b>尾部</b>", ((String) parts.getBodyPart(1).getContent()).trim());
		assertEquals("notes.txt", parts.getBodyPart(2).getFileName());
		assertEquals("attached", parts.getBodyPart(2).getContent());
		// the sender fields left null are read from the file and written back
		assertEquals(SETTINGS.getString("usermail"), config.getUserMail());
		assertEquals(SETTINGS.getString("pwd"), config.getPwd());
		assertEquals("发件人", config.getUserName());

		// no content and no tail give empty parts
		new JavaMailImpl().sendMail(config("plain@mail.example"));
		parts = (Multipart) greenMail.getReceivedMessagesForDomain("plain@mail.example")[0].getContent();
		assertEquals("", parts.getBodyPart(0).getContent());
		assertEquals("", parts.getBodyPart(1).getContent());
	}

	@Test
	public void aFailedSendReachesTheCaller() throws Exception {
		MailConfig noSubject = config("to@mail.example");
		noSubject.setSubject(null);
		MailConfig noFiles = config("to@mail.example");
		noFiles.setUpload(true);
		JavaMail javaMail = new JavaMailImpl();
		// A config with no subject, one with no recipient, and one with upload on but no file
		// names must each throw RuntimeException before anything is delivered.
		MailConfig[] configs = { noSubject, config(null), noFiles };
		for (int i = 0; i < configs.length; i++) {
			try {
				javaMail.sendMail(configs[i]);
				fail();
			} catch (RuntimeException expected) {
			}
		}
		assertEquals(0, greenMail.getReceivedMessages().length);
		// an unreachable server
		greenMail.stop();
		// With the server stopped, the send fails, and the cause is the MessagingException wrapped
		// in the RuntimeException.
		try {
			javaMail.sendMail(config("to@mail.example"));
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getCause() instanceof javax.mail.MessagingException);
		}
	}

	@Test
	public void mailTaskSendsOneSliceARunThenCancels() throws Exception {
		List addresses = new ArrayList();
		for (int i = 0; i < 25; i++) {
			addresses.add("a" + i + "@mail.example");
		}
		// 25 addresses in slices of 10 give sends to 10, 10 and 5 addresses.
		MailConfig config = config(null);
		config.setToMailList(addresses);
		config.setIncreSize(10);
		MailTask task = new MailTask(config);
		// A task whose config has no address list must also cancel itself.
		MailTask noList = new MailTask(config(null));
		Timer timer = new Timer();
		try {
			timer.schedule(task, 0, 20);
			timer.schedule(noList, 0, 20);
			// Waits up to 200 times 50 ms for all 25 messages.
			for (int wait = 0; wait < 200 && greenMail.getReceivedMessages().length < 25; wait++) {
				Thread.sleep(50);
			}
			// The extra wait gives the tasks further runs, so a send after the last slice would
			// change the count checked below.
			Thread.sleep(200);
			// cancel gives false for a task that has cancelled itself
			assertFalse(task.cancel());
			assertFalse(noList.cancel());
		} finally {
			timer.cancel();
		}
		MimeMessage[] received = greenMail.getReceivedMessages();
		assertEquals(25, received.length);
		Set slices = new HashSet();
		for (int i = 0; i < received.length; i++) {
			slices.add(Arrays.toString(received[i].getRecipients(Message.RecipientType.TO)));
		}
		// Each message's TO list must equal one whole slice. Comparing as sets ignores the order
		// of delivery.
		assertEquals(new HashSet(Arrays.asList(addresses.subList(0, 10).toString(), addresses.subList(10, 20).toString(),
				addresses.subList(20, 25).toString())), slices);
	}
}
