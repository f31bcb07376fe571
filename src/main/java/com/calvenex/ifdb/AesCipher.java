/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, using a key and IV given as
 * strings. decrypt hands the work to runCipher. runCipher writes the UTF-8 bytes of both strings
 * into the instance's key and IV buffers, builds the specs, and runs the one Cipher the instance
 * keeps between calls. Those buffers and the Cipher are fields shared by every call, so calls on
 * one instance must not overlap.
 */
package com.calvenex.ifdb;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Created once in the constructor and set up again by init in each runCipher call before use.
     */
    Cipher cipher;
    byte[] iv;
    byte[] key;

    /**
     * Key and IV buffers are reused across calls and zeroed before each copy, so a shorter key or
     * IV is zero-padded.
     */
    public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        // A 32-byte buffer makes every key an AES-256 key, whatever length the key text has.
        this.key = new byte[32];
        this.iv = new byte[16];
        this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    private enum CipherMode {
        ENCRYPT,
        DECRYPT
    }

    public String decrypt(String encrypted, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return runCipher(encrypted, key, CipherMode.DECRYPT, iv);
    }

    private String runCipher(String message, String keyText, CipherMode mode, String ivText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // This stays empty only if the mode matches neither branch, and both enum values are
        // handled.
        String result = "";
        // key and iv bytes are copied into the fixed 32-byte and 16-byte buffers, longer input is cut
        int keyLength = keyText.getBytes("UTF-8").length > this.key.length ? this.key.length : keyText.getBytes("UTF-8").length;
        // For example, a 10-byte IV fills bytes 0 to 9 and leaves bytes 10 to 15 zero.
        int ivLength = ivText.getBytes("UTF-8").length > this.iv.length ? this.iv.length : ivText.getBytes("UTF-8").length;
        // Zeroing first clears bytes left from an earlier call. For example, after a 32-byte key,
        // a 20-byte key would otherwise keep the old bytes 20 to 31.
        Arrays.fill(this.key, (byte) 0);
        Arrays.fill(this.iv, (byte) 0);
        System.arraycopy(keyText.getBytes("UTF-8"), 0, this.key, 0, keyLength);
        System.arraycopy(ivText.getBytes("UTF-8"), 0, this.iv, 0, ivLength);
        SecretKeySpec keySpec = new SecretKeySpec(this.key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(this.iv);
        if (mode.equals(CipherMode.ENCRYPT)) {
            this.cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // Base64.DEFAULT wraps the output in lines of 76 characters.
            result = Base64.encodeToString(this.cipher.doFinal(message.getBytes("UTF-8")), Base64.DEFAULT);
        }
        if (mode.equals(CipherMode.DECRYPT)) {
            this.cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            // The decrypted bytes become a String with the platform default charset, while the key
            // and IV are read as UTF-8.
            result = new String(this.cipher.doFinal(Base64.decode(message.getBytes(), Base64.DEFAULT)));
        }
        return result;
    }
}
