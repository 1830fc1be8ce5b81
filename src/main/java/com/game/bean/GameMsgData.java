/*
 * Holds one chat message, filled either by Gson from JSON or directly through the constructor.
 */
package com.game.bean;

import com.google.gson.annotations.SerializedName;

public class GameMsgData {

	@SerializedName("direction")
	private int direction;
	
	@SerializedName("id")
	private String id;

	@SerializedName("msg")
	private String msg;
	
	@SerializedName("sender")
	private String sender;

	@SerializedName("time")
	private long time;
	
	/**
	 * Has no SerializedName, so Gson still reads and writes it under the key fail. It defaults to
	 * false when that key is missing.
	 */
	private boolean fail;
	
	/**
	 * The parameter order is id, sender, direction, msg, time, fail, which differs from the field
	 * order above. Positional calls must follow this order; swapping id and sender would compile
	 * silently, since both are strings.
	 */
	public GameMsgData(String id,String sender,int direction,String msg,long time,boolean fail)
	{
		this.id=id;
		this.sender=sender;
		this.direction=direction;
		this.msg=msg;
		this.time=time;
		this.fail=fail;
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

	public String getSender() {
		return sender;
	}

	public long getTime() {
		return time;
	}
	
	public boolean isFail() {
		return fail;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setFail(boolean fail) {
		this.fail = fail;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * The output starts with Data rather than the class name.
	 */
	@Override
	public String toString() {
		return "Data [id=" + id + ", sender=" + sender + ", direction="
				+ direction + ", msg=" + msg + ", time=" + time + ", fail="
				+ fail + "]";
	}

}
