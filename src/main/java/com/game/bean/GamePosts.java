/*
 * Maps a paged JSON reply into a result string, paging counters and a list of Data posts, using
 * the keys given in @SerializedName. Each Data post has its own result string, author fields,
 * content, counters, image and link strings. It also has a post field of the same Data type, so a
 * reposted entry can hold the entry it points at, and that entry can hold another. The accessors
 * only copy values in and out, and none needs another to be called first.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GamePosts {

    @SerializedName("result")
    private String result;

    @SerializedName("pageNum")
    private int pageNum;

    @SerializedName("pageSize")
    private int pageSize;

     @SerializedName("total")
    private int total;

     @SerializedName("pageCount")
    private int pageCount;

     /**
      * Null if the reply has no "data" key; an empty JSON array gives an empty list instead.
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
      // Each element prints through Data.toString, which also prints its nested post, so one call
      // shows every level of reposting.
      return "Posts [result=" + result + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", total=" + total + ", pageCount=" + pageCount + ", data=" + data + "]";
      }

	/**
	 * Non-static inner class; code outside Gson builds one with posts.new Data().
	 */
	public class Data{

        /**
         * Per-entry result key, separate from the outer result; an entry without it leaves this
         * null.
         */
        @SerializedName("result")
        private String result;

        @SerializedName("id")
        private String id;

        @SerializedName("uid")
        private String uid;

        @SerializedName("avatar")
        private String avatar;
        
        @SerializedName("nickname")
        private String nickname;

        @SerializedName("content")
        private String content;

        /**
         * A long, so values larger than an int can hold are kept whole.
         */
        @SerializedName("updated")
        private long updated;

        /**
         * Counts stay 0 when their key is missing, the same value as a real count of zero.
         */
        @SerializedName("commentCount")
        private int commentCount;

        @SerializedName("repostCount")
        private int repostCount;

        @SerializedName("likeCount")
        private int likeCount;

        @SerializedName("tid")
        private String tid;

        /**
         * Kept as the raw int sent; this class does not set it from post or compare it with post.
         */
        @SerializedName("is_repost")
        private int is_repost;

        /**
         * Same type as the enclosing entry, so the nesting depth follows the JSON; null when the
         * key is absent, and getPost() passes that null on.
         */
        @SerializedName("post")
        private Data post;

        @SerializedName("img")
        private String img;

        @SerializedName("simg")
        private String simg;

        @SerializedName("downLoadUrl")
        private String downLoadUrl;

		public String getId() {
			return id;
		}

		public int getIs_repost() {
			return is_repost;
		}

		public Data getPost() {
			return post;
		}

		public String getResult() {
			return result;
		}

		public String getTid() {
			return tid;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setIs_repost(int is_repost) {
			this.is_repost = is_repost;
		}

		public void setPost(Data post) {
			this.post = post;
		}

		public void setResult(String result) {
			this.result = result;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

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

		public String getImg() {
			return img;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public String getNickname() {
			return nickname;
		}

		public int getRepostCount() {
			return repostCount;
		}

		public String getSimg() {
			return simg;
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

		public void setImg(String img) {
			this.img = img;
		}

		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setRepostCount(int repostCount) {
			this.repostCount = repostCount;
		}

		public void setSimg(String simg) {
			this.simg = simg;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setUpdated(long updated) {
			this.updated = updated;
		}
        
        @Override
		public String toString() {
			// Prints post by calling its toString, so the output grows with each nested level; a
			// null post prints as "null".
			return "Data [result=" + result + ", is_repost=" + is_repost
					+ ", id=" + id + ", uid=" + uid + ", avatar=" + avatar
					+ ", nickname=" + nickname + ", content=" + content
					+ ", updated=" + updated + ", commentCount=" + commentCount
					+ ", tid=" + tid + ", img=" + img + ", simg=" + simg
					+ ", downLoadUrl=" + downLoadUrl + ", likeCount="
					+ likeCount + ", repostCount=" + repostCount + ", post="
					+ post + "]";
		}
	}
}
