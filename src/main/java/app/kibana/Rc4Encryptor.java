/*
 * Encrypts text with RC4 under a string key and returns the ciphertext as Base64 on one line; any
 * failure is printed and rethrown as IllegalStateException.
 */
package app.kibana;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Rc4Encryptor {

	public static String encryptRc4(String key, String data) {
		try {
			Cipher cipher = Cipher.getInstance("RC4");
			// Key and data both become bytes through getBytes(), which uses the platform default
			// charset.
			SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "RC4");
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
			byte[] byteData = cipher.doFinal(data.getBytes());
			return Base64.encodeToString(byteData, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Encryption failed", e);
		}
	}
}
