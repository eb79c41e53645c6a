package com.zaldara.cs.domain;

/**
 * An image of a cabin log entry: a local file, or one already on the server.
 */
public class LogImage {

	private boolean local;
	private String name;

	public LogImage(boolean local, String name) {
		this.local = local;
		this.name = name;
	}

	public boolean isLocal() {
		return local;
	}

	public String getName() {
		return name;
	}
}
