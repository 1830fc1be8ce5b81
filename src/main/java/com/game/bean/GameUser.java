/*
 * Maps one JSON user object, through Gson's @SerializedName keys, into a result string, the string
 * fields uid, sid, nickname and avatar, and five int fields. Nothing is computed; the setters and
 * getters only copy values.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

public class GameUser {

    @SerializedName("result")
    private String result;

    @SerializedName("uid")
    private String uid;

    /**
     * Stored exactly as sent; nothing in this class reads or checks it.
     */
    @SerializedName("sid")
    private String sid;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    /**
     * Each count defaults to 0 when its key is absent, so zero and missing look the same to
     * callers.
     */
    @SerializedName("favoriteCount")
    private int favoriteCount;

    @SerializedName("photoCount")
    private int photoCount;

    @SerializedName("likeCount")
    private int likeCount;

     @SerializedName("commentCount")
    private int commentCount;

     /**
      * The raw int as received; this class does not map it to named values, so callers must
      * compare the number itself.
      */
     @SerializedName("relation")
    private int relation;

    public String getAvatar() {
		return avatar;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getFavoriteCount() {
		return favoriteCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public int getRelation() {
		return relation;
	}

	public String getResult() {
		return result;
	}

	public String getSid() {
		return sid;
	}

	public String getUid() {
		return uid;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		this.favoriteCount = favoriteCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
    public String toString() {
     // Lists all ten fields in declaration order; null strings print as "null".
     return "User [result=" + result + ", uid=" + uid + ", sid=" + sid + ", nickname=" + nickname + ", avatar=" + avatar + ", favoriteCount=" + favoriteCount + ", photoCount=" + photoCount + ", likeCount=" + likeCount + ", commentCount=" + commentCount + ", relation=" + relation + "]";
     }
}
