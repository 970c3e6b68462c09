/*
 * Encrypts and decrypts UTF-8 text with AES under a key built from a string, and can carry the
 * ciphertext as uppercase hex. buildKey turns the key string into one 16-byte AES key, and both
 * directions use it. Text from encrypt or encryptToHex therefore decrypts with decrypt or
 * decryptFromHex only when the first 16 UTF-8 bytes of the key string match.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesEcbUtil{

	/**
	 * Copies at most 16 UTF-8 bytes of the key string into a 16-byte array, so the key is always
	 * 128 bits. For example, a 5-byte string fills bytes 0..4 and leaves the rest as filled, while
	 * a 20-byte string loses its last 4 bytes.
	 */
	private static SecretKeySpec buildKey(String keyString) throws Exception{
		byte[] key = new byte[16];
		Arrays.fill(key, (byte)0);
		byte[] keyBytes = keyString.getBytes("UTF-8");
		System.arraycopy(keyBytes, 0, key, 0, keyBytes.length < key.length ? keyBytes.length : key.length);
		return new SecretKeySpec(key, "AES");
	}
	
	public static byte[] encrypt(String data, String key) throws Exception{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
		byte[] bytes = data.getBytes("UTF-8");
		return cipher.doFinal(bytes);
	}
	
	public static String encryptToHex(String data, String key) throws Exception{
		return toHex(encrypt(data, key));
	}
	
	public static String decrypt(byte[] data, String key) throws Exception{
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
		return new String(cipher.doFinal(data), "UTF-8");
	}
	
	public static String decryptFromHex(String data, String key) throws Exception{
		return decrypt(fromHex(data), key);
	}
	
	public static String toHex(byte[] bytes){  
		StringBuffer sb = new StringBuffer();  
		for(int i=0;i<bytes.length;i++){  
		// Masking with 0xFF keeps negative bytes to two digits, so (byte)-1 gives "ff" and not
		// "ffffffff". A lone digit is left-padded, so each byte takes exactly two characters.
		String tmp = Integer.toHexString(bytes[i]&0xFF);  
			      if(tmp.length()==1) tmp = "0"+tmp;  
			sb.append(tmp.toUpperCase());  
		}  
		return sb.toString();  
	}  
	
	public static byte[] fromHex(String hex){  
		byte[] bytes =new byte[hex.length()/2];
		for(int i=0;i<hex.length()/2;i++){
			// Each pair of characters is one byte, the high digit times 16 plus the low digit. For
			// example, "A3" gives 10*16+3=163, which is stored as (byte)-93. Because the length is
			// halved, an odd trailing character is ignored.
			bytes[i] = (byte)(Integer.parseInt(hex.substring(2*i, 2*i+1), 16)*16 + Integer.parseInt(hex.substring(2*i+1,2*i+2), 16));
		} 
		Arrays.toString(bytes);  
		
		return bytes;  
	}  

}
