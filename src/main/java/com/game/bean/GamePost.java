/*
 * Represents one post as parsed by Gson, with author fields, content, image strings, a download
 * string, counters and a timestamp. Its post field has this same type, so a post can carry another
 * post inside it. Gson fills that nested post recursively from the matching JSON object, to
 * whatever depth the response nests.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

public class GamePost {
	@SerializedName("avatar")
	private String avatar;

	/**
	 * commentCount, likeCount and repostCount are ints that read as 0 when their keys are missing.
	 */
	@SerializedName("commentCount")
	private int commentCount;

	@SerializedName("content")
	private String content;

	@SerializedName("downLoadUrl")
	private String downLoadUrl;

	@SerializedName("id")
	private String id;

	@SerializedName("img")
	private String img;

	/**
	 * Kept as the raw int from JSON; no code here interprets its values.
	 */
	@SerializedName("is_repost")
	private int is_repost;

	@SerializedName("likeCount")
	private int likeCount;

	@SerializedName("nickname")
	private String nickname;

	/**
	 * Null when the JSON has no nested post. Each nested level can hold its own post, so code
	 * walking the chain should stop at the first null.
	 */
	@SerializedName("post")
	private GamePost post;

	@SerializedName("repostCount")
	private int repostCount;

	@SerializedName("simg")
	private String simg;

	@SerializedName("tid")
	private String tid;

	@SerializedName("uid")
	private String uid;

	/**
	 * Kept as the raw long from JSON, with no unit conversion applied here.
	 */
	@SerializedName("updated")
	private long updated;

	public String getAvatar() {
		return avatar;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getContent() {
		return content;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public String getId() {
		return id;
	}

	public String getImg() {
		return img;
	}

	public int getIs_repost() {
		return is_repost;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public String getNickname() {
		return nickname;
	}

	public GamePost getPost() {
		return post;
	}

	public int getRepostCount() {
		return repostCount;
	}

	public String getSimg() {
		return simg;
	}

	public String getTid() {
		return tid;
	}

	public String getUid() {
		return uid;
	}

	public long getUpdated() {
		return updated;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDownLoadUrl(String downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setIs_repost(int is_repost) {
		this.is_repost = is_repost;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPost(GamePost post) {
		this.post = post;
	}

	public void setRepostCount(int repostCount) {
		this.repostCount = repostCount;
	}

	public void setSimg(String simg) {
		this.simg = simg;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}

	/**
	 * The output starts with Data rather than the class name. It includes post, whose own toString
	 * runs in turn, so a chain of nested posts prints at its full depth.
	 */
	@Override
	public String toString() {
		return "Data [is_repost=" + is_repost + ", id=" + id + ", uid=" + uid
				+ ", nickname=" + nickname + ", avatar=" + avatar
				+ ", content=" + content + ", updated=" + updated
				+ ", commentCount=" + commentCount + ", likeCount=" + likeCount
				+ ", repostCount=" + repostCount + ", tid=" + tid + ", img="
				+ img + ", simg=" + simg + ", downLoadUrl=" + downLoadUrl
				+ ", post=" + post + "]";
	}

}
