/*
 * Encrypts and decrypts strings with Triple DES in ECB mode with PKCS5 padding, deriving the key
 * from a text key and carrying ciphertext as single-line Base64.
 */
package com.vellalin.utils;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加解密，用于保存登录密码；密钥为应用的appKey，密文为Base64文本
 */
public class ThreeDES {
	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

	public String desedeEncoder(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key));
		// Plaintext is encoded as UTF-8, and Base64.NO_WRAP keeps the output on one line;
		// desedeDecoder must use the same flag and the same key to reverse it.
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String desedeDecoder(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, secretKey(key));
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * 任意长度的appKey取MD5后补足为24字节的3DES密钥
	 */
	private SecretKeySpec secretKey(String key) throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		byte[] keyBytes = new byte[24];
		// The 16-byte MD5 fills bytes 0 to 15, and its first 8 bytes repeat in bytes 16 to 23, so
		// the third DES key equals the first.
		System.arraycopy(md5, 0, keyBytes, 0, 16);
		System.arraycopy(md5, 0, keyBytes, 16, 8);
		return new SecretKeySpec(keyBytes, ALGORITHM);
	}
}
