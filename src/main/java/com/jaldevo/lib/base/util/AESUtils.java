/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, passing the ciphertext
 * around as Base64 text.
 */
package com.jaldevo.lib.base.util;

import android.os.Build;

import com.jaldevo.lib.base.util.encoder.BASE64Decoder;
import com.jaldevo.lib.base.util.encoder.BASE64Encoder;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * The key is the UTF-8 bytes of sKey used directly, so it must be 16, 24 or 32 bytes long. Any
     * other length, a null argument or any other error makes the method return "".
     */
    public static String Encrypt(String sSrc, String sKey)  {
        try {
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));
            // java.util.Base64 exists only from API level 26, so older devices use the bundled
            // BASE64Encoder instead.
            if (Build.VERSION.SDK_INT < 26) {
                BASE64Encoder encoder = new BASE64Encoder();
                return encoder.encode(encrypted);
            } else {
                Base64.Encoder encoder = Base64.getEncoder();
                return encoder.encodeToString(encrypted);
            }

        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Reverses Encrypt: it Base64-decodes sSrc, then decrypts using the same key rules. A wrong
     * key, bad padding or malformed Base64 returns "", which cannot be told apart from an empty
     * plaintext.
     */
    public static String Decrypt(String sSrc, String sKey) {
        try {
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1;
            if (Build.VERSION.SDK_INT < 26) {
                BASE64Decoder decoder = new BASE64Decoder();
                encrypted1 = decoder.decodeBuffer(sSrc);// 先用base64解密
            } else {
                Base64.Decoder decoder = Base64.getDecoder();
                encrypted1 = decoder.decode(sSrc);// 先用base64解密
            }

            byte[] original = cipher.doFinal(encrypted1);

            return new String(original,"utf-8");
        } catch (Exception e) {
            return "";
        }
    }


}
