/*
 * Provides single-key DES encryption and decryption of raw byte arrays in ECB mode with no
 * padding, and converts between hex strings and byte arrays so keys and blocks can be handled as
 * text. encrypt and decrypt rebuild the DES key from the given bytes on every call and keep no
 * state. encrypt prints any failure and returns its preset buffer, while decrypt passes failures
 * on to its caller.
 */
package com.telrodex.shankephone.postpay;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {

    /**
     * 加密数据
     *
     * @param data 待加密数据
     * @param key  加密使用的key
     * @return 加密后的数据，出错时为8字节的空数据
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        byte[] encodeData = new byte[8];
        try {
            // 还原密钥
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secreKey = keyFactory.generateSecret(dks);

            // 创建和初始化密码器
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secreKey);
            // The output has the same length as data, so the preset 8-byte buffer is replaced
            // outright, even for longer input.
            encodeData = cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeData;
    }

    /**
     * 解密数据
     *
     * @param data 待解密数据
     * @param key  解密使用的key
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        try {
            // 还原密钥
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secreKey = keyFactory.generateSecret(dks);

            // 创建和初始化密码器
            Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secreKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 16进制字符串转换成字节数组
     */
    public static byte[] hexToBytes(String s) {
        byte[] data = null;
        // Each pair of characters becomes one byte, and an odd trailing character is dropped:
        // "ABC" gives len 1 and the single byte 0xAB. Null or one-character input returns null,
        // and a non-hex pair throws NumberFormatException.
        if (s != null && s.length() >= 2) {
            int len = s.length() / 2;
            data = new byte[len];
            for (int i = 0; i < len; i++) {
                // Parsing "FF" yields 255, which the cast stores as byte -1.
                data[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
            }
        }
        return data;
    }

    /**
     * 字节数组转换成大写16进制字符串
     */
    public static String bytesToHex(byte[] bys) {
        String retValue = null;
        if (bys == null) {
            retValue = null;
        } else {
            retValue = "";
            int size = bys.length;
            for (int i = 0; i < size; i++) {
                // The mask reads the byte as unsigned, so -1 becomes 255 ("ff"), while 0x0A
                // becomes 10 and is zero-padded to "0a" so that each byte always takes two
                // characters.
                if ((bys[i] & 0x00FF) < 0x10) {
                    retValue += "0" + Integer.toHexString(bys[i] & 0x00FF);
                } else {
                    retValue += Integer.toHexString
                            (bys[i] & 0x00FF);
                }
            }
            // toHexString gives lowercase digits, so the whole string is uppercased once at the
            // end. An empty array yields "".
            retValue = retValue.toUpperCase();
        }
        return retValue;
    }

    /**
     * Round trip: encrypts, prints the result as hex, then decrypts with a key from the same hex
     * and prints that.
     */
    public static void main(String[] args) throws Exception {
        byte[] encryptData = encrypt(hexToBytes(""), hexToBytes(""));           //加密
        System.out.println("" + bytesToHex(encryptData));
        byte[] decryptData = decrypt(encryptData, hexToBytes(""));    //解密

        System.out.println("" + bytesToHex(decryptData));
    }
}
