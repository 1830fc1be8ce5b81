package com.game.view;

import android.app.Activity;
import android.text.style.ClickableSpan;
import android.view.View;

import com.game.bean.GameComment;

/**
 * The "@nickname" link of a comment row.
 */
public class GameTextURLSpan extends ClickableSpan {

	public GameTextURLSpan(Activity activity, GameComment.Data data) {
	}

	@Override
	public void onClick(View widget) {
	}
}
