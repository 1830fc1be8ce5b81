package com.cynetix.iap.net;

public class ServerInfo {
	private String host = null;
	private int port = -1;
	
	/**
	 * -1 marks that no port was given.
	 */
	private final int DEFAULT_PORT = -1;
	
	/**
	 * 초기값을 넣어서 생성한다.
	 * @param host
	 */
	public ServerInfo(String host) {
		this.host = host;
		this.port = DEFAULT_PORT;
	}
	
	/**
	 * 초기값을 넣어서 생성한다.
	 * @param host
	 * @param port
	 */
	public ServerInfo(String host, int port) {
		this.host = host;
		this.port = port;
	}
	
	/**
	 * 호스트 주소를 반환한다.
	 */
	public String getHostAddress() {
		return host;
	}
	
	/**
	 * Port 값을 반환한다.
	 */
	public int getPort() {
		return port;
	}
	
	public String toString() {
		return "Host: "+host+", Port: "+port;
	}
}
