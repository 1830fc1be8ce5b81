/*
 * Stand-in for the Facebook SDK for Android (com.facebook.android.Facebook: sign-in, Graph API
 * requests, dialogs). Not the SDK: a sign-in service that answers in process and contacts nothing.
 * Signing in makes the device's user (one a device, the Activity that asks) with an id and a token
 * made from the request; everyone signed in through it is a friend of everyone else, and a friend
 * uses an app once signed in to that app id. A dialog completes at once with a post made from its
 * parameters, listed under its id. Names are made from the ids; nobody has a gender.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Facebook {

	/** How a sign-in or dialog ends; FbDialog calls these. */
	public interface DialogListener {

		/** values: the redirect's parameters; state: what the dialog was opened with. */
		void onComplete(Bundle values, Object state);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();

		/** Last call of every dialog, after its result. */
		void onDialogDisappear();
	}

	private static final class User {
		final long id;
		final Set<String> apps = new HashSet<String>();

		User(long id) {
			this.id = id;
		}

		JSONObject toJson() throws JSONException {
			return new JSONObject().put("id", String.valueOf(id)).put("name", "User " + id)
					.put("picture", "http://graph.facebook.com/" + id + "/picture");
		}
	}

	private static final Map<Context, User> devices = new IdentityHashMap<Context, User>();
	private static final List<User> users = new ArrayList<User>();
	private static final Map<String, JSONObject> posts = new LinkedHashMap<String, JSONObject>();

	private final String appId;
	private User user;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		synchronized (users) {
			user = devices.get(activity);
			if (user == null) {
				user = new User(100000001L + users.size());
				users.add(user);
				devices.put(activity, user);
			}
			user.apps.add(appId);
			accessToken = appId + "|" + user.id + "|" + TextUtils.join(",", permissions);
		}
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		// Both calls happen before authorize returns, whereas the SDK first shows its login dialog
		// and answers later.
		listener.onComplete(values, null);
		listener.onDialogDisappear();
	}

	public boolean isSessionValid() {
		// No expiry is kept: the SDK's isSessionValid also requires that the expiry time, when one
		// is set, has not passed.
		return accessToken != null;
	}

	public void logout(Context context) {
		// Only this object forgets the session; the SDK's logout also clears the WebView's
		// cookies, asks the server to expire the session and returns the reply.
		accessToken = null;
		user = null;
	}

	/**
	 * JSON text of "me", "me/friends" (each friend with "installed" when signed in to this app) or
	 * a post's id; an error object for anything else or for "me" without a session.
	 */
	public String request(String graphPath) {
		try {
			synchronized (users) {
				if (graphPath.startsWith("me") && !isSessionValid()) {
					return error("OAuthException", "not signed in");
				}
				if (graphPath.equals("me")) {
					return user.toJson().toString();
				}
				if (graphPath.equals("me/friends")) {
					JSONArray data = new JSONArray();
					for (User friend : users) {
						if (friend != user) {
							data.put(friend.toJson().putOpt("installed", friend.apps.contains(appId) ? true : null));
						}
					}
					return new JSONObject().put("data", data).toString();
				}
				if (posts.containsKey(graphPath)) {
					return posts.get(graphPath).toString();
				}
				return error("GraphMethodException", "unknown path " + graphPath);
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Posts the parameters to the feed of "to" (the user's own without it). */
	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		String postId = null;
		try {
			synchronized (users) {
				if (!isSessionValid()) {
					listener.onFacebookError(new FacebookError("not signed in"));
				} else if (parameters.getString("to") != null && find(parameters.getString("to")) == null) {
					listener.onFacebookError(new FacebookError("unknown user " + parameters.getString("to")));
				} else {
					String to = parameters.getString("to") != null ? parameters.getString("to") : String.valueOf(user.id);
					postId = to + "_" + (posts.size() + 1);
					JSONObject post = new JSONObject().put("id", postId).put("type", action)
							.put("from", String.valueOf(user.id)).put("to", to);
					for (String key : parameters.keySet()) {
						post.put(key, parameters.getString(key));
					}
					posts.put(postId, post);
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (postId != null) {
			Bundle values = new Bundle();
			values.putString("post_id", postId);
			listener.onComplete(values, null);
		}
		listener.onDialogDisappear();
	}

	private static User find(String id) {
		for (User user : users) {
			if (String.valueOf(user.id).equals(id)) {
				return user;
			}
		}
		return null;
	}

	private static String error(String type, String message) throws JSONException {
		return new JSONObject().put("error", new JSONObject().put("type", type).put("message", message)).toString();
	}
}
