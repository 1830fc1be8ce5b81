/*
 * Maps a paged JSON reply into a result string, paging counters and two lists. The ads entries
 * carry tid, img, simg and like and comment counts, and the contents entries carry tid and
 * summary. Gson fills the fields through the @SerializedName keys; the accessors only store and
 * return values, and none depends on another being called first.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 
 * 描述：游戏 推荐
 */
public class GameRecommend {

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
      * Null when the reply has no "ads" key; an empty JSON array gives an empty list.
      */
     @SerializedName("ads")
    private ArrayList<Ads> ads;

     /**
      * Filled separately from ads; both entry types use a tid key, but this class does not link
      * entries across the two lists.
      */
     @SerializedName("contents")
    private ArrayList<Content> contents;

     
     public ArrayList<Ads> getAds() {
		return ads;
	}

	public ArrayList<Content> getContents() {
		return contents;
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

	public void setAds(ArrayList<Ads> ads) {
		this.ads = ads;
	}

	public void setContents(ArrayList<Content> contents) {
		this.contents = contents;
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
      // Prints both lists through each element's toString; a missing list prints as "null".
      return "Recommend [result=" + result + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", total=" + total + ", pageCount=" + pageCount + ", ads=" + ads + ", contents=" + contents + "]";
      }

	public class Content {

        @SerializedName("tid")
        private String tid;

        @SerializedName("summary")
        private String summary;

        public String getSummary() {
			return summary;
		}

		public String getTid() {
			return tid;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		@Override
		public String toString() {
			return "Content [tid=" + tid + ", summary=" + summary + "]";
		}
	}

	public class Ads {

        @SerializedName("tid")
        private String tid;

        @SerializedName("img")
        private String img;

        @SerializedName("simg")
        private String simg;

        /**
         * Counts stay 0 when their key is missing, so zero and absent look the same.
         */
        @SerializedName("likeCount")
        private int likeCount;

        @SerializedName("commentCount")
        private int commentCount;

        public int getCommentCount() {
			return commentCount;
		}

		public String getImg() {
			return img;
		}

		public int getLikeCount() {
			return likeCount;
		}

		public String getSimg() {
			return simg;
		}

		public String getTid() {
			return tid;
		}

		public void setCommentCount(int commentCount) {
			this.commentCount = commentCount;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}

		public void setSimg(String simg) {
			this.simg = simg;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		@Override
		public String toString() {
			return "Ads [tid=" + tid + ", img=" + img + ", simg=" + simg
					+ ", likeCount=" + likeCount + ", commentCount="
					+ commentCount + "]";
		}
	}
}
