package ecs.mail;

import android.widget.Toast;

import ecs.exceptions.MailException;
import ecs.helper.AlertHelper;
import ecs.helper.IOHelper;
import ecs.util.Date;
import ecs.util.Logger;
import ecs.util.Time;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class MailReader {

    /* Singleton pattern */
    private static MailReader instance = null;

    /* Mail account */
    private Account account = null;

    /* Attributes for the socket */
    private Socket socket;
    private SSLSocket sslSocket;
    private PrintStream output;
    private BufferedReader input;

    // Logging and alert parameters.
    private String logFile = null;
    private AlertHelper ah;
    private boolean error = false, toast = false;
    
    // Proxy
    private Proxy proxy = null;

    /* Singleton pattern */
    private MailReader() {
    }

    /**
     * Singleton design pattern. Instantiates the MailReader.
     * 
     * @return instance of MailReader
     */
    public static MailReader getInstance() {
	if (instance == null)
	    instance = new MailReader();

	return instance;
    }

    /**
     * Performs the main task. Connects to a pop3 account and downloads the inbox.
     * 
     * @param mails Vector to hold the mails.
     * @param filename name of the file where the mail account is stored (IAccount).
     * @return true if the inbox was successfully downloaded.
     */
    public boolean getInbox(Vector<Mail> mails, String filename) {

	boolean success = false;

	log("--- Mail Reader started on " + (new Date()).toString() + " at " + (new Time()).toString());
	log("--- Getting Inbox ---");

	// Load the account parameters or check if they are specified.
	account = null;
	loadAccount(filename);

	if (account != null) {
	    try {
		/* Connects to the mail server. */
		connect();
		/* Logs into the mail server. */
		logIn();
		/* Downloads the inbox. */
		getInbox(mails);

		success = true;
	    } catch (MailException me) {
		log("ERROR: " + me.getMessage());
	    } catch (IOException ioe) {
		log("ERROR: " + ioe.getMessage());
	    } finally {
		/* Disconnects */
		disconnect();
	    }
	} else
	    log("ERROR: Mail account not setup.");

	log("--- Mail Reader Stopped ---");

	return success;
    }

    /**
     * Performs the task of deleting a mail. Connects to a pop3 account, deletes the specified mail and disconnects.
     * 
     * @param mailNumber number of the mail to be deleted
     * @param filename name of the file where the mail account is stored (IAccount).
     * @return Vector containing the numbers of the deleted mails.
     */
    public Vector<Integer> deleteMail(int mailNumber, String filename) {

	Vector<Integer> mails = new Vector<Integer>();
	mails.add(mailNumber);

	return deleteMails(mails, filename);
    }

    /**
     * Performs the task of deleting a vector of mails. Connects to a pop3 account, deletes the specified mails and
     * disconnects.
     * 
     * @param mailNumbers numbers of the mails to be deleted
     * @param filename name of the file where the mail account is stored (IAccount).
     * @return Vector containing the numbers of the deleted mails.
     */
    public Vector<Integer> deleteMails(Vector<Integer> mailNumbers, String filename) {

	Vector<Integer> success = new Vector<Integer>();

	log("--- Mail Reader started on " + (new Date()).toString() + " at " + (new Time()).toString());
	log("--- Deleting Mail ---");

	// Load the account parameters or check if they are specified.
	account = null;
	loadAccount(filename);

	if (account != null) {
	    try {
		/* Connects to the mail server. */
		connect();
		/* Logs into the mail server. */
		logIn();
		/* Deletes the mails. */
		success = deleteMails(mailNumbers);
	    } catch (MailException me) {
		log("ERROR: " + me.getMessage());
	    } catch (IOException ioe) {
		log("ERROR: " + ioe.getMessage());
	    } finally {
		/* Disconnects */
		disconnect();
	    }
	} else
	    log("ERROR: Mail account not setup.");

	log("--- Mail Reader Stopped ---");

	return success;
    }

    /**
     * Stores the mail account.
     * 
     * @param filename name of the file to store the account (IAccount).
     */
    public void setAccount(Account account, String filename) {
	saveAccount(account, filename);
    }

    /**
     * Reads the account from a file.
     * 
     * @param filename name of the file storing the account (IAccount).
     * @return account (IAccount).
     */
    public IAccount getAccount(String filename) {
	loadAccount(filename);

	return this.account;
    }

    /**
     * Sets up logging.
     * 
     * @param logFile name of the log file
     */
    public void setLogPath(String logFile) {
	this.logFile = logFile;
    }

    /**
     * Enables alerts.
     * 
     * @param ah instance of the AlertHelper.
     * @param toast true if toast should be used, false for standard dialogs.
     */
    public void enableWarningsAndErrors(AlertHelper ah, boolean toast) {
	this.error = true;
	this.ah = ah;
	this.toast = toast;
    }
    
    /**
     * Set proxy.
     * @param proxy Proxy.
     */
    public void setProxy(Proxy proxy){
	this.proxy = proxy;
    }

    /**
     * Creates the socket for the communication. Obtains in/out streams.
     * 
     * @throws MailException thrown if there is a problem with the mail server.
     */
    private void connect() throws MailException {
	try {
	    if(proxy != null){
		// Connect through Proxy.
		if (account.isSsl()) {
		    // Create SSL socket.
		    SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		    // Create socket.
		    Socket socket = new Socket(proxy);
		    socket.connect(new InetSocketAddress(account.getHost(), account.getPort()));
		    sslSocket = (SSLSocket) sslSocketFactory.createSocket(socket, account.getHost(), account.getPort(), true);
		    output = new PrintStream(sslSocket.getOutputStream());
		    input = new BufferedReader(new InputStreamReader(sslSocket.getInputStream()));

		    log("Connection Type : SSL");
		} else {
		    socket = new Socket(proxy);
		    socket.connect(new InetSocketAddress(account.getHost(), account.getPort()));
		    output = new PrintStream(socket.getOutputStream());
		    input = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		    
		    log("Connection Type : Plain");
		}
	    } else {
		// Connect directly to server.
		if (account.isSsl()) {
		    SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		    sslSocket = (SSLSocket) sslSocketFactory.createSocket(account.getHost(), account.getPort());
		    output = new PrintStream(sslSocket.getOutputStream());
		    input = new BufferedReader(new InputStreamReader(sslSocket.getInputStream()));

		    log("Connection Type : SSL");
		} else {
		    socket = new Socket(account.getHost(), account.getPort());
		    output = new PrintStream(socket.getOutputStream());
		    input = new BufferedReader(new InputStreamReader(socket.getInputStream()));

		    log("Connection Type : Plain");
		}
	    }
	    // SSLSocket does not check the host name, so the certificate is checked against the
	    // account's host here.
	    if (account.isSsl() && !HttpsURLConnection.getDefaultHostnameVerifier().verify(account.getHost(), sslSocket.getSession())) {
		sslSocket.close();
		throw new SSLPeerUnverifiedException("Certificate does not match \"" + account.getHost() + "\"");
	    }
	    logProxyUsage();
	} catch (UnknownHostException uhe) {
	    throw (new MailException("Unknown server \"" + account.getHost() + "\""));
	} catch (IOException ioe) {
	    throw (new MailException("Unreachable destination \"" + account.getHost() + ":" + account.getPort() + "\""));
	}
    }

    /**
     * Memorizes mails as text into the Vector mails.
     * 
     * @param mails Vector to hold the mails.
     * @throws MailException thrown if there is a problem with the mail server
     */
    private void getInbox(Vector<Mail> mails) throws MailException {
	try {
	    /* Get Stats */
	    output.println("STAT");
	    String serverMessage = input.readLine();
	    log("STAT");
	    log(serverMessage);

	    if (response(serverMessage)) {
		// Get the stats.
		int nrMessages = getNrMessages(serverMessage);
		log("Inbox contains " + nrMessages + " mails.");

		/* Download Mails */
		if (nrMessages > 0) {
		    for (int i = 1; i <= nrMessages; i++) {
			// get message i
			serverMessage = "";
			StringBuffer msg = new StringBuffer();
			output.println("RETR " + i);

			// read the message, from the first line until a line
			// containing a single dot sign ('.')
			while (!serverMessage.equals(".")) {
			    serverMessage = input.readLine();
			    if (serverMessage != null)
				msg.append(serverMessage + "\n");
			    else
				throw (new MailException("Connection lost!"));
			}

			// create ecsMail object from the text and store in inbox
			MailBean ecsMail = new MailBean();
			ecsMail.setContent(msg.toString());
			ecsMail.formatMail();
			mails.add(ecsMail);

			log("Downloaded Mail #" + i);
		    }
		}
	    } else {
		throw (new MailException("STAT ERROR: " + serverMessage));
	    }

	} catch (IOException ioe) {
	    throw (new MailException(ioe.getMessage()));
	}
    }

    /**
     * Deletes a vector containg mail numbers from the inbox.
     * 
     * @param mails numbers of the mails to delete
     * @return Vector with the numbers of the mails deleted.
     */
    private Vector<Integer> deleteMails(Vector<Integer> mails) {
	
	Vector<Integer> success = new Vector<Integer>();
	String serverMessage = "";
	
	try {
	    for(Integer mail: mails){
		output.println("DELE " + mail);
		serverMessage = input.readLine();
		log("DELETE MAIL " + mail);
		log(serverMessage);
		
		if(response(serverMessage)){
		    // add the mail number to the list of success.
		    success.add(mail);
		    log("Deleted Mail #" + mail);
		}
		else{
		    log("ERROR: DELE ERROR: " + serverMessage);
		    return success;
		}
	    }
	} catch (IOException ioe) {
	    log("ERROR: " + ioe.getMessage());
	}
	return success;
    }

    /**
     * Sends mail server the account's user and password in order to log into the pop3 mail server.
     * 
     * @throws IOException thrown when there is a problem reading from the mail server
     * @throws MailException thrown when there is a problem with the mail server
     */
    private void logIn() throws IOException, MailException {
	String serverMessage = input.readLine();
	log(serverMessage);

	if (response(serverMessage)) {
	    /* USER */
	    output.println("USER " + account.getUser());
	    serverMessage = input.readLine();
	    log(serverMessage);

	    if (response(serverMessage)) {

		/* PASS */
		output.println("PASS " + account.getPassword());
		serverMessage = input.readLine();
		log(serverMessage);

		if (!response(serverMessage))
		    throw (new MailException("Wrong user and/or password."));
	    } else
		throw (new MailException("Wrong user and/or password."));
	} else
	    throw (new MailException("Mail server not ready."));
    }

    /**
     * Closes the connection to the mail server.
     */
    private void disconnect() {

	if (output != null) {
	    output.println("QUIT");
	    output.flush();
	    output.close();
	}
	if (input != null) {
	    try {
		input.close();
	    } catch (IOException ioe) {
		log("WARNING:" + ioe.getMessage());
	    }
	}
	if (socket != null) {
	    try {
		socket.close();
	    } catch (IOException ioe) {
		log("WARNING:" + ioe.getMessage());
	    }
	}
	if (sslSocket != null) {
	    try {
		sslSocket.close();
	    } catch (IOException ioe) {
		log("WARNING:" + ioe.getMessage());
	    }
	}
    }

    /**
     * Stores the Account account into the given file.
     * 
     * @param filename name of the file to store the Account account
     */
    private void saveAccount(Account account, String filename) {

	int i, key;

	// obtain a random key for encryption purposes
	key = getKey();

	DataOutputStream dos = null;

	try {
	    dos = IOHelper.getInstance().getOutputStream(filename);

	    // write MRAC identification header
	    dos.writeBytes("MRAC");
	    // write the key needed for encryption
	    dos.writeInt(key);

	    // write each encrypted string--int array pair
	    int[] s = accountStringToBytes(key, account.getHost());

	    // record length to retrieve the arrays correctly later on
	    dos.writeInt(s.length);
	    for (i = 0; i < s.length; i++) {
		dos.writeInt(s[i]);
	    }

	    // do the same for the rest of the items to store
	    s = accountStringToBytes(key, "" + account.getPort());
	    dos.writeInt(s.length);
	    for (i = 0; i < s.length; i++) {
		dos.writeInt(s[i]);
	    }

	    s = accountStringToBytes(key, String.valueOf(account.isSsl()));
	    dos.writeInt(s.length);
	    for (i = 0; i < s.length; i++) {
		dos.writeInt(s[i]);
	    }

	    s = accountStringToBytes(key, account.getUser());
	    dos.writeInt(s.length);
	    for (i = 0; i < s.length; i++)
		dos.writeInt(s[i]);

	    s = accountStringToBytes(key, account.getPassword());
	    dos.writeInt(s.length);
	    for (i = 0; i < s.length; i++)
		dos.writeInt(s[i]);

	} catch (FileNotFoundException e) {
	    log("ERROR:" + e.getMessage());
	} catch (IOException ioe) {
	    log("ERROR:" + ioe.getMessage());
	} finally {
	    try {
		if (dos != null)
		    dos.close();
	    } catch (IOException ioe) {
		log("WARNING:" + ioe.getMessage());
	    }
	}
    }

    /**
     * Loads Account from the filename.
     * 
     * @param filename name of the file storing the Account to load
     */
    private void loadAccount(String filename) {
	int len = 0, i, key;
	boolean mailLoaded = false;
	DataInputStream dis = null;

	if (accountExists(filename)) {
	    // allocate a new Account in which to load data
	    this.account = new Account();

	    try {
		dis = IOHelper.getInstance().getInputStream(filename);

		// as long as the MRAC identifier characters are correct and we
		// still have bytes to read
		if (dis.available() > 0
			&& IOHelper.getInstance().readString(dis, 4).equals("MRAC")) {
		    // get encryption key
		    key = dis.readInt();

		    // read each encrypted string--int array pair
		    len = dis.readInt();
		    int[] s = new int[len];
		    for (i = 0; i < len; i++)
			s[i] = dis.readInt();
		    this.account.setHost(accountBytesToString(key, s));

		    len = dis.readInt();
		    s = new int[len];
		    for (i = 0; i < len; i++)
			s[i] = dis.readInt();
		    this.account.setPort(Integer.parseInt(accountBytesToString(key, s)));

		    len = dis.readInt();
		    s = new int[len];
		    for (i = 0; i < len; i++)
			s[i] = dis.readInt();
		    this.account.setSsl(Boolean.parseBoolean(accountBytesToString(key, s)));

		    len = dis.readInt();
		    s = new int[len];
		    for (i = 0; i < len; i++)
			s[i] = dis.readInt();
		    this.account.setUser(accountBytesToString(key, s));

		    len = dis.readInt();
		    s = new int[len];
		    for (i = 0; i < len; i++)
			s[i] = dis.readInt();
		    this.account.setPassword(accountBytesToString(key, s));

		    mailLoaded = true;
		}
	    } catch (FileNotFoundException e) {
		log("ERROR:" + e.getMessage());
	    } catch (IOException ioe) {
		log("ERROR:" + ioe.getMessage());
	    } finally {
		try {
		    if (dis != null)
			dis.close();
		} catch (IOException ioe) {
		    log("WARNING:" + ioe.getMessage());
		}
	    }

	    if (!mailLoaded) {
		this.account = null;
	    }
	} else {
	    this.account = null;
	}
    }

    /**
     * Checks if an account exists.
     * 
     * @param filename name of the account's file.
     * @return true if the account exists, false otherwise.
     */
    private boolean accountExists(String filename) {
	return (new File(filename)).exists();
    }

    /**
     * Checks the +OK response of a mail server.
     * 
     * @param serverMessage server response.
     * @return true if server response was +OK, false otherwise.
     */
    private boolean response(String serverMessage) {
	if (serverMessage == null)
	    return false;
	else
	    return serverMessage.startsWith("+OK");
    }

    /**
     * Gets the number of mails in the inbox.
     * 
     * @param serverMessage server response.
     * @return number of mails in the inbox.
     */
    private int getNrMessages(String serverMessage) {
	int s = 0;

	try {
	    s = Integer.parseInt(serverMessage.substring(serverMessage.indexOf(" ") + 1, serverMessage.lastIndexOf(" ")));
	} catch (NumberFormatException nfe) {
	    log("ERROR: Unable to determin the number of mails in the inbox.");
	}

	return s;
    }
    
    /**
     * Logs proxy usage.
     */
    private void logProxyUsage(){
	
	if(proxy == null){
	    log("Proxy -> NONE.");
	    return;
	}
	
	// A DIRECT proxy has no address.
	if(proxy.type().equals(Proxy.Type.DIRECT))
	    log("DIRECT Proxy.");
	
	if(proxy.type().equals(Proxy.Type.HTTP))
	    log("HTTP Proxy -> " + ((InetSocketAddress) proxy.address()).getHostName() + ":" + ((InetSocketAddress) proxy.address()).getPort());
	
	if(proxy.type().equals(Proxy.Type.SOCKS))
	    log("SOCKS Proxy -> " + ((InetSocketAddress) proxy.address()).getHostName() + ":" + ((InetSocketAddress) proxy.address()).getPort());
	
    }

    /**
     * Simple encryption of the Account data to store.
     * 
     * @param key byte to encrypt the char
     * @param s String to be encrypted
     * @return array of integers representing the encrpyted bytes of the string
     */
    private int[] accountStringToBytes(int key, String s) {
	byte[] str = s.getBytes();
	int[] ret = new int[str.length];
	int i;

	for (i = 0; i < ret.length; i++)
	    ret[i] = str[i];

	for (i = 0; i < ret.length; i++) {
	    // for even values of i, add the key
	    if (i % 2 == 0)
		ret[i] = ret[i] + key;
	    // else subtract it
	    else
		ret[i] = ret[i] - key;
	}

	return ret;
    }

    /**
     * Reverses the encryption of the Account to be loaded from file.
     * 
     * @param key encryption key
     * @param s array of bytes from the encrypted String
     * @return plain text String
     */
    private String accountBytesToString(int key, int[] s) {
	byte[] ret = new byte[s.length];
	int i;

	for (i = 0; i < s.length; i++) {
	    // if i is a multiple of 2, then subtract the key
	    if (i % 2 == 0)
		s[i] = s[i] - key;
	    // else add it
	    else
		s[i] = s[i] + key;
	}

	for (i = 0; i < ret.length; i++) {
	    ret[i] = (byte) s[i];
	}

	return new String(ret);
    }

    /**
     * Get random key for encryption/ dencryption of data.
     * 
     * @return random key
     */
    private int getKey() {

	// choose random value between 14 and 256
	return (int) (Math.random() * 243 + 14);
    }

    /**
     * Handles logging and alerts.
     * 
     * @param msg message to be displayed.
     */
    void log(String msg) {

	// if a log file is set, record the message
	if (logFile != null)
	    Logger.getInstance().log(logFile, msg);

	// if there is an error message to display
	if (error) {
	    // create a toast
	    if (toast) {
		if (msg.startsWith("WARNING:"))
		    Toast.makeText(ah.getActivity(), "WARNING\n" + msg.substring(msg.indexOf(":") + 1).trim(),
			    Toast.LENGTH_LONG).show();
		else if (msg.startsWith("ERROR:"))
		    Toast.makeText(ah.getActivity(), "ERROR\n" + msg.substring(msg.indexOf(":") + 1).trim(),
			    Toast.LENGTH_LONG).show();
	    }
	    // or display a standard error dialog
	    else {
		if (msg.startsWith("WARNING:"))
		    ah.warning(msg.substring(msg.indexOf(":") + 1).trim());
		else if (msg.startsWith("ERROR:"))
		    ah.error(msg.substring(msg.indexOf(":") + 1).trim());
	    }
	}
    }
}
