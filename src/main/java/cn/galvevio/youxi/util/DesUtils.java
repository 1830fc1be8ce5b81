/*
 * Encrypts bytes with a text key. The output length is the input rounded up to the next multiple
 * of 8, e.g. 10 bytes give 16 and 8 bytes give 16. A key whose UTF-8 form is shorter than 8 bytes
 * throws.
 */
package cn.galvevio.youxi.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

	/** DES/ECB/PKCS5Padding，key 取前 8 字节 */
	public static byte[] encode(String key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
		return cipher.doFinal(data);
	}
}
