/*
 * Parses one raw email message, given by setContent, into header values and body text. formatMail
 * must run after setContent and before the getters return anything. It scans the lines once for
 * the first From, Sender, Subject and Date headers. Then extractMail and extractMailHtml each
 * rescan the content for their own part. Both append to the shared mail field and finish through
 * cleanUp, which rewrites that field in place. Non-empty results go into body as kind 1 for plain
 * text and kind 2 for HTML.
 */
package ecs.mail;

import ecs.helper.Helper;

import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;
import java.util.Vector;

class MailBean implements Mail {
	private String from;
	private String subject;
	private String date;
	private String sender;
	private String mail = "";
	private String mailHtml;
	private String content;
	/**
	 * Lines whose trimmed text starts with any of these prefixes, ignoring case, are dropped from
	 * the extracted text by rowOk; the list is shared by all instances.
	 */
	private static Vector<String> rowFilters = new Vector<String>();
	private Vector<BodyItem> body = new Vector<BodyItem>();

	static {
		rowFilters.add("Content-Transfer-Encoding:");
		rowFilters.add("Content-Type:");
		rowFilters.add("charset=\"");
		rowFilters.add("Content-Transfer-Encoding:");
		rowFilters.add("X-Mailer:");
		rowFilters.add("Thread-Index:");
		rowFilters.add("Content-Language:");
		rowFilters.add("Message-Id:");
		rowFilters.add("X-Priority:");
		rowFilters.add("MIME-Version:");
		rowFilters.add("X-OriginalArrivalTime:");
		rowFilters.add("X-Reverse-DNS:");
	}

	@Override
	public String getFrom() {
		return from;
	}

	@Override
	public String getSender() {
		return sender;
	}

	@Override
	public String getDate() {
		return date;
	}

	@Override
	public String getSubject() {
		return subject;
	}

	@Override
	public String getMail() {
		return this.mail;
	}

