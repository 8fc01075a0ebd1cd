/*
 * Encrypts UTF-8 text to Base64 and decrypts Base64 back to text. Both directions build their
 * Cipher through one helper, so key and IV are derived the same way.
 */
package com.pritatix.sdk.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES/CBC/PKCS5Padding，密钥取前8字节并兼作IV，密文为Base64.
 */
public class DesUtil {

	public static String encrypt(String data, String key) throws Exception {
		byte[] result = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(result);
	}

	public static String decrypt(String data, String key) throws Exception {
		// trim strips surrounding whitespace such as a trailing newline, which the basic Base64
		// decoder would reject.
		byte[] result = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data.trim()));
		return new String(result, StandardCharsets.UTF_8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// DESKeySpec throws InvalidKeyException when the key has fewer than 8 UTF-8 bytes, and it
		// ignores bytes past the eighth.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec),
				new IvParameterSpec(keySpec.getKey(), 0, 8));
		return cipher;
	}
}
