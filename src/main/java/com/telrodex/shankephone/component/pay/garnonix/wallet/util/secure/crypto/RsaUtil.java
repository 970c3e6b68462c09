/*
 * Handles RSA keys and PKCS#1 v1.5 encryption of strings. Keys come from generateKeyPair or are
 * rebuilt from Base64 text, PKCS#8 for private keys and X.509 for public keys. The encrypt methods
 * emit raw bytes or uppercase hex, and the decrypt methods reverse them with the other key of the
 * pair. The hex decrypt variants catch errors and hand back their input unchanged, and
 * SignatureVerifier relies on this to tell a failed decryption from a real one.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

public class RsaUtil {

    public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // Gives a 1024-bit modulus. With PKCS#1 padding, one block for a key of this size holds at
        // most 117 plaintext bytes (128 minus 11), so a longer UTF-8 string makes doFinal throw.
        generator.initialize(1024);

        KeyPair pair = generator.generateKeyPair();

        return pair;
    }

    public static PrivateKey decodePrivateKey(String key64) throws Exception {
        // Expects Base64 of PKCS#8-encoded bytes, the form that getEncoded returns for an RSA
        // private key, as main demonstrates.
        byte[] clear = Base64.decode(key64, Base64.NO_WRAP);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(clear);
        KeyFactory fact = KeyFactory.getInstance("RSA");

        PrivateKey priv = fact.generatePrivate(keySpec);

        return priv;
    }

    public static PublicKey decodePublicKey(String key64) throws Exception {
        byte[] data = Base64.decode(key64, Base64.NO_WRAP);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(data);

        KeyFactory fact = KeyFactory.getInstance("RSA");
        final PublicKey keyFromSpec = fact.generatePublic(spec);

        return keyFromSpec;
    }

    public static byte[] encryptWithPublicKey(String source, PublicKey key) throws Exception {
        String algorithm = "RSA/ECB/PKCS1Padding";
        Cipher cipher = Cipher.getInstance(algorithm);

        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] bytes = cipher.doFinal(source.getBytes("UTF-8"));

        return bytes;
    }

    /**
     * Output from the private key decrypts only with the matching public key through
     * decryptWithPublicKey. SignatureVerifier checks signed text this way.
     */
    public static byte[] encryptWithPrivateKey(String source, PrivateKey key) throws Exception {
        String algorithm = "RSA/ECB/PKCS1Padding";
        Cipher cipher = Cipher.getInstance(algorithm);

        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] bytes = cipher.doFinal(source.getBytes("UTF-8"));

        return bytes;
    }

    public static String encryptHexWithPublicKey(String source, PublicKey key) throws Exception {
        byte[] data = encryptWithPublicKey(source, key);
        return toHex(data);
    }

    public static String encryptHexWithPrivateKey(String source, PrivateKey key) throws Exception {
        byte[] data = encryptWithPrivateKey(source, key);
        return toHex(data);
    }

    public static String decryptWithPrivateKey(byte[] bytes, PrivateKey key) throws Exception {
        String algorithm = "RSA/ECB/PKCS1Padding";
        Cipher cipher = Cipher.getInstance(algorithm);

        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] output = cipher.doFinal(bytes);

        // Decodes the output as UTF-8, mirroring the getBytes("UTF-8") call in the encrypt
        // methods.
        return new String(output, "UTF-8");
    }

    public static String decryptWithPublicKey(byte[] bytes, PublicKey key) throws Exception {
        String algorithm = "RSA/ECB/PKCS1Padding";
        Cipher cipher = Cipher.getInstance(algorithm);

        cipher.init(Cipher.DECRYPT_MODE, key);

        byte[] output = cipher.doFinal(bytes);

        return new String(output, "UTF-8");
    }

    public static String decryptHexWithPrivateKey(String hexData, PrivateKey key) {
        try {
            // trim strips leading and trailing whitespace from the plaintext. On any exception the
            // assignment is skipped, so the original hex string is returned.
            hexData = decryptWithPrivateKey(fromHex(hexData), key).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexData;
    }

    public static String decryptHexWithPublicKey(String hexData, PublicKey key) {
        try {
            hexData = decryptWithPublicKey(fromHex(hexData), key).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexData;
    }

    public static String toHex(byte[] bytes){
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<bytes.length;i++){
            // Writes uppercase hex with two digits per byte, so byte -1 becomes "FF". This matches
            // the case fromHex accepts.
            String tmp = Integer.toHexString(bytes[i]&0xFF);
            if(tmp.length()==1) tmp = "0"+tmp;
            sb.append(tmp.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex){
        byte[] bytes =new byte[hex.length()/2];
        for(int i=0;i<hex.length()/2;i++){
            // Decodes each pair of characters as high*16+low. parseInt with radix 16 accepts both
            // cases, and an odd trailing character is ignored.
            bytes[i] = (byte)(Integer.parseInt(hex.substring(2*i, 2*i+1), 16)*16 + Integer.parseInt(hex.substring(2*i+1,2*i+2), 16));
        }
        Arrays.toString(bytes);

        return bytes;
    }

    /**
     * Round-trips a fresh key pair through Base64 encoding and decoding. It then encrypts a
     * mixed-character string with the public key, decrypts it with the private key, and prints
     * both results.
     */
    public static void main(String[] args) throws Exception {
        KeyPair pair = RsaUtil.generateKeyPair();
        PublicKey pub = pair.getPublic();
        PrivateKey priv = pair.getPrivate();

        PublicKey pub2 = RsaUtil.decodePublicKey(Base64.encodeToString(pub.getEncoded(), Base64.NO_WRAP));
        PrivateKey priv2 = RsaUtil.decodePrivateKey(Base64.encodeToString(priv.getEncoded(), Base64.NO_WRAP));
        String txt = "asfasf989#*&￥（￥*";
        String hex = RsaUtil.encryptHexWithPublicKey(txt, pub2);
        System.out.println(hex);
        txt = RsaUtil.decryptHexWithPrivateKey(hex, priv2);
        System.out.println(txt);
    }
}
