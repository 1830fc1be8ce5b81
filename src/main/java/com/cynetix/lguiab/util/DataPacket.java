/*
 * Splits a buffer into Header fields via Header.parse and a payload of bytes from offset 12.
 */
package com.cynetix.lguiab.util;

public class DataPacket extends Header {
    private byte[] data;

    @Override
    public void parse(byte[] buf) {
        super.parse(buf);
        // Buffers under 12 bytes throw NegativeArraySizeException.
        data = new byte[buf.length - 12];

        System.arraycopy(buf, 12, data, 0, buf.length - 12);
    }

    public byte[] getData() { 
        return data; 
    }
}
