package com.cynetix.iap.net;

/** The reply to a single item's auth query. */
public class ItemAuthInfo {
}
