/*
 * Crypto helpers reached through one eagerly built singleton. One method gives an MD5 digest as
 * lowercase hex, the other AES-encrypts data and returns the ciphertext as Base64. Checked
 * failures are rethrown as IllegalStateException.
 */
package com.vallanor.impay.utils;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具
 */
public class CryptoUtils {
	private static final CryptoUtils instance = new CryptoUtils();

	public static CryptoUtils getInstance() {
		return instance;
	}

	/**
	 * MD5 摘要, 十六进制小写
	 */
	public String EncodeDigest(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Each byte becomes two hex digits, negative bytes included (-1 gives "ff"), so
				// the 16-byte digest yields 32 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * AES(ECB/PKCS5Padding) 加密, 结果为 Base64
	 */
	public String encryptAES(String key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's UTF-8 bytes are the AES key, so they must be 16, 24 or 32 bytes long or
			// init throws. With padding, 20 input bytes become 32 bytes, which is 44 Base64
			// characters.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
