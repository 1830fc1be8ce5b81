/*
 * Maps one page of a JSON reply, through Gson's @SerializedName keys, into a result string, paging
 * counters and a list of Data entries. Each Data entry carries comment text with author fields,
 * plus an optional nested To object holding a second uid, nickname and avatar. The accessors only
 * copy values in and out, and no method derives a value or needs another to be called first.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GamePostForward {

    @SerializedName("result")
    private String result;

    /**
     * Paging numbers are stored as received; a key missing from the JSON leaves the int at 0, so a
     * real 0 and an absent field look the same.
     */
    @SerializedName("pageNum")
    private int pageNum;

    @SerializedName("pageSize")
    private int pageSize;

     @SerializedName("total")
    private int total;

     @SerializedName("pageCount")
    private int pageCount;

     /**
      * Null when the reply has no "data" key, so callers looping over getData() must handle null
      * as well as an empty list.
      */
     @SerializedName("data")
    private ArrayList<Data> data;

     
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
      // Appends data through ArrayList.toString, which calls each Data.toString and then
      // To.toString, so one call prints the whole tree; a null list or null to prints as "null".
      return "GamePostComment [result=" + result + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", total=" + total + ", pageCount=" + pageCount + ", data=" + data + "]";
      }

	/**
	 * Non-static inner class, so code building one by hand needs an outer instance: outer.new
	 * Data().
	 */
	public class Data{

        @SerializedName("cid")
        private String cid;

        @SerializedName("uid")
        private String uid;

        @SerializedName("avatar")
        private String avatar;

        public String getAvatar() {
			return avatar;
		}
        @SerializedName("nickname")
        private String nickname;

        @SerializedName("comment")
        private String comment;

        /**
         * Held as a long so numbers beyond the int range keep their full value.
         */
        @SerializedName("updated")
        private long updated;

        /**
         * Null when the entry's JSON has no "to" object; getTo() returns that null unchanged.
         */
        @SerializedName("to")
        private To to;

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
		 * Nested one level deeper, so a hand-built instance needs a Data object: data.new To().
		 */
		public class To{
			
			@SerializedName("uid")
	        private String uid;
			
			@SerializedName("nickname")
	        private String nickname;
			
			@SerializedName("avatar")
	        private String avatar;
			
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
