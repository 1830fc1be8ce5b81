/*
 * Collects a post's fields as named strings in one Bundle. Putting a name again overwrites the
 * earlier value. getParams hands out a new Bundle, so a caller's additions leave the stored fields
 * unchanged.
 */
package com.daldavel.sns;

import android.os.Bundle;

/**
 * The fields of a post (message, name, caption, description, link, picture: the feed's own names).
 */
public class SnsProperty {

	private final Bundle params = new Bundle();

	public void put(String name, String value) {
		params.putString(name, value);
	}

	/** A copy, to add the receiver to. */
	public Bundle getParams() {
		return new Bundle(params);
	}
}
