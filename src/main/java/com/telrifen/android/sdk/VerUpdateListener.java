/*
 * Callback with one method for each outcome of a new-version check.
 */
package com.telrifen.android.sdk;

/**
 * 检测新版本的结果回调（在后台线程调用）
 */
public interface VerUpdateListener {

	void newVerExists();

	void noNewVerExists();
}
