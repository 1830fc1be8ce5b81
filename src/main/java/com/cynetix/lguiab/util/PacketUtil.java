/*
 * Builds length-prefixed "IP" and "DP" byte packets, converts between bytes and hex or 4-byte
 * big-endian ints, logs hex dumps, and parses an HTTP-style response from an InputStream. Both
 * packet builders share makePacketHeader, which writes a two-character type and the body length as
 * ASCII decimal digits, and both end with byte value 23. readDataBuffer scans header lines with
 * read_line, then either keeps chunked lines in memory or hands off to a read_data overload. Both
 * overloads loop on read and give up after INTPUTSTREAM_READ_RETRY_COUNT zero-length reads.
 */
package com.cynetix.lguiab.util;

import com.cynetix.lguiab.common.Defines;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PacketUtil {
	/**
	 * Zero-byte reads tolerated by read_data before it throws; the count is never reset after a
	 * successful read.
	 */
	public static final int INTPUTSTREAM_READ_RETRY_COUNT 	= 10;

	/**
	 * Lays out fixed-width ASCII fields in order; with a 4-byte ip the body is
	 * 1+8+1+12+11+1+4+7+12+2+1 = 60 bytes, so the header carries "60".
	 */
	public static byte[] makeIPPacket(
			char networkType,				// 3G , WIFI
			Defines.KOR_TELECOM_INFO telecom,	// SKT / KTF / LGT
			String applicationID,			// applicationID
			String min,						// ownphoneNumber
			byte[] ip,						// ip
			int port,
			String productID				// productID for IAB
			)
	{
		byte[] wholePacket;
		// Summing field by field makes the header length and the terminator position come from the
		// same total.
		int wholePacketSize = Defines.PACKET_HEADER_SIZE;
		
		wholePacketSize +=  ( 1								// networkType
							+ 8								// iap version
							+ 1								// service type
							+ 12							// applicationID
							+ 11							// min
							+ 1 );							// ip valid
		// The ip bytes are the only variable-length field; a null ip adds nothing here, but the
		// ip-valid byte above is still counted.
		if( ip != null )									// ip
			wholePacketSize +=  ip.length;
		
		wholePacketSize +=	7;								// port
		wholePacketSize +=	( 12 							// product id
							+ 2								// telecom info
							+ 1 );							// wholePacket eof
		
		wholePacket = new byte[wholePacketSize];
		// Zero bytes act as padding for fields shorter than their slot.
		for( int i=0; i<wholePacketSize; i++) {
			wholePacket[i]	= (byte)0;
		}
		int idx = 0;
		
		// The length excludes the header itself, so it covers the body fields plus the terminator.
		byte[] packetHeader = makePacketHeader("IP", wholePacketSize-Defines.PACKET_HEADER_SIZE);
		
		System.arraycopy( packetHeader, 0, wholePacket, idx, packetHeader.length );
		idx += Defines.PACKET_HEADER_SIZE;
		
		// network type
		wholePacket[idx] = (byte)networkType;
		
		idx += 1;

		System.arraycopy( "IAP01.00".getBytes(), 0, wholePacket, idx, 8 );
		idx += 8;

		// service type
		wholePacket[idx] = (byte)'A';
		idx += 1;

		// applicationID
		System.arraycopy( applicationID.getBytes(), 0, wholePacket, idx, Math.min( applicationID.getBytes().length, 12 ) );
		idx += 12;

		// min
		System.arraycopy( min.getBytes(), 0, wholePacket, idx, Math.min( min.getBytes().length, 11) );
		idx +=11;

		// IP 유효 정보
		if( ip != null ){
			wholePacket[idx] = (byte)ip.length;

			idx += 1;
		}

		// ip
		if( ip != null ){
			System.arraycopy( ip, 0, wholePacket, idx, ip.length );
			idx += ip.length;
			// The port is written as ASCII decimal digits, e.g. 8080 becomes "8080" plus three
			// zero bytes in the 7-byte slot; nothing is written when ip is null.
			byte[] byte_port = String.valueOf( port ).getBytes();
			System.arraycopy( byte_port, 0, wholePacket, idx, byte_port.length );
		}
		// Skips the fixed 7-byte port slot whether or not ip was present.
		idx += 7;
		// productID
		System.arraycopy( productID.getBytes(), 0, wholePacket, idx, 12 );
		idx +=12;

		String currTelecom = null;
		// telecom info
		switch( telecom ){
			case SK_TELECOM: currTelecom = "11"; 	break;
			case KT_TELECOM: currTelecom = "12"; 	break;
			case LG_TELECOM: currTelecom = "13"; 	break;
			default: break;
		}
		if( currTelecom != null ){
			byte[] byteTelecomType = String.valueOf( currTelecom ).getBytes();
			System.arraycopy( byteTelecomType, 0, wholePacket, idx, byteTelecomType.length );
		}

		idx += 2;

		// packet end
		wholePacket[wholePacketSize-1] = (byte)23;

		return wholePacket;
	}


	/**
	 * Wraps an arbitrary payload as header, unchanged data, then byte 23; a 10-byte payload gives
	 * a header length of "11".
	 */
	public static byte[] makeDPPacket( byte[] data ) {
        byte[] wholePacket;
        int wholePacketSize = data.length + Defines.PACKET_HEADER_SIZE + 1;

        wholePacket = new byte[wholePacketSize];
        for(int i=0; i<wholePacketSize; i++) {
            wholePacket[i] = (byte)0;
        }

        byte[] packetHeader = makePacketHeader("DP", data.length + 1);

        System.arraycopy( packetHeader, 0, wholePacket, 0, packetHeader.length );
        System.arraycopy( data, 0, wholePacket, Defines.PACKET_HEADER_SIZE, data.length );

        // packet end
        wholePacket[wholePacketSize-1] = (byte)23;

        return wholePacket;
    }

	/**
	 * The header is zero-filled, gets the first two bytes of packetType at offset 0, then decimal
	 * length digits from offset 2; ("DP", 11) gives 'D','P','1','1' followed by zeros.
	 */
	private static byte[] makePacketHeader(String packetType, int packetLen){
	    
        byte[] header = new byte[Defines.PACKET_HEADER_SIZE];
        for( int i=0; i<header.length; i++ ) {
            header[i] = (byte)'\0';
        }

        byte[] type = packetType.getBytes();
        System.arraycopy( type, 0, header, 0, 2 );
        byte[] data_len = String.valueOf( packetLen ).getBytes();
        System.arraycopy( data_len, 0, header, 2, data_len.length );
	    
		return header ;
	}

	public static void packetDebug( byte[] packetBytes, int length ){
		
		String dumpMessage = "############ Packet ############\n";
		
		for (int j=0; j < length; j=j+16) {
			// The row label uses only the low four bits of the row index, so after row f0 it wraps
			// back to 00.
			String out = Integer.toHexString(j>>4 & 0xf) + "0:";
			
			for (int k=0; k < Math.min( length -j, 16); k++) {
				// Single-digit values get a leading zero, e.g. 0x0a prints as "0a".
				out = out + " " + (((packetBytes[j+k] & 0xff) < 16) ? "0" : "") + Integer.toHexString( (packetBytes[j+k] & 0xff) );
			}
			
			out = out + " ";

			for (int k=0; k < Math.min( length -j, 16); k++) {
				byte ch = (byte)( packetBytes[j+k] & 0xff );
				// Only bytes strictly between space and '{' print as characters; everything else,
				// including bytes 0x80 and above (negative as byte), prints as '.'.
				out = out + ( (ch > ' ' && ch < '{') ? (char)ch :'.');
			}
			
			dumpMessage +=  out + "\r\n";
		}
		
		Logger.d( (
					dumpMessage
					+ "\n#################################"
					)
				);		
	}
	
	public static String byteArrayToHex(byte[] ba) {
		// Null or empty input returns null, not an empty string.
		if (ba == null || ba.length == 0) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer(ba.length * 2);
		
		for(int x = 0; x < ba.length; x++) {
			// Prefixing "0" and keeping the last two characters pads to width two: 0x05 gives
			// "05", and 0xab gives "0ab", which becomes "ab".
			String hexNumber = "0" + Integer.toHexString(0xff & ba[x]);
			
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		
		return sb.toString();
	}


	public static byte[] hexToByteArray(String hex) {
		if (hex == null || hex.length() == 0) {
			return null;
		}

		// Integer division means an odd-length string loses its final character; non-hex
		// characters make parseInt throw NumberFormatException.
		byte[] ba = new byte[hex.length() / 2];

		for (int i = 0; i < ba.length; i++) {
			ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}

		return ba;
	}


	/**
	 * Reads four bytes from off as a big-endian int, the inverse of intToByte; {0,0,1,0} gives
	 * 256. Masking with 0xFF stops negative bytes from sign-extending.
	 */
	public static int ByteToInt( byte[] buf, int off ) {
		return ((buf[off+0] & 0xFF) << 24)
		+ ((buf[off+1] & 0xFF) << 16)
		+ ((buf[off+2] & 0xFF) << 8)
		+ (buf[off+3] & 0xFF);
	}
	
	public static byte[] intToByte(int v) {
		byte[] buf = new byte[4];
		buf[0] = (byte) ((v >> 24) & 0xFF);
		buf[1] = (byte) ((v >> 16) & 0xFF);
		buf[2] = (byte) ((v >> 8) & 0xFF);
		buf[3] = (byte) (v & 0xFF);
		
		return buf;
	}
	
	/**
	 * The header loop ends at the blank line after a Content-Length header, or at a chunk-size
	 * line of "0" once chunked mode is on. In chunked mode each line that parses as hex adds to
	 * length_chunked, and any other line is appended to baos as body bytes.
	 */
	public static byte[] readDataBuffer(InputStream inputStream) throws Exception{
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data_buffer = new byte[100000];
		int length = -1;
		int length_chunked = 0;
		String key = "Content-Length:";
		String chunkedKey = "chunked";
		
		boolean bContentLength = false;
		boolean bEncodingFlag = false;
		
		String	line;
		
		while(true){
			line = read_line(inputStream);
			
			// Only the first Content-Length match counts; the value starts one character after the
			// colon, so "Content-Length: 42" yields 42.
			if(bContentLength != true  && line.indexOf( key ) > -1){
				length		= Integer.valueOf( line.substring( line.indexOf( key ) + key.length() + 1 ));
				bContentLength	= true;
			}
			
			if(bContentLength && line.length() == 0){
				break;
			}
			
			// Once a line mentions chunked, two more lines are read, and the second is treated as
			// the first chunk-size line.
			if(bEncodingFlag == false && line.indexOf( chunkedKey ) > -1){
				line		= read_line(inputStream);
				line		= read_line(inputStream); // 그다음라인부터 데이터길이
				bEncodingFlag	= true;
			}
			

			if(bEncodingFlag == true){
				try{
					if(line.toString().equalsIgnoreCase("0")){
						baos.flush();
						break;
					}
					
					else{
						// Sizes are hex, e.g. "1a" adds 26; the total is only logged, and the
						// returned data is whatever lines were collected.
						length_chunked += Integer.valueOf( line, 16 );
					}
				}
				catch(Exception e){
					// not a chunk size line: keep it as body data
					baos.write( line.getBytes("ISO-8859-1") );
				}
			}
		}
		
		
		if( line == null )
			throw new Exception( "unexcepted header data format" );
		
		// The chunked body is the collected lines, joined without their line breaks.
		if(bEncodingFlag){
			
			length	= length_chunked;
			data_buffer = baos.toByteArray();
			Logger.d("total chunked length :" + length);
		}
		else{
			if( length != -1)
				data_buffer = read_data( inputStream, length );
			
			else {
				// Tries the next line as a hex length; if it does not parse, the stream is read to
				// EOF instead.
				String length_hex = read_line( inputStream );
				
				if( length_hex == null )
					throw new Exception( "there is no HTTP body data" );
				
				try{
					length = Integer.valueOf( length_hex.trim(), 16);
				} catch( Exception e1 ) {
					length = -1;
				}

				if( length != -1 ) {
					data_buffer = read_data( inputStream, length );
				}
				else {
					data_buffer = read_data( inputStream );
				}
			}			
		}
		
		return data_buffer;
		
	}
	
	/**
	 * Reads bytes up to '\n' and drops every '\r' in the line, decoding as ISO-8859-1 so each byte
	 * maps to one char. Returns null only at EOF with nothing read; a last line without a
	 * terminator is still returned.
	 */
	private static String read_line( InputStream is)throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int b; 
		boolean eof = false;
 

		while( true ) {
			if( (b = is.read()) == -1 ) {
				eof = true;
				break;
			}
 
			if ( b == '\r' || b == '\n' ) {
				if( b == '\n' ) 
					break;
			} 
			else {
				baos.write( (byte )b );
			}
		}
 
		baos.flush();

		if( eof && baos.size() == 0 )
			return null;
		else
			return new String( baos.toString( "ISO-8859-1" ) );
 
	}

	/**
	 * Reads exactly length bytes, never requesting past length, so bytes after the body stay in
	 * the stream; EOF before length throws IOException.
	 */
	private static byte[] read_data( InputStream is, int length )throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int bcount = 0;

		byte[] SocketBuffer = new byte[2048];

		int readed;
		int read_retry_count = 0;
		int request_length = 0;

		Logger.d("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER/BODY] START");
		while( bcount < length ) {
			
			// Requests are capped at the buffer size; for length 5000 they are 2048, 2048, then
			// 904.
			if( (length - bcount) < SocketBuffer.length )
				request_length = length - bcount;
			else
				request_length = SocketBuffer.length;
			
			readed = is.read( SocketBuffer, 0, request_length );
			
			if( readed == -1 ) {
				throw new IOException( "inputstream has returned an unexpected EOF" );
			} else if( readed == 0 ) {
				read_retry_count++;
				if( read_retry_count == INTPUTSTREAM_READ_RETRY_COUNT ) {
					throw new IOException( "inputstream-read-retry-count( "+INTPUTSTREAM_READ_RETRY_COUNT+") exceed !" );
				}
				
			}
			else{
				bcount += readed;
			}
			
			if(readed != 0){
				baos.write( SocketBuffer, 0, readed );
			}
		}
		baos.flush();

		Logger.d("[WIFI G/W][RESPONSE]While Read SCKET Buffer[HEADER/BODY] END readed : " + bcount);
		return baos.toByteArray();
	}

	/**
	 * Reads until EOF with no size limit; bcount is tallied but not used in the result.
	 */
	private static byte[] read_data( InputStream is )throws Exception {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int bcount = 0;

		byte[] SocketBuffer = new byte[2048];
		
		int readed;
		int read_retry_count = 0;
		while( true ) {
			readed = is.read( SocketBuffer );
			if(readed == -1 ) {
				break;
			}
			else if(readed == 0){
				read_retry_count++;
				if( read_retry_count == INTPUTSTREAM_READ_RETRY_COUNT ) {
					throw new IOException( "inputstream-read-retry-count( "+INTPUTSTREAM_READ_RETRY_COUNT+") exceed !" );
				}
			}
			else{
				bcount += readed;
			}
			if(readed != 0){
				baos.write( SocketBuffer, 0, readed );
			}
		}
		baos.flush();

		return baos.toByteArray();
	}

}
