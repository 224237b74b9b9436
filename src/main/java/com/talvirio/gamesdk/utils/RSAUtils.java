/*
 * RSA encryption of request bodies with a server's public key (Base64 X.509): RSA/ECB/PKCS1Padding
 * over the UTF-8 text in blocks of (key bytes - 11), the ciphertext blocks joined and Base64-encoded.
 */
package com.talvirio.gamesdk.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    private RSAUtils() {
    }

    /**
     * Returns the Base64 ciphertext, or null when the key or the encryption fails.
     */
    public static String encrypt(String publicKeyBase64, String text) {
        if (publicKeyBase64 == null || text == null) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(publicKeyBase64, Base64.DEFAULT);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int blockSize = (key.getModulus().bitLength() + 7) / 8 - 11;
            byte[] data = text.getBytes(Charset.forName("UTF-8"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += blockSize) {
                int length = Math.min(blockSize, data.length - offset);
                out.write(cipher.doFinal(data, offset, length));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            XHHDLogger.getInstance().e("RSA encrypt failed: " + e);
            return null;
        }
    }
}
