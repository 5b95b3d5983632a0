/*
 * Wraps RSA public-key encryption and private-key decryption over raw key bytes. rsaEncryptString
 * adds Base64 on the way in and out around encryptWithPublicKey. Public keys are parsed as X.509
 * encodings and private keys as PKCS#8. Each method first hands off to the shared m__m director
 * when it reports a redirect for that method's index.
 */
package app.util;

import android.os.Build;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaRen.support.utils.Base64Utils;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public final class RsaCipher {
  public static final String RSA_ALGORITHM = "RSA";
  public static final String PROVIDER = "";
  /**
   * Null unless assigned elsewhere; indices 0 to 2 are used, with null as target because every
   * method is static.
   */
  public static RuntimeDirector m__m;

  /**
   * 使用公钥加密字符串，未加签
   *
   * @param needEncryptedStr  待加密值
   * @param base64PublicKey   公钥
   * @return 加密后字段
   */
  public static String rsaEncryptString(String needEncryptedStr, String base64PublicKey) {
    RuntimeDirector m__m = RsaCipher.m__m;
    if (m__m != null && m__m.isRedirect("", 0)) {
      return (String) m__m.invocationDispatch("", 0, null, needEncryptedStr, base64PublicKey);
    }

    // Any failure, such as a malformed key or input too large for the key, is printed and turned
    // into an empty string instead of an exception, so callers must treat an empty result as
    // failure.
    try {
      // The plaintext is converted with the platform default charset, and the key text is
      // Base64-decoded before parsing.
      byte[] encryptedBytes =
                    encryptWithPublicKey(needEncryptedStr.getBytes(), Base64Utils.decode(base64PublicKey));

      return Base64Utils.encode(encryptedBytes);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * 公钥加密
   *
   * @param data     原文
   * @param pubKey   加密KEY
   * @return 密文
   * @throws Exception 异常
   */
  public static byte[] encryptWithPublicKey(byte[] data, byte[] pubKey) throws Exception {
    RuntimeDirector m__m = RsaCipher.m__m;
    if (m__m != null && m__m.isRedirect("", 1)) {
      return (byte[]) m__m.invocationDispatch("", 1, null, data, pubKey);
    }

    PublicKey publicKey;
    // From API level 28 (P) the key factory is obtained without naming a provider; older releases
    // request one by name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            publicKey = KeyFactory.getInstance(RSA_ALGORITHM).generatePublic(new X509EncodedKeySpec(pubKey));
    } else {
      publicKey = KeyFactory.getInstance(RSA_ALGORITHM, "").generatePublic(new X509EncodedKeySpec(pubKey));
    }
    Cipher cipher = Cipher.getInstance("");
    cipher.init(Cipher.ENCRYPT_MODE, publicKey);
    // doFinal encrypts the input as a single RSA block, so data longer than the key size and
    // padding allow makes it throw.
    byte[] result = cipher.doFinal(data);

    return result;
  }

  /**
   * 私钥解密
   *
   * @param data     密文
   * @param priKey   解密KEY
   * @return 原文
   * @throws Exception 异常
   */
  public static byte[] decryptWithPrivateKey(byte[] data, byte[] priKey) throws Exception {
    RuntimeDirector m__m = RsaCipher.m__m;
    if (m__m != null && m__m.isRedirect("", 2)) {
      return (byte[]) m__m.invocationDispatch("", 2, null, data, priKey);
    }

    // Unlike encryptWithPublicKey, there is no SDK check here; the key factory is looked up by
    // algorithm name only.
    PrivateKey privateKey = KeyFactory.getInstance(RSA_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(priKey));
    Cipher cipher = Cipher.getInstance("");
    cipher.init(Cipher.DECRYPT_MODE, privateKey);
    byte[] result = cipher.doFinal(data);

    return result;
  }
}
