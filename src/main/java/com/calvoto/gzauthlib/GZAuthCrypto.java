/*
 * Encrypts and decrypts strings with AES, using a key taken from the app's own signing
 * certificate, and carries the ciphertext as lowercase hex text. encrypt goes from text to UTF-8
 * bytes, then through the cipher, then to hex; decrypt reverses those steps. Failures in key
 * lookup or in the cipher come back as null instead of an exception.
 */
package com.calvoto.gzauthlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GZAuthCrypto {
    private static String algorithm = "AES";
    public static String encrypt(Context context, String text)
    {
        SecretKeySpec key_spec = getKeySpec(context);

        if(key_spec == null)
            return null;

        try {
            byte[] ary_plain_text = text.getBytes("UTF-8");
            byte[] ary_encrypted = encrypt(algorithm, key_spec, ary_plain_text);
            return byteArrayToHex(ary_encrypted);
        } catch (UnsupportedEncodingException e) {
        }

        return null;
    }
    public static String decrypt(Context context, String hex)
    {
        SecretKeySpec key_spec = getKeySpec(context);

        if(key_spec == null)
            return null;

        byte[] ary_encrypted = hexToByteArray(hex);
        byte[] ary_plain_text = decrypt(algorithm, key_spec, ary_encrypted);

        if(ary_plain_text == null)
            return null;

        return new String(ary_plain_text);
    }

    private static SecretKeySpec getKeySpec(Context context)
    {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // The key is the first 16 hex characters of the first signature, used as their
            // character bytes, which gives 16 bytes and so an AES-128 key. A signature starting 3A
            // 05 gives a key starting with the characters 3a05.
            byte [] ary_raw = pi.signatures[0].toByteArray();
            String raw = byteArrayToHex(ary_raw);
            raw = raw.substring(0, 16);
            return new SecretKeySpec(raw.getBytes(), "AES");
        } catch (Exception e) {
            return null;
        }
    }
    public static byte[] hexToByteArray(String hex)
    {
        if(hex == null || hex.length() == 0)
            return null;

        // Two characters make one byte. With an odd length the last character is ignored, and a
        // non-hex pair makes parseInt throw out of this method.
        byte[] ba = new byte[hex.length()/2];
        for(int i=0; i < ba.length; i++)
        {
            ba[i] = (byte)Integer.parseInt(hex.substring(2*i, 2*i+2), 16);
        }

        return ba;
    }
    public static String byteArrayToHex(byte[] ba)
    {
        if(ba == null || ba.length == 0)
            return null;

        StringBuffer sb = new StringBuffer(ba.length * 2);
        for(int i=0; i<ba.length; i++)
        {
            // Masking with 0xff maps a negative byte into 0-255, and the leading 0 pads one-digit
            // values: byte -1 gives ff and byte 5 gives 05.
            String hexNumber = "0" + Integer.toHexString(0xff & ba[i]);
            sb.append(hexNumber.substring(hexNumber.length() - 2));
        }
        return sb.toString();
    }

    private static byte[] encrypt(String transformation, SecretKeySpec key_spec, byte[] ary_plain_text) {
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, key_spec);
            return cipher.doFinal(ary_plain_text);
        } catch (Throwable tr) {
            return null;
        }
    }
    private static byte[] decrypt(String transformation, SecretKeySpec key_spec, byte[] ary_encrypted) {
        // A null key or null input, as empty hex produces, returns null before any cipher work.
        if(key_spec == null || ary_encrypted == null)
            return null;

        try {
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, key_spec);
            return cipher.doFinal(ary_encrypted);
        } catch (Exception e) {
            return null;
        }
    }
}
