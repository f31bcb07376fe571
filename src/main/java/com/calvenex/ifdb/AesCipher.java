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

/**
 * AES in CBC mode with PKCS5 padding; keys and IVs are taken as UTF-8 text and the ciphertext as
 * Base64.
 */
public class AesCipher {
    Cipher cipher;
    byte[] iv;
    byte[] key;

    /**
     * Key and IV buffers are reused across calls and zeroed before each copy, so a shorter key or
     * IV is zero-padded.
     */
    public AesCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.key = new byte[32];
        this.iv = new byte[16];
        this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    private enum CipherMode {
        ENCRYPT,
        DECRYPT
    }

    public String decrypt(String cryptedString, String key, String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        return runCipher(cryptedString, key, CipherMode.DECRYPT, iv);
    }

    private String runCipher(String prm_message, String prm_key, CipherMode prm_modeDE, String prm_iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Returns an empty string when neither mode branch runs.
        String _result = "";
        // key and iv bytes are copied into the fixed 32-byte and 16-byte buffers, longer input is cut
        int keybsize = prm_key.getBytes("UTF-8").length > this.key.length ? this.key.length : prm_key.getBytes("UTF-8").length;
        // For example, a 10-byte IV fills bytes 0 to 9 and leaves bytes 10 to 15 zero.
        int ivbsize = prm_iv.getBytes("UTF-8").length > this.iv.length ? this.iv.length : prm_iv.getBytes("UTF-8").length;
        Arrays.fill(this.key, (byte) 0);
        Arrays.fill(this.iv, (byte) 0);
        System.arraycopy(prm_key.getBytes("UTF-8"), 0, this.key, 0, keybsize);
        System.arraycopy(prm_iv.getBytes("UTF-8"), 0, this.iv, 0, ivbsize);
        SecretKeySpec sk = new SecretKeySpec(this.key, "AES");
        IvParameterSpec ivp = new IvParameterSpec(this.iv);
        if (prm_modeDE.equals(CipherMode.ENCRYPT)) {
            // 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE.
            this.cipher.init(1, sk, ivp);
            _result = Base64.encodeToString(this.cipher.doFinal(prm_message.getBytes("UTF-8")), 0);
        }
        if (prm_modeDE.equals(CipherMode.DECRYPT)) {
            this.cipher.init(2, sk, ivp);
            // Decrypted bytes become a String in the platform default charset, not explicitly
            // UTF-8.
            _result = new String(this.cipher.doFinal(Base64.decode(prm_message.getBytes(), 0)));
        }
        return _result;
    }
}
