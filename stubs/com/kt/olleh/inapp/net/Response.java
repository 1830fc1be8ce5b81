/* Stand-in for KT olleh market's in-app SDK (com.kt.olleh.inapp), not the real SDK: an API answer. */
package com.kt.olleh.inapp.net;

public class Response {
}
