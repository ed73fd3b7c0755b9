package ecs.mail;

import java.io.Serializable;

/**
 * One body part of a Mail: kind 1 is plain text, kind 2 is HTML.
 */
public class BodyItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int kind;
	private String text;

	public BodyItem(int kind, String text) {
		this.kind = kind;
		this.text = text;
	}

	public int getKind() {
		return kind;
	}

	public String getText() {
		return text;
	}
}
