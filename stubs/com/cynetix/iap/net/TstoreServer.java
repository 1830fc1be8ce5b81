/*
 * Stand-in for the T store billing server that the T store billing library talks to (not rebuilt):
 * not the real server. It keeps in memory the items bought through it in this process. A purchase
 * is unpaid (the buyer leaves without paying) unless a test's own call to payNext() makes the next
 * one paid. Whole auth answers with the binary reply that ItemWholeAuthConfirm reads.
 */
package com.cynetix.iap.net;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class TstoreServer {
	public static final int BOUGHT = 0;
	public static final int UNPAID = 1;
	public static final int OWNED = 2;

	private static final Set<String> owned = new LinkedHashSet<String>();
	private static boolean payNext = false;

	/** Only a test calls this: the next purchase is paid. */
	public static synchronized void payNext() {
		payNext = true;
	}

	public static synchronized int buy(String pId) {
		if (owned.contains(pId))
			return OWNED;
		if (!payNext)
			return UNPAID;
		payNext = false;
		owned.add(pId);
		return BOUGHT;
	}

	/** Uses up an owned item; false when the user owns none. */
	public static synchronized boolean use(String pId) {
		return owned.remove(pId);
	}

	/** The owned items, sent as the whole-auth reply and read back as the library reads it. */
	public static synchronized ItemAuth[] wholeAuth() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[12], 0, 12);	// header
		out.write(0);	// result: success
		out.write(0);	// no message
		out.write(owned.size());
		for (String pId : owned) {
			out.write(field(pId, 10), 0, 10);
			out.write(field(pId, 30), 0, 30);	// the server knows no other name
		}
		ItemWholeAuthConfirm reply = new ItemWholeAuthConfirm();
		reply.parse(out.toByteArray());
		return reply.getItems();
	}

	private static byte[] field(String text, int size) {
		return Arrays.copyOf(text.getBytes(Charset.forName("MS949")), size);
	}
}
