/*
 * Encrypts and decrypts single preference strings. The AES key is rebuilt on each call from a
 * SHA-256 digest of a constant, so any install can read what another wrote. encrypt puts a fresh
 * IV in front of the cipher text and Base64-encodes both. decrypt reverses that by splitting off
 * the first 16 bytes as the IV.
 */
package com.calrelix.lib.push;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values the push library keeps in its preferences: AES/CBC with a fixed key and a
 * random IV in front of the cipher text, as Base64 text. An empty value stays empty.
 */
public class Encryptor {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_SEED = "com.calrelix.lib.push.Configuration";
    private static final int IV_LENGTH = 16;

    /**
     * Keeps the first 16 of the 32 digest bytes, so the key is AES-128. The digest is recomputed
     * on every encrypt and decrypt.
     */
    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(UTF8));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static String encrypt(String value) throws Exception {
        if (value == null || value.length() == 0) {
            return value;
        }
        byte[] iv = new byte[IV_LENGTH];
        // A new random IV per call means the same value encrypts to different text each time.
        // Callers cannot compare stored cipher texts to test for equality.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        // PKCS5 padding rounds up to the next 16-byte block, always adding at least one byte. A
        // 5-byte value gives 16 cipher bytes, 32 bytes with the IV and 44 Base64 characters; a
        // 16-byte value gives 32 cipher bytes and 48 in all.
        byte[] encrypted = cipher.doFinal(value.getBytes(UTF8));
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String value) throws Exception {
        if (value == null || value.length() == 0) {
            return value;
        }
        byte[] in = Base64.decode(value, Base64.NO_WRAP);
        // Anything of 16 bytes or fewer cannot hold an IV and a cipher block. Text that was never
        // encrypted is rejected here before it reaches the cipher.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
        // Decrypts only the bytes after the IV. Wrong or damaged data makes doFinal throw, and
        // that exception passes to the caller.
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF8);
    }
}