	public String getMailHtml() {
		return this.mailHtml;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public Vector<BodyItem> getBody() {
		return this.body;
	}

	/**
	 * Only the first line matching each header is kept. A null content makes the StringTokenizer
	 * constructor throw a NullPointerException.
	 */
	void formatMail() {
		StringTokenizer t = new StringTokenizer(this.content, "\n");
		String tmpString;
		boolean findFrom = true, findSender = true, findSubject = true, findDate = true;

		while (t.hasMoreTokens()) {
			tmpString = t.nextToken();

			if (findFrom && checkStart(tmpString, "From: ")) {
				this.from = tmpString.substring(tmpString.indexOf(" ") + 1);
				findFrom = false;
			}

			if (findSender && checkStart(tmpString, "Sender: ")) {
				this.sender = tmpString.substring(tmpString.indexOf(" ") + 1);
				findSender = false;
			}

			if (findSubject && checkStart(tmpString, "Subject: ")) {
				// The value is everything after the first space, so "Subject: Hi there" gives "Hi
				// there".
				this.subject = tmpString.substring(tmpString.indexOf(" ") + 1);
				findSubject = false;
			}

			if (findDate && checkStart(tmpString, "Date: ")) {
				// For "Date: Mon, D M Y hh:mm:ss zone" this keeps "D M Y hh:mm:ss": it starts two
				// characters after the comma and ends two characters past the last colon. Without
				// a usable comma it starts after the first space; if neither case fits, date stays
				// null.
				if (tmpString.indexOf(",") > -1 && tmpString.indexOf(",") < tmpString.lastIndexOf(":")) {
					this.date = tmpString.substring(tmpString.indexOf(",") + 2, (tmpString.lastIndexOf(":") + 3));
				} else if (tmpString.indexOf(" ") < tmpString.lastIndexOf(":")) {
					this.date = tmpString.substring(tmpString.indexOf(" ") + 1, (tmpString.lastIndexOf(":") + 3));
				}

				findDate = false;
			}
		}

		extractMail();

		if (!this.mail.equals("")) {
			this.body.add(new BodyItem(1, this.mail));
		}

		// Both extractors append to mail, so it must be emptied between them; the plain text is
		// put back once the HTML text is kept in mailHtml.
		String text = this.mail;
		this.mail = "";

		extractMailHtml();

		if (!this.mail.equals("")) {
			this.body.add(new BodyItem(2, this.mail));
		}

		this.mailHtml = this.mail;
		this.mail = text;

		// A missing or empty Sender falls back to From.
		if (this.sender == null || this.sender.equals("")) {
			this.sender = this.from;
		}
	}

	/**
	 * The isMailContent test runs before the header test, so the text/plain header line itself is
	 * never appended. The next Content-type line is skipped by rowOk and ends the part. The
	 * charset comes from the last text/plain header seen.
	 */
	private void extractMail() {
		StringTokenizer t = new StringTokenizer(this.content, "\n");
		String tmpString;
		String charset = null;
		boolean isMailContent = false;

		while (t.hasMoreTokens()) {
			tmpString = t.nextToken();

			if (isMailContent) {
				if (rowOk(tmpString)) {
					this.mail += tmpString + "\n";
				}

				if (checkStart(tmpString, "Content-type:")) {
					isMailContent = false;
				}
			}

			if (checkStart(tmpString, "Content-type: text/plain")) {
				if (tmpString.indexOf("charset=") > -1) {
					charset = tmpString.substring(tmpString.indexOf("=") + 1);

					if (charset.startsWith("\"")) {
						// Drops the first and last characters, so a quoted value such as "utf-8"
						// in quotes becomes utf-8.
						charset = charset.substring(1, (charset.length() - 1));
					}
				}

				isMailContent = true;
			}
		}

		cleanUp(charset);
	}

	/**
	 * Works like extractMail, but for parts whose header starts with "Content-type: text/html".
	 */
	private void extractMailHtml() {
		StringTokenizer t = new StringTokenizer(this.content, "\n");
		String tmpString;
		String charset = null;
		boolean isMailContent = false;

		while (t.hasMoreTokens()) {
			tmpString = t.nextToken();

			if (isMailContent) {
				if (rowOk(tmpString)) {
					this.mail += tmpString + "\n";
				}

				if (checkStart(tmpString, "Content-type:")) {
					isMailContent = false;
				}
			}

			if (checkStart(tmpString, "Content-type: text/html")) {
				if (tmpString.indexOf("charset=") > -1) {
					charset = tmpString.substring(tmpString.indexOf("=") + 1);

					if (charset.startsWith("\"")) {
						charset = charset.substring(1, (charset.length() - 1));
					}
				}

				isMailContent = true;
			}
		}

		cleanUp(charset);
	}

	private void cleanUp(String charset) {
		this.mail = this.mail.trim();

		// Drops everything from the final newline on, so "a\nb\nc" becomes "a\nb". Text with no
		// newline after index 0 is left whole.
		if (this.mail.lastIndexOf("\n") > 0) {
			this.mail = this.mail.substring(0, this.mail.lastIndexOf("\n"));
		}

		if (charset != null) {
			charset = charset.toUpperCase();

			try {
				this.mail = new String(this.mail.getBytes(charset), charset);
			} catch (UnsupportedEncodingException e) {
				// An unknown charset is only logged, and the text is kept as it was.
				MailReader.getInstance().log("ERROR: " + e.getMessage());
			}
		}

		this.mail = Helper.getInstance().removeHtmlCharacters(this.mail);
		// The longer sequences are replaced before the shorter ones they contain, such as "=93"
		// and "=A0". The reverse order would break them apart.
		this.mail = this.mail.replaceAll("=E2=80=93", "-");
		this.mail = this.mail.replaceAll("=E2=80=99", "'");
		this.mail = this.mail.replaceAll("=E2=80=A6", "...");
		this.mail = this.mail.replaceAll("=E2=80=9C", "\"");
		this.mail = this.mail.replaceAll("=E2=80=9D", "\"");
		this.mail = this.mail.replaceAll("=C3=82", "");
		this.mail = this.mail.replaceAll("=C2=A0", "");
		this.mail = this.mail.replaceAll("=C2=B2", "2");
		this.mail = this.mail.replaceAll("=C3=A9", "e");
		this.mail = this.mail.replaceAll("=20", " ");
		this.mail = this.mail.replaceAll("=85", "...");
		this.mail = this.mail.replaceAll("=92", "'");
		this.mail = this.mail.replaceAll("=B2", "2");
		this.mail = this.mail.replaceAll("=95", "-");
		this.mail = this.mail.replaceAll("=93", "\"");
		this.mail = this.mail.replaceAll("=94", "\"");
		this.mail = this.mail.replaceAll("=96", "-");
		this.mail = this.mail.replaceAll("=0A", "\n");
		this.mail = this.mail.replaceAll("=A0", " ");
		this.mail = this.mail.replaceAll("\u2019", "'");
		// Soft breaks are joined before "=3D" becomes "=", so an encoded "=" is kept as it is.
		this.mail = this.mail.replaceAll("=\n", "");
		this.mail = this.mail.replaceAll("=3D", "=");
	}

	/**
	 * Compares without regard to case, so "content-type: TEXT/PLAIN" matches "Content-type:
	 * text/plain".
	 */
	private boolean checkStart(String tmpString, String text) {
		return tmpString.toUpperCase().startsWith(text.toUpperCase());
	}

	private boolean rowOk(String text) {
		// Only the test uses the trimmed text, so indented header lines are filtered too, while
		// the caller still appends its untrimmed line.
		text = text.trim();

		for (String value : rowFilters) {
			if (checkStart(text, value)) {
				return false;
			}
		}

		return true;
	}
}
