/*
 * Wraps four native routines, AES and RC4 encryption and decryption, in static String methods that
 * Base64-encode the text before the native call and Base64-decode its result. init must run first
 * to load the native library. Each wrapper catches any Throwable, prints it and returns an empty
 * string, so an unloaded library or a null input both come back as "".
 */
package com.torvinor.support.base.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import com.getkeepsafe.relinker.ReLinker;

public class CryptoUtils {

	public static void init(Context context) {
		ReLinker.Logger logger = message -> Log.i("ReLinker", message);
		try {
			if (context != null) {
				// With a context, ReLinker loads the library and logs through the logger above;
				// without one, plain System.loadLibrary is used. Any load failure is printed and
				// swallowed.
				ReLinker.log(logger).loadLibrary(context, "MHYComboCrypto");
			} else {
				System.loadLibrary("MHYComboCrypto");
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	public static String AESEncrypt(String origin) {

		try {
			// For "hi" the native routine receives "aGk=".
			String dataBase64 = Base64.encodeToString(origin.getBytes(), Base64.NO_WRAP);
			String aesEncrypted = AESEncryptNative(dataBase64);
			byte[] bytests = Base64.decode(aesEncrypted.getBytes(), Base64.NO_WRAP);
			// Base64.DEFAULT wraps its output with newlines, which AESDecrypt and RC4Decrypt strip
			// again before their native call.
			return Base64.encodeToString(bytests, Base64.DEFAULT);
		} catch (Throwable error) {
			error.printStackTrace();
		}
		return "";
	}

	public static String RC4Encrypt(String origin) {
		try {
			String dataBase64 = Base64.encodeToString(origin.getBytes(), Base64.NO_WRAP);
			String rc4Encrypted = RC4EncryptNative(dataBase64);

			byte[] bytests = Base64.decode(rc4Encrypted.getBytes(), Base64.NO_WRAP);
			return Base64.encodeToString(bytests, Base64.DEFAULT);
		} catch (Throwable error) {
			error.printStackTrace();
		}

		return "";
	}

	public static String AESDecrypt(String dataSrc) {
		try {
			byte[] decodedBytes = Base64.decode(AESDecryptNative(dataSrc.replace("\n", "")).getBytes(), Base64.NO_WRAP);
			return new String(decodedBytes, StandardCharsets.UTF_8);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String RC4Decrypt(String dataSrc) {
		try {

			byte[] decodedBytes = Base64.decode(RC4DecryptNative(dataSrc.replace("\n","")).getBytes(), Base64.NO_WRAP);
		     // 原始内容
			return new String(decodedBytes, StandardCharsets.UTF_8);
		} catch (Throwable error) {
			error.printStackTrace();
		}
		return "";
	}

	private static native String AESEncryptNative(String data);

	private static native String RC4EncryptNative(String data);

	private static native String AESDecryptNative(String data);

	private static native String RC4DecryptNative(String data);
}
