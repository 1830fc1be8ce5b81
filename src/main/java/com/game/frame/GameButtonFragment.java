/*
 * Shows the content beside the sliding menu, where a single button toggles that menu. The menu is
 * passed in through the constructor and used only on click.
 */
package com.game.frame;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.base.GameMResource;
import com.game.slidingmenu.lib.GameSlidingMenu;

/**
 * The content beside the menu: a button that opens and closes the menu.
 */
public class GameButtonFragment extends Fragment {

	private final GameSlidingMenu mSlidingMenu;

	public GameButtonFragment(GameSlidingMenu slidingMenu) {
		mSlidingMenu = slidingMenu;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, because the fragment manager adds the view itself.
		View view = inflater.inflate(GameMResource.getIdByName(getActivity(), "layout", "game_layout_button"),
				container, false);
		view.findViewById(GameMResource.getIdByName(getActivity(), "id", "game_button_menu"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// toggle opens a closed menu and closes an open one.
						mSlidingMenu.toggle();
					}
				});
		return view;
	}
}
