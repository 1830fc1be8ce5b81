/*
 * Builds the send-data packet from the plaintext in SocketMakeByte.TunnelingSendDataParam.strBuf.
 * The constructor encrypts it once through KSClientMeta, and the body is exactly that ciphertext.
 * The 60-byte header follows the session layout, but with type 5, encryption flag 1, and the
 * target address and port read from WifiGWsocket.isRunIP and isRunPort. SocketMakeByte.etcPacket
 * sends only the body, so this header is produced only when makePacketISHeaderISBody is called.
 */
package com.cynetix.lguiab.manager.net.wifimgr.gwbyte;

import com.cynetix.lguiab.manager.net.wifimgr.WifiGWsocket;
import com.cynetix.lguiab.manager.net.wifimgr.common.KSClientMeta;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.util.PacketUtil;

public class WifiGWTnnelingSendDataMakeByte extends WifiGWMakeByte {
	
	private StringBuffer strBuf = null;
	private byte[] valueBuf = null;
	
	/**
	 * Encryption happens here, once per builder. If strBuf is null or encryption fails, the
	 * exception is only printed and valueBuf stays null, so both build methods then throw
	 * NullPointerException. A failed encrypt has already set ERR_ENCRYPT in SocketError.
	 */
	public WifiGWTnnelingSendDataMakeByte() {
		try {
			strBuf = SocketMakeByte.TunnelingSendDataParam.strBuf;
			valueBuf = KSClientMeta.getInstance().encrypt(strBuf.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public byte[] makeHeaderPacket() throws Exception {
		int offset = 0;
		int i = 0;
		
		//########################################
		int Transaction_Type = 0; 
		Transaction_Type += 1;
		int Transaction_Result = 0;
		Transaction_Result += 1;

		int Encryption_Type = 0;
		Encryption_Type += 1;

		int Security_Product_Code = 0;
		Security_Product_Code += 1;
		int Service_Type = 0;
		Service_Type += 2;
		
		int Service_Address_Type = 0;
		Service_Address_Type += 1;
		int Service_Address = 0;  
		Service_Address += 29;

		int Service_Port = 0;
		Service_Port += 4;
		int CTN_Encryption_Size = 0; 
		CTN_Encryption_Size += 4;
		
		int Start_byte = 0;
		Start_byte += 4;
		int End_byte = 0;
		End_byte += 4;
		int Original_Data_Length = 0;
		Original_Data_Length += 4;
		int Sending_Data_Length = 0;
		Sending_Data_Length += 4;

		int pLen = Transaction_Type +
				Transaction_Result +
				Encryption_Type +
				Security_Product_Code +
				Service_Type +
				Service_Address_Type +
				Service_Address +
				Service_Port +
				CTN_Encryption_Size +
				Start_byte +
				End_byte +
				Original_Data_Length +
				Sending_Data_Length 
				;
		
		byte[] packetBytes = new byte[pLen];

		for (i = 0; i < packetBytes.length; i++) {
			packetBytes[i] = 0x00;
		}
		//1 Transaction Type
		byte Transaction_Type_val = 5;
		packetBytes[offset] = Transaction_Type_val;
		offset += 1;
		
		//2 Transaction Result
		byte Transaction_Result_val = (byte)0;
		packetBytes[offset] = Transaction_Result_val;
		offset += 1;
		
		//3 Encryption Type
		byte Encryption_Type_val = (byte)1;
		packetBytes[offset] = Encryption_Type_val;
		offset += 1;
		
		//4 Security Product Code
		String Security_Product_Code_val = "S";
		System.arraycopy(Security_Product_Code_val.getBytes(), 0, packetBytes, offset, Security_Product_Code_val.length());
		offset += 1;

		//5 * gateway 접근 product type
		String Service_Type_val = "50";
		System.arraycopy(Service_Type_val.getBytes(), 0, packetBytes, offset, Service_Type_val.length());
		offset += Service_Type;
		
		//6 Service Address Type (2)
		byte Service_Address_Type_val = (byte)2;
		packetBytes[offset] = Service_Address_Type_val;
		offset += 1;
		
		//7 Service Address (IP)
		String Service_Address_val = WifiGWsocket.isRunIP;
		Logger.d("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]Service Address:" + Service_Address_val);
		System.arraycopy(Service_Address_val.getBytes(), 0, packetBytes, offset, Service_Address_val.length());
		offset += Service_Address;

		//8 Service Port
		int Service_Port_val = WifiGWsocket.isRunPort;
		Logger.d("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]Service Port:" + String.valueOf(Service_Port_val));
		// The port goes to offsets 36–39, and the CTN encryption size is written as zero at
		// offsets 40–43.
		byte[] Service_Port_Bytes = PacketUtil.intToByte(Service_Port_val);
		System.arraycopy(Service_Port_Bytes, 0, packetBytes, offset, Service_Port_Bytes.length);
		offset += Service_Port;

		//9 CTN Encrpytion Size
		int CTN_Encryption_Size_val = 0;
		byte[] CTN_Encryption_Size_Bytes = PacketUtil.intToByte(CTN_Encryption_Size_val);
		System.arraycopy(CTN_Encryption_Size_Bytes, 0, packetBytes, offset, CTN_Encryption_Size_Bytes.length);
		offset += CTN_Encryption_Size;

		
		//10 Start byte
		int Start_byte_val = 11;
		byte[] Start_byteBytes = PacketUtil.intToByte(Start_byte_val);
		System.arraycopy(Start_byteBytes, 0, packetBytes, offset, Start_byteBytes.length);
		offset += Start_byte;
		
		//11 End byte
		int End_byte_val = (valueBuf.length + 11);
		byte[] End_byteBytes = PacketUtil.intToByte(End_byte_val);
		System.arraycopy(End_byteBytes, 0, packetBytes, offset, End_byteBytes.length);
		offset += End_byte;

		//12 Original Data Length
		int Original_Data_Length_val = (strBuf.toString().length() + 11);
		byte[] Original_Data_LengthBytes = PacketUtil.intToByte(Original_Data_Length_val);
		System.arraycopy(Original_Data_LengthBytes, 0, packetBytes, offset, Original_Data_LengthBytes.length);
		offset += Original_Data_Length;
		
		//13 Sending Data Length
		int Sending_Data_Length_val = (valueBuf.length + 11);
		byte[] Sending_Data_LengthBytes = PacketUtil.intToByte(Sending_Data_Length_val);
		System.arraycopy(Sending_Data_LengthBytes, 0, packetBytes, offset, Sending_Data_LengthBytes.length);
		offset += Sending_Data_Length;
		return packetBytes;
	}

	@Override
	public byte[] makeBodyPacket() throws Exception {
		int offset = 0;

		//1 Data	
		int dataSize = 0;
		// The body holds no CTN field, only the ciphertext, so its length equals valueBuf.length.
		dataSize += valueBuf.length;
		byte[] packetBytes = new byte[dataSize];
		for (int i = 0; i < packetBytes.length; i++) {
			packetBytes[i] = 0x00;
		}
		//1 Data
		System.arraycopy(valueBuf, 0, packetBytes, offset, valueBuf.length);
		Logger.d("[WIFI G/W][REUQEST][Tunneling MakeByte Body String]data:\n" + strBuf.toString());

		return packetBytes;
	}
	
	
	
}
