/*
 * Two public fields filled from a reply: an item's id and its name.
 */
package com.cynetix.iap.net;

/** One item the user owns, from a whole-auth reply. */
public class ItemAuth {
	public String pId;
	public String pName;
}
