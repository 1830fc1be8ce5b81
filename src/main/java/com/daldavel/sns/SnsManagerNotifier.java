package com.daldavel.sns;

/**
 * A receiver in Java code: set, it gets the results in place of the game's native methods.
 */
public interface SnsManagerNotifier extends SnsManagerCallback {
}
