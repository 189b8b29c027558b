/*
 * Encrypts a string with a fixed RSA public key. The UTF-8 bytes are cut into chunks, each chunk
 * is encrypted on its own, and the ciphertexts are joined and Base64-encoded. Any failure is
 * logged and yields an empty string.
 */
package com.vallanex.download.tool;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the common request fields for the app server with its RSA public key: RSA/ECB/PKCS1Padding
 * in blocks of at most (key bytes - 11), all blocks joined and sent as Base64.
 */
public class RSAEncrypt {
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAsjqR8UjvTG9ngVj2KNYXlyt5ysRRUCHVFLwOWEwPQ3oQeAp5m2g1TdYK5BHW4aejJzpT3QPSRlALrdWUGZAy0OEozU+kajmKb3m5JChU35tkx6dD3vaKy0Ku5Rgd1B4/wLucG1E8KxAYCZT0pMpCuJxc4y2CWT4BI+6XpCRVkoghEr4jPgo13Zw8GViPp6tHA/GAHT/ZJWJUjV65Av9gzSDEleLQVv0mnAT1Iy0/az9PSIYUy5+uOrGK7yuxFLrdyfyHcSROMgZ4N5RL6wCCdXlH0Rjwu029BQEVJgjmE7i6OQNk6/dD6/HfPU9gSeWa032gLv6pOXT6tGF1nYrtVQIDAQAB";

    public static String encrypt(String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            // 245 bytes is the 256-byte modulus of a 2048-bit key minus the 11 bytes that PKCS#1
            // v1.5 padding needs. For example, 300 input bytes are cut into chunks of 245 and 55,
            // and each chunk gives 256 bytes, so 512 bytes are encoded.
            int block = 2048 / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < data.length; i += block) {
                out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
            }
            // NO_WRAP keeps the whole result on one line with no line breaks.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            LogcatHelper.getInstance().log(e);
            return "";
        }
    }
}
