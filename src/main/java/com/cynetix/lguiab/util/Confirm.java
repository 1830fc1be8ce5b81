/*
 * Reads a result code byte at offset 12 after Header.parse processes the same buffer.
 */
package com.cynetix.lguiab.util;

public class Confirm extends Header {
    private byte resultCode;

    public Confirm() {
        super();
    }

    protected void parse(byte[] data) {
        super.parse(data);

        resultCode = data[12];
    }

    public byte getResultCode() { return resultCode; }

    public void setResultCode(byte resultCode) {
        this.resultCode = resultCode;
    }
}
