/* Stand-in for KT olleh market's in-app SDK (com.kt.olleh.inapp), not the real SDK: the list of usable items. */
package com.kt.olleh.inapp.net;

import java.util.Vector;

public class ResDIListExpand extends Response {

	private final Vector<ResDIListExpandRecord> record;

	public ResDIListExpand(Vector<ResDIListExpandRecord> record) {
		this.record = record;
	}

	public Vector<ResDIListExpandRecord> getRecord() {
		return record;
	}
}
