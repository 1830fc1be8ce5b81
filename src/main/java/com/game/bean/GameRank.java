/*
 * Maps a paged JSON ranking reply into a result string, paging counters, one RankInfo object, a
 * list of RankData rows and a list of Games.Game entries. RankInfo holds uid, nickname, avatar,
 * name, integral and wave, plus rank, count and icon. RankData holds the same six fields without
 * those three, and RankGame holds gid, name and img. Gson fills the fields through the
 * @SerializedName keys, and every method is a plain accessor or a toString, so nothing is computed
 * and no call order matters.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 
 * 类描述：游戏 排行榜
 * 
 */
public class GameRank {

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
      * A single object, not a list; null when the reply has no "info" key.
      */
     @SerializedName("info")
    private RankInfo info;

     /**
      * Null when the key is absent, empty when the JSON array is empty; callers need both checks.
      */
     @SerializedName("data")
    private ArrayList<RankData> data;

     /**
      * The element type is the nested Game class of Games, so how each entry is filled depends on
      * that class's own field mapping, not on any type declared here.
      */
     @SerializedName("games")
     private ArrayList<Games.Game> games;
     
     
     public ArrayList<Games.Game> getGames() {
		return games;
	}

	public void setGames(ArrayList<Games.Game> games) {
		this.games = games;
	}

	public ArrayList<RankData> getData() {
		return data;
	}

	public RankInfo getInfo() {
		return info;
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

	public void setData(ArrayList<RankData> data) {
		this.data = data;
	}

	public void setInfo(RankInfo info) {
		this.info = info;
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
      // Prints info, data and games through their own toString methods, so the whole reply shows
      // in one string; absent parts print as "null".
      return "Rank [result=" + result + ", pageNum=" + pageNum + ", pageSize=" + pageSize + ", total=" + total + ", pageCount=" + pageCount + ", info=" + info + ", data=" + data + ", games=" + games + "]";
      }

	/**
	 * Non-static inner class; outside Gson, create it with rank.new RankInfo().
	 */
	public class RankInfo {

        @SerializedName("uid")
        private String uid;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("name")
        private String name;

        /**
         * Ints stay 0 when their key is missing, so a rank of 0 may mean the key was absent.
         */
        @SerializedName("rank")
        private int rank;

        @SerializedName("integral")
        private int integral;

        @SerializedName("wave")
        private int wave;

        @SerializedName("count")
        private int count;

        @SerializedName("icon")
        private String icon;
        
        public String getAvatar() {
			return avatar;
		}

		public int getCount() {
			return count;
		}

		public String getIcon() {
			return icon;
		}

		public int getIntegral() {
			return integral;
		}

		public String getName() {
			return name;
		}

		public String getNickname() {
			return nickname;
		}

		public int getRank() {
			return rank;
		}

		public String getUid() {
			return uid;
		}

		public int getWave() {
			return wave;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public void setIcon(String icon) {
			this.icon = icon;
		}

		public void setIntegral(int integral) {
			this.integral = integral;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setWave(int wave) {
			this.wave = wave;
		}

		@Override
		public String toString() {
			return "RankInfo [uid=" + uid + ", nickname=" + nickname
					+ ", avatar=" + avatar + ", name=" + name + ", rank="
					+ rank + ", integral=" + integral + ", wave=" + wave
					+ ", count=" + count + ", icon=" + icon + "]";
		}
	}

	/**
	 * Uses the same keys as RankInfo except rank, count and icon; the two classes share no code,
	 * so a field added to one must be added to the other by hand.
	 */
	public class RankData {

        @SerializedName("uid")
        private String uid;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("name")
        private String name;

        @SerializedName("integral")
        private int integral;

        @SerializedName("wave")
        private int wave;

		public String getAvatar() {
			return avatar;
		}

		public int getIntegral() {
			return integral;
		}

		public String getName() {
			return name;
		}

		public String getNickname() {
			return nickname;
		}

		public String getUid() {
			return uid;
		}

		public int getWave() {
			return wave;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public void setIntegral(int integral) {
			this.integral = integral;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setUid(String uid) {
			this.uid = uid;
		}

		public void setWave(int wave) {
			this.wave = wave;
		}

		@Override
		public String toString() {
			return "RankData [uid=" + uid + ", nickname=" + nickname
					+ ", avatar=" + avatar + ", name=" + name + ", integral="
					+ integral + ", wave=" + wave + "]";
		}
	}

	/**
	 * Non-static inner class like the others; a hand-built instance needs rank.new RankGame(), and
	 * toString prints all three strings.
	 */
	public class RankGame {

        @SerializedName("gid")
        private String gid;

        @SerializedName("name")
        private String name;

        @SerializedName("img")
        private String img;
        
        public String getGid() {
			return gid;
		}

		public String getImg() {
			return img;
		}

		public String getName() {
			return name;
		}

		public void setGid(String gid) {
			this.gid = gid;
		}

		public void setImg(String img) {
			this.img = img;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return "RankGame [gid=" + gid + ", name=" + name + ", img=" + img
					+ "]";
		}
	}
}
