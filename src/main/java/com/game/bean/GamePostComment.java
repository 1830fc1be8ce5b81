/*
 * Holds one page of comments on a post, parsed by Gson. The outer object holds paging counters, a
 * result string and a list of Data entries. Each entry gives a uid, avatar, nickname, comment text
 * and update time, plus an optional To record that holds a second uid, avatar and nickname. Keys
 * absent from the response leave fields null or 0.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GamePostComment {

	/**
	 * Null when the response has no data key, so check it before iterating.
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

	@Override
	public String toString() {
		return "GamePostComment [result=" + result + ", pageNum=" + pageNum
				+ ", pageSize=" + pageSize + ", total=" + total
				+ ", pageCount=" + pageCount + ", data=" + data + "]";
	}

	/**
	 * Non-static, so a hand-built entry needs a GamePostComment instance, as in page.new Data().
	 * It is a separate type from GameComment.Data despite the shared name.
	 */
	public class Data {

		@SerializedName("avatar")
		private String avatar;

		/**
		 * This entry's identifier comes from the key cid, not from id as in the other beans here.
		 */
		@SerializedName("cid")
		private String cid;

		@SerializedName("comment")
		private String comment;

		@SerializedName("nickname")
		private String nickname;

		/**
		 * Null when the comment has no to object in the JSON, in which case toString prints
		 * to=null.
		 */
		@SerializedName("to")
		private To to;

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

		public String getCid() {
			return cid;
		}

		public String getComment() {
			return comment;
		}

		public String getNickname() {
			return nickname;
		}

		public To getTo() {
			return to;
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

		public void setCid(String cid) {
			this.cid = cid;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setTo(To to) {
			this.to = to;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setUpdated(long updated) {
			this.updated = updated;
		}

		@Override
		public String toString() {
			return "Data [cid=" + cid + ", uid=" + uid + ", avatar=" + avatar
					+ ", nickname=" + nickname + ", comment=" + comment
					+ ", updated=" + updated + ", to=" + to + "]";
		}

		/**
		 * Nested two levels deep and non-static, so creating one by hand needs a Data, which in
		 * turn needs a GamePostComment, as in page.new Data().new To(). Outside this file the type
		 * is written GamePostComment.Data.To.
		 */
		public class To {

			@SerializedName("avatar")
			private String avatar;

			@SerializedName("nickname")
			private String nickname;

			@SerializedName("uid")
			private String uid;

			public String getAvatar() {
				return avatar;
			}

			public String getNickname() {
				return nickname;
			}

			public String getUid() {
				return uid;
			}

			public void setAvatar(String avatar) {
				this.avatar = avatar;
			}

			public void setNickname(String nickname) {
				this.nickname = nickname;
			}

			public void setUid(String uid) {
				this.uid = uid;
			}

			@Override
			public String toString() {
				return "To [uid=" + uid + ", nickname=" + nickname + ", avatar="
						+ avatar + "]";
			}

		}

	}

}
