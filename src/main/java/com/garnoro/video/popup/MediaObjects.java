package com.garnoro.video.popup;

/**
 * One video of the device's list: its display name and the file path the players parse into a Uri.
 */
public class MediaObjects {
	public String name;
	public String path;

	/**
	 * Arguments come in cursor order: name, then path.
	 */
	public MediaObjects(String name, String path) {
		this.name = name;
		this.path = path;
	}

	/** The list adapters show the name. */
	@Override
	public String toString() {
		return name;
	}
}
