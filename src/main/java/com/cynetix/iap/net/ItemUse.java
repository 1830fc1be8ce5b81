package com.cynetix.iap.net;

/** The reply to an item use. */
public class ItemUse {
}
