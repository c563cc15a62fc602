/*
 * Encrypts and decrypts with DES in CBC mode and PKCS5 padding, using Base64 for the text side.
 * decodeValue and the one-argument encode use a fixed built-in key, and the two-argument forms
 * take the key from the caller. The key string's bytes serve as both the DES key and the IV.
 * DESKeySpec needs at least 8 bytes and a DES IV must be exactly 8 bytes, so in practice the key
 * must be 8 bytes long. getBytes and new String use the platform default charset.
 */
package com.games.gp.sdks.ad.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptDES {
	public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
	public static byte[] decode(String key, byte[] data) throws Exception {
		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			// the key bytes double as the IV
			cipher.init(Cipher.DECRYPT_MODE, securekey,new IvParameterSpec(key.getBytes()));
	
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Every failure, including a bad key length or bad padding, is rethrown wrapped in a
			// plain checked Exception.
			throw new Exception(e);
		}
	}
	
	/**
	 * Returns "" on any failure, including invalid Base64, a wrong key or a null argument. Callers
	 * therefore cannot tell a failure from an empty plaintext.
	 */
	public static String decodeValue(String data) {
		String result="";
		try {
			result=new String(decode("CHANGEME",Base64.decode(data.getBytes(), Base64.DEFAULT)));
		} catch (Exception e) {
		}
		return result;
	}
	
	public static String encode(String data) throws Exception {
		return encode("CHANGEME",data.getBytes());
	}
	
	public static String encode(String key, byte[] data) throws Exception {
		try {
			DESKeySpec dks = new DESKeySpec(key.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey securekey = keyFactory.generateSecret(dks);
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
	        IvParameterSpec iv = new IvParameterSpec(key.getBytes());
	        cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
	        // Base64.DEFAULT inserts line breaks every 76 characters plus a trailing newline;
	        // decodeValue's Base64.DEFAULT decode accepts them.
	        return new String(Base64.encode(cipher.doFinal(data),Base64.DEFAULT));
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
}
