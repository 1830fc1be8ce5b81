package com.game.view;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The visitor-login link; the text view's own click listener does the login.
 */
public class TextURLSpan extends ClickableSpan {

	public TextURLSpan(Activity activity) {
	}

	@Override
	public void onClick(View widget) {
	}
}
