package ecs.mail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A POP3 peer on a loopback port that answers USER, PASS, STAT, RETR, DELE and QUIT from the
 * messages it is given, one session at a time, and keeps the commands it received.
 */
class Pop3Peer implements AutoCloseable {
	private final ServerSocket server;
	private final String password;
	private final List<String> messages;
	private final Set<Integer> refusedDeletes;
	final Vector<String> commands = new Vector<String>();

	Pop3Peer(String password, List<String> messages, Set<Integer> refusedDeletes) throws IOException {
		this(new ServerSocket(0, 1, InetAddress.getLoopbackAddress()), password, messages, refusedDeletes);
	}

	/** Serves on the given socket, such as a TLS one. */
	Pop3Peer(ServerSocket server, String password, List<String> messages, Set<Integer> refusedDeletes) {
		this.password = password;
		this.messages = messages;
		this.refusedDeletes = refusedDeletes;
		this.server = server;
		Thread thread = new Thread(this::serve);
		thread.setDaemon(true);
		thread.start();
	}

	int port() {
		return server.getLocalPort();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					PrintStream out = new PrintStream(s.getOutputStream(), true)) {
				out.print("+OK ready\r\n");
				String line;
				while ((line = in.readLine()) != null) {
					commands.add(line);
					String[] cmd = line.split(" ");
					if (cmd[0].equals("PASS"))
						out.print(cmd.length > 1 && cmd[1].equals(password) ? "+OK welcome\r\n" : "-ERR invalid password\r\n");
					else if (cmd[0].equals("STAT"))
						out.print("+OK " + messages.size() + " 100\r\n");
					else if (cmd[0].equals("RETR"))
						out.print("+OK\r\n" + messages.get(Integer.parseInt(cmd[1]) - 1).replace("\n", "\r\n") + "\r\n.\r\n");
					else if (cmd[0].equals("DELE"))
						out.print(refusedDeletes.contains(Integer.parseInt(cmd[1])) ? "-ERR no such message\r\n" : "+OK deleted\r\n");
					else if (cmd[0].equals("QUIT")) {
						out.print("+OK bye\r\n");
						break;
					} else
						out.print("+OK\r\n");
				}
			} catch (IOException e) {
				// The session ended; wait for the next one.
			}
		}
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
