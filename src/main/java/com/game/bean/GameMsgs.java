/*
 * Holds one page of conversation entries parsed by Gson. Besides the paging counters and result
 * string shared with the other page beans, it has one userInfo record and a list of Data items.
 * Each item carries an avatar, nickname, message, time, direction and the unread and total_count
 * counters. Absent keys leave fields null or 0.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameMsgs {

	/**
	 * Null when the response lacks a data key, so check it before iterating.
	 */
	@SerializedName("data")
	private ArrayList<Data> data;

	@SerializedName("pageCount")
	private int pageCount;

	@SerializedName("pageNum")
	private int pageNum;

	@SerializedName("pageSize")
	private int pageSize;

	@SerializedName("result")
	private String result;

	@SerializedName("total")
	private int total;

	/**
	 * Null when no userInfo object is sent.
	 */
	@SerializedName("userInfo")
	private User userInfo;

	public ArrayList<Data> getData() {
		return data;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getPageNum() {
		return pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public String getResult() {
		return result;
	}

	public int getTotal() {
		return total;
	}

	public User getUserInfo() {
		return userInfo;
	}

	public void setData(ArrayList<Data> data) {
		this.data = data;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setUserInfo(User userInfo) {
		this.userInfo = userInfo;
	}

	@Override
	public String toString() {
		// userInfo and every element of data print through their own toString, so the output grows
		// with the page size.
		return "GameMsgs [result=" + result + ", pageNum=" + pageNum
				+ ", pageSize=" + pageSize + ", total=" + total
				+ ", pageCount=" + pageCount + ", userInfo=" + userInfo
				+ ", data=" + data + "]";
	}

	/**
	 * Unlike GameMsgData, this entry has avatar, nickname, unread and total_count but no sender or
	 * fail flag, so the two types cannot stand in for each other. Because it is non-static,
	 * building one by hand needs a GameMsgs instance, as in page.new Data().
	 */
	public class Data {

		@SerializedName("avatar")
		private String avatar;

		/**
		 * Kept as the raw int from JSON; no code here interprets its values.
		 */
		@SerializedName("direction")
		private int direction;

		@SerializedName("id")
		private String id;

		@SerializedName("msg")
		private String msg;

		@SerializedName("nickname")
		private String nickname;

		/**
		 * Kept as the raw long from JSON, with no unit conversion applied here.
		 */
		@SerializedName("time")
		private long time;

		/**
		 * The accessors keep the underscore, getTotal_count and setTotal_count, matching the JSON
		 * key.
		 */
		@SerializedName("total_count")
		private int total_count;

		/**
		 * An int, so it reads as 0 when the key is missing rather than signalling that it was
		 * absent.
		 */
		@SerializedName("unread")
		private int unread;

		public String getAvatar() {
			return avatar;
		}

		public int getDirection() {
			return direction;
		}

		public String getId() {
			return id;
		}

		public String getMsg() {
			return msg;
		}

		public String getNickname() {
			return nickname;
		}

		public long getTime() {
			return time;
		}

		public int getTotal_count() {
			return total_count;
		}

		public int getUnread() {
			return unread;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setDirection(int direction) {
			this.direction = direction;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setTime(long time) {
			this.time = time;
		}

		public void setTotal_count(int total_count) {
			this.total_count = total_count;
		}

		public void setUnread(int unread) {
			this.unread = unread;
		}

		@Override
		public String toString() {
			return "Data [id=" + id + ", nickname=" + nickname + ", avatar="
					+ avatar + ", direction=" + direction + ", msg=" + msg
					+ ", time=" + time + ", unread=" + unread
					+ ", total_count=" + total_count + "]";
		}

	}

	/**
	 * Has the same three fields as GameDetailMsgs.User but is a separate type, so values cannot be
	 * passed between the two classes without copying. Because it is non-static, it needs a
	 * GameMsgs instance to construct.
	 */
	public class User {

		@SerializedName("avatar")
		private String avatar;

		@SerializedName("id")
		private String id;

		@SerializedName("nickname")
		private String nickname;

		public String getAvatar() {
			return avatar;
		}

		public String getId() {
			return id;
		}

		public String getNickname() {
			return nickname;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		@Override
		public String toString() {
			return "User [id=" + id + ", nickname=" + nickname + ", avatar="
					+ avatar + "]";
		}

	}

}
