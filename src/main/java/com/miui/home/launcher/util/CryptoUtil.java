/*
 * Hashes strings to lowercase hex MD5, and encrypts or decrypts them with AES in CBC mode with
 * PKCS5 padding, carrying the ciphertext as Base64. Both AES methods read the key from a string
 * resource through MainApplication, so the application instance must exist before they are called.
 * Each takes the IV as the bytes of a caller-supplied string. Every caught failure is printed and
 * turns into an empty string instead of an exception.
 */
package com.miui.home.launcher.util;

import android.text.TextUtils;
import android.util.Base64;

import com.mi.android.go.globallauncher.R;
import com.miui.home.launcher.MainApplication;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CryptoUtil {
    /**
     * md5加密
     * 统一输出32位小写密文
     */
    public static String md5(String plainText) {
        // Null or empty input returns an empty string without hashing.
        if (TextUtils.isEmpty(plainText)) {
            return "";
        }
        String result = "";
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(plainText.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns the signed byte into 0..255, so -1 prints as "ff";
                // single digits get a leading zero, so 0x0A becomes "0a".
                String str = Integer.toHexString(b & 0xFF);
                if (str.length() == 1) {
                    str = "0" + str;
                }
                sb.append(str);
            }
            result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String aesEncrypt(String plainIV, String plainText) {
        String secretKey = MainApplication.getInstance().getResources().getString(R.string.secret_key);
        String result = "";
        // String.getBytes uses the platform default charset; AES accepts only 16, 24 or 32 key
        // bytes and CBC needs a 16-byte IV, otherwise init throws and the result stays empty.
        byte[] key = secretKey.getBytes();
        byte[] iv = plainIV.getBytes();
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // Base64.DEFAULT inserts line breaks, which are stripped here so the result is a
            // single line.
            result = Base64.encodeToString(cipher.doFinal(plainText.getBytes()), Base64.DEFAULT).replaceAll("[\r\n]", "");
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String aesDecrypt(String plainIV, String cipherText) {
        String secretKey = MainApplication.getInstance().getResources().getString(R.string.secret_key);
        String plainText = "";
        byte[] key = secretKey.getBytes();
        // Reverses aesEncrypt: key and IV must match the ones used to encrypt, and the decrypted
        // bytes are read with the platform default charset.
        byte[] iv = plainIV.getBytes();

        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            byte[] bytes = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            plainText = new String(bytes);
        } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException
                | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }
        return plainText;
    }
}
