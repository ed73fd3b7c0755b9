/*
 * Runs MailReader against a local Pop3Peer, with accounts saved by setAccount to a file in a
 * temporary folder whose path each reader call takes. Tests cover the account file format, parsing
 * messages into Mail objects, logged reasons for failed logins and connections, TLS host name
 * checks, deletion up to the first refusal, and errors shown as dialogs or toasts.
 */
package ecs.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ecs.helper.AlertHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailReaderTest {

	/**
	 * Quoted-printable =20 in the body must come back as a space, and the Date header loses its
	 * weekday and zone.
	 */
	static final String PLAIN = "From: Ann <ann@mail.test>\nSubject: Hello\nDate: Mon, 1 Jan 2024 10:15:30 +0000\n"
			+ "Content-type: text/plain; charset=\"us-ascii\"\n\nHi=20there\nsee you\n";
	/**
	 * Multipart message split by --b lines into a plain and an HTML part, with a Sender header
	 * distinct from From.
	 */
	static final String BOTH = "From: Bob <bob@mail.test>\nSender: list@mail.test\nSubject: Both\nDate: Tue, 2 Jan 2024 11:00:00 +0000\n"
			+ "Content-type: multipart/alternative\n--b\nContent-type: text/plain\n\nPlain part\n--b\n"
			+ "Content-type: text/html\n\n<p>Html part</p>\n";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private String accountFile;
	private MailReader reader;

	@Before
	public void newReader() throws Exception {
		// MailReader keeps one static instance; nulling it by reflection gives each test a reader
		// without another test's proxy, log path or alert settings.
		Field instance = MailReader.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		reader = MailReader.getInstance();
		accountFile = new File(folder.getRoot(), "account.dat").getPath();
	}

	private void account(int port, String password) {
		account("127.0.0.1", port, false, password);
	}

	/**
	 * setAccount writes the account to accountFile, which every reader call then reads.
	 */
	private void account(String host, int port, boolean ssl, String password) {
		Account account = new Account();
		account.setHost(host);
		account.setPort(port);
		account.setSsl(ssl);
		account.setUser("me");
		account.setPassword(password);
		reader.setAccount(account, accountFile);
	}

	private String log() throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), "mail.log").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void accountFileRoundTripsAndIsNotPlainText() throws Exception {
		account(995, "s3cret-password");
		byte[] bytes = Files.readAllBytes(new File(accountFile).toPath());
		// The file starts with the four-byte tag MRAC.
		assertEquals("MRAC", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
		// The password must not appear as plain bytes in the file.
		assertFalse(new String(bytes, StandardCharsets.ISO_8859_1).contains("s3cret"));
		IAccount read = reader.getAccount(accountFile);
		assertEquals("127.0.0.1", read.getHost());
		assertEquals(995, read.getPort());
		assertFalse(read.isSsl());
		assertEquals("me", read.getUser());
		assertEquals("s3cret-password", ((Account) read).getPassword());

		// A missing file and a file with the wrong first four bytes both give null.
		assertNull(reader.getAccount(new File(folder.getRoot(), "none.dat").getPath()));
		File other = folder.newFile("other.dat");
		Files.write(other.toPath(), "XXXX1234".getBytes(StandardCharsets.US_ASCII));
		assertNull(reader.getAccount(other.getPath()));
	}

	@Test
	public void getInboxDownloadsEachMessage() throws Exception {
		try (Pop3Peer peer = new Pop3Peer("pw", Arrays.asList(PLAIN, BOTH), Collections.<Integer>emptySet())) {
			account(peer.port(), "pw");
			Vector<Mail> inbox = new Vector<Mail>();
			assertTrue(reader.getInbox(inbox, accountFile));
			assertEquals(2, inbox.size());
			Mail first = inbox.get(0);
			assertEquals("Ann <ann@mail.test>", first.getFrom());
			// Without a Sender header, the sender falls back to From.
			assertEquals("Ann <ann@mail.test>", first.getSender());
			assertEquals("Hello", first.getSubject());
			assertEquals("1 Jan 2024 10:15:30", first.getDate());
			assertEquals(1, first.getBody().size());
			assertEquals(1, first.getBody().get(0).getKind());
			assertEquals("Hi there\nsee you", first.getBody().get(0).getText());
			assertEquals("Hi there\nsee you", first.getMail());
			Mail second = inbox.get(1);
			assertEquals("list@mail.test", second.getSender());
			assertEquals(2, second.getBody().size());
			assertEquals("Plain part", second.getBody().get(0).getText());
			assertEquals(2, second.getBody().get(1).getKind());
			assertEquals("<p>Html part</p>", second.getBody().get(1).getText());
			// The peer records QUIT on its own thread, so wait up to 100 x 20 ms = 2 s for it.
			for (int i = 0; i < 100 && !peer.commands.contains("QUIT"); i++)
				Thread.sleep(20);
			// One STAT for the count, then one RETR per message, then QUIT.
			assertEquals(Arrays.asList("USER me", "PASS pw", "STAT", "RETR 1", "RETR 2", "QUIT"), peer.commands);
		}
	}

	@Test
	public void refusedPasswordOrNoServerReturnsFalseWithTheReasonLogged() throws Exception {
		reader.setLogPath(new File(folder.getRoot(), "mail.log").getPath());
		try (Pop3Peer peer = new Pop3Peer("pw", Arrays.asList(PLAIN), Collections.<Integer>emptySet())) {
			account(peer.port(), "wrong");
			assertFalse(reader.getInbox(new Vector<Mail>(), accountFile));
			assertTrue(log().contains("ERROR: Wrong user and/or password."));
			assertTrue(log().contains("--- Mail Reader started on "));
		}
		int port;
		// Binding and closing a socket yields a port that nothing listens on.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		account(port, "pw");
		assertFalse(reader.getInbox(new Vector<Mail>(), accountFile));
		assertTrue(log().contains("ERROR: Unreachable destination \"127.0.0.1:" + port + "\""));
	}

	@Test
	public void sslNeedsACertificateForTheHostAlsoThroughNoProxy() throws Exception {
		// localhost.p12 holds a self-signed certificate for "localhost", trusted here by default.
		char[] password = "secret".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(getClass().getResourceAsStream("/localhost.p12"), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		SSLContext old = SSLContext.getDefault();
		// Making this the default context lets the reader's TLS sockets trust the self-signed
		// certificate; finally restores the old one.
		SSLContext.setDefault(tls);
		try (Pop3Peer peer = new Pop3Peer(tls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress()),
				"pw", Arrays.asList(PLAIN), Collections.<Integer>emptySet())) {
			account("localhost", peer.port(), true, "pw");
			assertTrue(reader.getInbox(new Vector<Mail>(), accountFile));
			// A direct connection with Proxy.NO_PROXY must pass the same check.
			reader.setProxy(Proxy.NO_PROXY);
			assertTrue(reader.getInbox(new Vector<Mail>(), accountFile));

			account("127.0.0.1", peer.port(), true, "pw");
			// The same server reached by IP address fails: the certificate names localhost, not
			// 127.0.0.1.
			assertFalse(reader.getInbox(new Vector<Mail>(), accountFile));
		} finally {
			SSLContext.setDefault(old);
		}
	}

	@Test
	public void deleteReturnsTheAcceptedNumbersUpToTheFirstRefusal() throws Exception {
		// Four messages; the peer refuses to delete number 3.
		try (Pop3Peer peer = new Pop3Peer("pw", Arrays.asList(PLAIN, PLAIN, PLAIN, PLAIN), new HashSet<Integer>(Arrays.asList(3)))) {
			account(peer.port(), "pw");
			assertEquals(Arrays.asList(2), reader.deleteMail(2, accountFile));
			// Deletion stops at the refused 3, so only 1 and 2 come back and 4 is never sent.
			assertEquals(Arrays.asList(1, 2), reader.deleteMails(new Vector<Integer>(Arrays.asList(1, 2, 3, 4)), accountFile));
			assertFalse(peer.commands.contains("DELE 4"));
		}
	}

	@Test
	public void errorsShowAsDialogsOrToasts() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// No account file is written in this test, so the reader reports the account as not set
		// up. false shows errors as dialogs, true as toasts prefixed with ERROR.
		reader.enableWarningsAndErrors(new AlertHelper(activity), false);
		assertFalse(reader.getInbox(new Vector<Mail>(), accountFile));
		// The dialog appears only after the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Mail account not setup.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		reader.enableWarningsAndErrors(new AlertHelper(activity), true);
		assertFalse(reader.getInbox(new Vector<Mail>(), accountFile));
		assertEquals("ERROR\nMail account not setup.", ShadowToast.getTextOfLatestToast());
	}
}
