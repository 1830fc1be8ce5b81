/*
 * Resolves resources by name at run time through getIdentifier in the application's own package,
 * so no compiled resource constants are needed.
 */
package com.game.base;

import android.content.Context;

/**
 * Finds the community's resources by name in the application's resources.
 */
public class GameMResource {

	/**
	 * Returns the id of resource {@code name} of {@code type} ("layout", "id", "drawable",
	 * "dimen"), or 0 when there is none.
	 */
	public static int getIdByName(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
