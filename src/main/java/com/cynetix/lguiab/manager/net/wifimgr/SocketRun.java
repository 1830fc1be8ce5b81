/*
 * Runs the raw TCP exchange with a Wi-Fi gateway in four steps that must be called in order.
 * socketConnect opens the socket and its streams, socketRequest writes a packet chosen by
 * socketType, one of the response methods reads the reply, and socketColse releases everything.
 * The request and response methods use the streams that socketConnect sets. Failures are recorded
 * as a result code in the SocketError singleton; some paths also throw, while others return null
 * or false.
 */
package com.cynetix.lguiab.manager.net.wifimgr;

import com.cynetix.lguiab.common.Defines;
import com.cynetix.lguiab.manager.net.wifimgr.gwbyte.SocketMakeByte;
import com.cynetix.lguiab.manager.net.wifimgr.info.SocketError;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.util.PacketUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SocketRun {
	/**
	 * Static, so every SocketRun instance shares one socket, while the streams below belong to
	 * each instance.
	 */
	private static Socket	  wifiGWsocket = null;

	private InputStream  wifiGWinputStream = null;
	private OutputStream wifiGWoutputStream = null;

	/**
	 * Chooses the packet builder in socketRequest: 1 session, 2 tunneling, 3 other.
	 */
	private int socketType = -1;

	SocketRun() {

	}

	public void setSocketType(final int socketType) {
		this.socketType = socketType;
	}

	/**
	 * 커넥션
	 */
	public boolean socketConnect(final String socketIp, final int socketPort, final int socketTimeout) throws Exception {
		boolean connected = false;
		try {
			wifiGWsocket = new Socket();
			// connect blocks for up to socketTimeout milliseconds and throws on timeout or
			// refusal; the catch records ERR_CONNECT_EXCEPTION_FAIL and rethrows.
			wifiGWsocket.connect(new InetSocketAddress(socketIp,socketPort),socketTimeout);

			// On success the streams are opened and true is returned; the not-connected branch
			// records a code and returns false.
			if(!wifiGWsocket.isConnected()) {
				Logger.d("[WIFI G/W][CONNECT]ERROR: is connect result(true/false) : "+ wifiGWsocket.isConnected());

				SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_CONNECT_ARREDY_FAIL);

			} else {
				wifiGWinputStream = wifiGWsocket.getInputStream();
				wifiGWoutputStream= wifiGWsocket.getOutputStream();

				connected = wifiGWsocket.isConnected();
			}


		} catch(Exception e) {
			SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_CONNECT_EXCEPTION_FAIL);
			throw e;
		}
		return connected;
	}



	/**
	 * 요청
	 */
	public boolean socketRequest() throws Exception {
		//// Socket Send Buffer Write
        byte[] sendBuf = null;

		if(this.socketType == 1) { // session
			sendBuf = SocketMakeByte.sessionMakePacket();

        } else if(this.socketType == 2) { // tunneling
			sendBuf = SocketMakeByte.tunnelingMakePacket();

        } else if(this.socketType == 3) { // etc
			sendBuf = SocketMakeByte.etcPacket();
        }

		try {
			// A write failure records ERR_SEND_WRITE_FAIL and rethrows, so true comes back only
			// after a full write and flush.
			wifiGWoutputStream.write(sendBuf, 0, sendBuf.length);
		    wifiGWoutputStream.flush();

		} catch(Exception e) {
			SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_SEND_WRITE_FAIL);
			throw e;
		}

		return true;
	}



	/**
	 * 리스폰
	 */
	public SocketResponseByte socketResponseIsHeader() throws Exception {

	    byte[] header = null;
	    byte[] body = null;
		byte[] returnData = null;

		SocketResponseByte responseByte = null;


		// The header is a fixed 24 bytes, and its last four bytes (offsets 20 to 23) hold the body
		// length.
		int PACKET_HEADER_SIZE = 24;
		int bytesRead      = 0;
	    int readCount      = 0;

		// Header Read
		//// Socket Receive Buffer Read
		//// While Length
		header = new byte[PACKET_HEADER_SIZE];

		//// Response Header Read
		Logger.d("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER] START");
		// read may return fewer bytes than asked, so the loop keeps filling from bytesRead until
		// all 24 are in; end of stream before that records ERR_RECV_HEADER_READ_FAIL and returns
		// null.
		while(bytesRead < PACKET_HEADER_SIZE) {
	      readCount = wifiGWinputStream.read(header, bytesRead, (header.length - bytesRead));

	      if(readCount == -1) {
	    	  Logger.d("[WIFI G/W][RESPONSE]While Read HEADER [ERROR]");

	    		SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_RECV_HEADER_READ_FAIL);
	  			return null;
	      } else {
	    	  bytesRead += readCount;
	      }
		}
		Logger.d("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER] END");


		Logger.d("[WIFI G/W][RESPONSE]Response *Header* Print(header.length) : " + header.length );
		if (WifiGWsocket.printByte) {
			PacketUtil.packetDebug(header, header.length);
		}


		// Byte 1 equal to 0x02 only records an error code; reading goes on and a response is still
		// returned.
		if(header[1] == 0x02) {
			Logger.e("[WIFI G/W][RESPONSE]Header == 0x02 [ERROR]");

    		SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_RECV_HEADER_ERROR_CODE);
		}

		// Body Read
		//// BODY LENGTH
		//// Socket Receive Buffer Read
		//// While Length
	    int dataLen = 0;

		byte[] lengthBytes  = new byte[4];
		System.arraycopy(header, 20 , lengthBytes, 0, lengthBytes.length);

		try {
		    ByteBuffer outputBuf = ByteBuffer.allocate(4);
		    outputBuf = ByteBuffer.wrap(lengthBytes);
		    outputBuf.order(ByteOrder.BIG_ENDIAN);

		    // Big-endian decode: bytes 00 00 01 2C at offsets 20 to 23 give a body length of 300.
		    dataLen = outputBuf.getInt();

		    // A zero length returns a response that holds only the header, with body left null.
		    if( dataLen == 0) {
		    	Logger.d("[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:[dataLen == 0]");

				returnData = new byte[header.length];
				System.arraycopy(header       , 0                  , returnData, 0				 , header.length);

				responseByte = new SocketResponseByte();
				responseByte.header = header;

		    	return responseByte;
		    } else if( dataLen < 0 ) {
		    	Logger.d("[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:[dataLen < 0]");
		    	SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_RECV_DATA_LENGTH_NOTINT_FAIL);
	  			return null;
		    }

		} catch(Exception e) {
			Logger.d("[WIFI G/W][RESPONSE]While Read BODY_LENGTH [ERROR]:" + e.toString() );
			SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_RECV_DATA_LENGTH_EXCEPTION_FAIL);
  			return null;
		}
		Logger.d("[WIFI G/W][RESPONSE]Response Data Length: " + dataLen );

	    ByteArrayOutputStream bodyStream = new ByteArrayOutputStream();
	    // The chunk is capped at 8192 bytes, so a 300-byte body uses a 300-byte chunk, while a
	    // 20000-byte body is read in pieces and the stream grows only as data arrives.
	    byte[] chunk = new byte[Math.min(dataLen, 8192)];

	    //// Response Body Read
	    bytesRead      = 0;
	    readCount      = 0;
		Logger.d("[WIFI G/W][RESPONSE]While Read SCKET Buffer[BODY] START");
	    while(bytesRead < dataLen) {
	          // Each read asks for no more than what remains, so no bytes past this message are
	          // taken from the stream; with dataLen 20000 and 16384 already read, the next call
	          // asks for 3616.
	          readCount = wifiGWinputStream.read(chunk, 0, Math.min(chunk.length, dataLen - bytesRead));

	          if(readCount == -1) {
	        	  Logger.d("[WIFI G/W][RESPONSE]While Read BODY [ERROR]");
	        	  SocketError.getInstance().setResultCode(Defines.IF_WIFIGW_SOCKET_ERROR.ERR_RECV_BODY_READ_FAIL);
	        	  // End of stream in the middle of the body records ERR_RECV_BODY_READ_FAIL, keeps
	        	  // the partial body and still returns a response.
	        	  break;

	          } else {
	        	  bodyStream.write(chunk, 0, readCount);
	        	  bytesRead += readCount;

	          }
	    }
	    body = bodyStream.toByteArray();
		Logger.d("[WIFI G/W][RESPONSE]While Read SCKET Buffer[BODY] END");


		returnData = new byte[header.length + body.length];

		System.arraycopy(header       , 0                  , returnData, 0			 , header.length);
		System.arraycopy(body         , 0                  , returnData, header.length   , Math.max(0, body.length - 1));

		Logger.d("[WIFI G/W][RESPONSE]Response Print(Header/Body) byte length : " + header.length + "/" + body.length + "/" + returnData.length );
		Logger.d("[WIFI G/W][RESPONSE]Response *Body* Print(body.length) : " + body.length );
		if (WifiGWsocket.printByte) {
			PacketUtil.packetDebug(body, body.length);
		}

		responseByte = new SocketResponseByte();
		responseByte.header = header;
		responseByte.body = body;

		return responseByte;
	}



	/**
	 * 리스폰
	 */
	public SocketResponseByte socketResponseNotHeader() throws Exception {
		SocketResponseByte responseByte = null;

		// With no header, the whole reply is whatever PacketUtil.readDataBuffer reads from the
		// stream, and header stays null.
		byte[] buf = PacketUtil.readDataBuffer(wifiGWinputStream);

		responseByte = new SocketResponseByte();
		responseByte.body = buf;

		return responseByte;
	}


	/**
	 * 소켓종료
	 */
	public int socketColse() throws Exception {

		// Each close has its own try, so one failure does not skip the others; the fields are then
		// nulled so a later socketConnect starts fresh, and the method always returns 0.
		try {
			if (wifiGWinputStream != null) {
				wifiGWinputStream.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			if (wifiGWoutputStream != null) {
				wifiGWoutputStream.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		try {
			if (wifiGWsocket != null) {
				wifiGWsocket.close();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		wifiGWinputStream  = null;
		wifiGWoutputStream = null;
		wifiGWsocket       = null;
		return 0;
	}



	/**
	 * Holds one reply: header is null for socketResponseNotHeader results, and body is null when
	 * the declared length is 0.
	 */
	class SocketResponseByte {
		public byte[] header    = null;
		public byte[] body = null;
	}
}
