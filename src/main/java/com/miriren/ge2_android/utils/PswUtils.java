package com.miriren.ge2_android.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The login password is kept in the "config" preferences only as a salted PBKDF2 hash, in the
 * form "pbkdf2$salt$hash". An empty password stays empty, so "" still means that none is set.
 */
public class PswUtils {
    private static final String PREFIX = "pbkdf2$";

    public static String hash(String psw) {
        if (psw == null || psw.equals("")) {
            return psw;
        }
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return PREFIX + Base64.encodeToString(salt, Base64.NO_WRAP) + "$" + Base64.encodeToString(derive(psw, salt), Base64.NO_WRAP);
    }

    /**
     * Whether the typed password is the one stored. A value stored before passwords were hashed
     * is compared as it is.
     */
    public static boolean matches(String psw, String stored) {
        if (!stored.startsWith(PREFIX)) {
            return stored.equals(psw);
        }
        String[] parts = stored.split("\\$");
        return MessageDigest.isEqual(derive(psw, Base64.decode(parts[1], Base64.NO_WRAP)), Base64.decode(parts[2], Base64.NO_WRAP));
    }

    private static byte[] derive(String psw, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(psw.toCharArray(), salt, 10000, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
