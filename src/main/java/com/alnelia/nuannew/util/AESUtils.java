/*
 * Turns text into a URL-safe cipher string and back using AES in CBC mode with PKCS5 padding.
 * encrypt passes the cipher bytes through uppercase hex, then Base64 of that hex text, then URL
 * encoding. decrypt undoes only the Base64 and hex steps, so it expects text that has already been
 * URL-decoded. The hex helpers are public and can be used on their own.
 */
package com.alnelia.nuannew.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

	public static final String TAG = "AESUtils";
	
	public static String urlencode(String str) {
		return URLEncoder.encode(str);
	}

	public static String encrypt(String seed, String cleartext) 
	{ 
		byte[] result; 
		try {
			result = encrypt(seed.getBytes(), cleartext.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		// When encryption fails, result is null and toHex gives an empty string. If the Base64
		// text then comes out empty, the clear text itself is URL-encoded and returned.
		String ret = new String(Base64.encode(toHex(result).getBytes(), Base64.DEFAULT));
		if (ret.isEmpty())
			ret = cleartext;
		return URLEncoder.encode(ret);
	}

	public static String decrypt(String seed, String encodeed) {
		// Any failure, such as malformed Base64 or hex or a padding error from a wrong key, is
		// printed and becomes a null return.
		try {
			byte[] enc = toByte(new String(Base64.decode(encodeed, Base64.DEFAULT)) );
			byte[] result = decrypt(seed.getBytes(), enc);
			return new String(result);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	// key为16字节，不足补0，超出截断
	private static SecretKeySpec getKey(final byte[] keyBuffer) throws UnsupportedEncodingException {
		byte[] key = new byte[16];
		Arrays.fill(key, (byte)0);
		final int desLen = key.length;
		// Example: a 5-byte seed fills key[0..4] and leaves the other 11 bytes zero, while a
		// 20-byte seed keeps only its first 16 bytes.
		System.arraycopy(keyBuffer, 0, key, 0, keyBuffer.length < desLen ? keyBuffer.length : desLen);
		return new SecretKeySpec(key, "AES");
	}

	// 生成key
	private static byte[] getRawKey(byte[] seed) throws Exception {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");

		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	// 加密
	private static byte[] encrypt(byte[] key, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = getKey(key);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(key));
		return cipher.doFinal(clear);
	}

	// 解密
	private static byte[] decrypt(byte[] key, byte[] encrypted)
			throws Exception {
		SecretKeySpec skeySpec = getKey(key);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(key));
		return cipher.doFinal(encrypted);
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(toByte(hex));
	}

	public static byte[] toByte(String hexString) {
		// An odd length drops the last character, and a non-hex pair throws NumberFormatException.
		// Example: "0AFF" gives {10, -1}, since 0xFF narrows to byte -1.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			int start = i * 2;
			result[i] = Integer.valueOf(hexString.substring(start, start + 2), 16).byteValue();
		}

		return result;
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {

		String HEX = "0123456789ABCDEF";
		// The shift sign-extends negative bytes, so the mask keeps just the high nibble: byte -1
		// (0xFF) yields "FF" and byte 10 yields "0A".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}
}
