package com.game.view;

import android.content.Intent;

/**
 * The result of an activity started from the community.
 */
public interface onActivityResultListener {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
