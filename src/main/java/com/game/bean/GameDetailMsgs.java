/*
 * Holds one page of a message thread parsed by Gson. It has the usual paging counters and result
 * string, two User records read from userInfo and contactInfo, and the messages as GameMsgData
 * items. Any key absent from the response leaves its field null or 0.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GameDetailMsgs {

	/**
	 * Null when the response has no contactInfo object, and userInfo behaves the same way.
	 */
	@SerializedName("contactInfo")
	private User contactInfo;

	/**
	 * Elements are the top-level GameMsgData, so code can also build them directly with its
	 * six-argument constructor and add them here.
	 */
	@SerializedName("data")
	private ArrayList<GameMsgData> data;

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

	@SerializedName("userInfo")
	private User userInfo;

	public User getContactInfo() {
		return contactInfo;
	}

	public ArrayList<GameMsgData> getData() {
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

	public void setContactInfo(User contactInfo) {
		this.contactInfo = contactInfo;
	}

	public void setData(ArrayList<GameMsgData> data) {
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
		return "GameDetailMsgs [result=" + result + ", pageNum=" + pageNum
				+ ", pageSize=" + pageSize + ", total=" + total
				+ ", pageCount=" + pageCount + ", userInfo=" + userInfo
				+ ", contactInfo=" + contactInfo + ", data=" + data + "]";
	}

	/**
	 * A distinct type from GameMsgs.User even though the fields match. A value of one cannot be
	 * assigned to the other without copying fields. Because it is non-static, building one by hand
	 * needs a GameDetailMsgs instance.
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
