package com.tallaza.sop;

/**
 * One operational category row: its id and its name.
 */
public class Tips {

	private int id;
	private String subject;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}
}
