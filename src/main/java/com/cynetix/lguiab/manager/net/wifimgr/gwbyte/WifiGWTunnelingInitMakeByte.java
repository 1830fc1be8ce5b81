/*
 * Serializes the Wi-Fi gateway tunneling request as a fixed 60-byte header and an 11-byte body
 * through two WifiGWMakeByte overrides. The header takes its destination address and port from the
 * static fields WifiGWsocket.isRunIP and WifiGWsocket.isRunPort, so both must be set (the address
 * non-null) before makeHeaderPacket runs. Its two data-length fields are fixed at 11 to match the
 * body buffer, which carries the device MDN read from DeviceUtil.
 */
package com.cynetix.lguiab.manager.net.wifimgr.gwbyte;

import com.cynetix.lguiab.manager.net.wifimgr.WifiGWsocket;
import com.cynetix.lguiab.util.DeviceUtil;
import com.cynetix.lguiab.util.Logger;
import com.cynetix.lguiab.util.PacketUtil;

public class WifiGWTunnelingInitMakeByte extends WifiGWMakeByte {
	
	@Override
	public byte[] makeHeaderPacket() throws Exception
	{
		int packetLen = 0;
		int offset = 0;

		/*
		 * Tunneling 헤더 전송 바이트 종류와 크기.
		 	Transaction Type 	1 byte
			Transaction Result	1 byte
			Encrytion Type		1 byte
			Security Product Code	1 byte
			Service Type		2 byte
			Service_Address_Type	1 byte
			Service_Address		29byte
			Service_Port		4byte
			CTN_Encryption_Size	4byte
			Start_byte			4byte
			End_Byte			4byte
			Original_Data_Length	4byte(총 데이터 길이)
			Sending_Data_Length	4byte
		 */
		packetLen += 
				1 + 
				1 + 
				1 + 
				1 + 
				2 + 
				1 + 
				29 + 
				4 + 
				4 + 
				4 + 
				4 + 
				4 + 
				4;
		
		// The sizes above add up to 60 (four 1-byte fields, 2, 1, 29 and six 4-byte fields: 4 + 2
		// + 1 + 29 + 24), giving offsets 0 to 3 for the single bytes, 4 for service type, 6 for
		// address type, 7 to 35 for the address, then 36, 40, 44, 48, 52 and 56 for the 4-byte
		// fields.
		byte packetBytes[] = new byte[packetLen];
		for (int i=0; i<packetLen; i++)
			packetBytes[i] = 0;
		
		// Transaction_Type (1 byte)
		byte Transaction_Type = 5;
		packetBytes[offset] = Transaction_Type;
		offset += 1;
		
		// Transaction_Result (1 byte)
		byte Transaction_Result = 0;
		packetBytes[offset] = Transaction_Result;
		offset += 1;
		
		// Encryption_Type (1 byte)
		byte Encryption_Type = 3;
		packetBytes[offset] = Encryption_Type;
		offset += 1;
		
		// Security_Product_Code 1 byte
		String Security_Product_Code = "S";
		// Copies the single byte of this one-character code into offset 3.
		System.arraycopy(Security_Product_Code.getBytes(), 0, packetBytes, offset, Security_Product_Code.length());
		offset += 1;
		
		// Service Type (2 byte)
		String Service_Type = "50";
		// The two characters go into offsets 4 and 5 as text bytes, not as a 16-bit number.
		System.arraycopy(Service_Type.getBytes(), 0, packetBytes, offset, Service_Type.length());
		offset += 2;
		
		// Address Type (1 byte) -> IP주소인 경우 1자리에 [2] 
		byte Service_Address_Type = 2;
		packetBytes[offset] = Service_Address_Type;
		offset += 1;
		
		// Service Address (29 byte)
		String Service_Address = WifiGWsocket.isRunIP;
		Logger.d("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]Service Address:" + Service_Address);
		// Copies one byte per character of the address starting at offset 7, so a 13-character
		// address fills offsets 7 to 19 and the rest of the 29-byte field stays zero.
		System.arraycopy(Service_Address.getBytes(), 0, packetBytes, offset, Service_Address.length());
		// The offset jumps the full 29 bytes whatever the address length, so the port always
		// starts at offset 36.
		offset += 29;
		
		// Service_Port 4 byte
		int Service_Port = WifiGWsocket.isRunPort;
		Logger.d("[WIFI G/W][REUQEST][Tunneling MakeByte Header String]Service Port:" + String.valueOf(Service_Port));

		byte[] byteServicePort = PacketUtil.intToByte(Service_Port);
		// The offset advances by a fixed 4 after each intToByte copy, keeping every later 4-byte
		// field at its fixed position.
		System.arraycopy(byteServicePort, 0, packetBytes, offset, byteServicePort.length);
		offset += 4;
		
		// CTN_Encryption_Size 4 byte
		int CTN_Encryption_Size = 0;
		byte[] byteCTN_Encryption_Size = PacketUtil.intToByte(CTN_Encryption_Size);
		System.arraycopy(byteCTN_Encryption_Size, 0, packetBytes, offset, byteCTN_Encryption_Size.length);
		offset += 4;

		// Start_byte 4 byte
		int Start_byte = 0;
		byte[] byteStart_byte = PacketUtil.intToByte(Start_byte);
		System.arraycopy(byteStart_byte, 0, packetBytes, offset, byteStart_byte.length);
		offset += 4;

		// End_byte
		int End_byte = 0;
		byte[] byteEnd_byte = PacketUtil.intToByte(End_byte);
		System.arraycopy(byteEnd_byte, 0, packetBytes, offset, byteEnd_byte.length);
		offset += 4;

		// Original_Data_Length
		int Original_Data_Length = 11;
		byte[] byteOriginal_Data_Length = PacketUtil.intToByte(Original_Data_Length);
		System.arraycopy(byteOriginal_Data_Length, 0, packetBytes, offset, byteOriginal_Data_Length.length);
		offset += 4;

		// Sending_Data_Length
		int Sending_Data_Length = 11;
		byte[] byteSending_Data_Length = PacketUtil.intToByte(Sending_Data_Length);
		System.arraycopy(byteSending_Data_Length, 0, packetBytes, offset, byteSending_Data_Length.length);
		offset += 4;
		
		return packetBytes;
	}

	@Override
	public byte[] makeBodyPacket() throws Exception 
	{
		int offset = 0;
		int packetLen = 0;
		
		// 11 byte 크기의 본문 버퍼를 생성한다.
		packetLen += 11;
		byte packetBytes[] = new byte[packetLen];
		for(int i=0; i<packetLen; i++)
			packetBytes[i] = 0;
		
		// CTN (평문 MDN)
		String STR_ENC_MDN = DeviceUtil.getmMDN();
		
		// The MDN bytes are copied from offset 0; a shorter MDN leaves trailing zeros, and one
		// longer than 11 bytes makes System.arraycopy throw IndexOutOfBoundsException, which
		// leaves through the throws clause.
		System.arraycopy(STR_ENC_MDN.getBytes(), 0, packetBytes, offset, STR_ENC_MDN.getBytes().length);
		
		Logger.d("[WIFI G/W][REUQEST][Tunneling MakeByte Body String]CTN:" + STR_ENC_MDN);

		return packetBytes;
	}
}
