/*
 * Encrypts and decrypts strings with an AES key held in the Android keystore under the alias
 * "dac_key_alias", using CBC with PKCS7 padding. encrypt gets the key through getOrCreateKey,
 * which generates it with generateKey on first use. decrypt only looks the key up and returns null
 * if it is absent. Ciphertext is carried as two Base64 parts, the encrypted bytes and the IV,
 * joined by a dot, and decrypt splits that format apart again. Any caught failure is logged and
 * reported as a null return rather than an exception.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.security.auth.x500.X500Principal;

import app.util.OidcLog;

/*
 * AES暗号化・復号
 */
@TargetApi(23)
public final class AesKeystoreCipher {

    /*
     * Create KeyStore AES key
     */
    public static SecretKey generateKey() {
        try {
            // The generator comes from the AndroidKeyStore provider, so the key is created and
            // stored inside the keystore under the spec's alias.
            KeyGenerator kgen = KeyGenerator.getInstance(
                    "AES", "AndroidKeyStore");

            X500Principal principal = new X500Principal("CN=dac_key_alias");
            String keyAlias = "dac_key_alias";
            String blockMode = "CBC";
            String encryptionPadding = "PKCS7Padding";
            BigInteger serialNumber = BigInteger.ONE;

            // The spec allows encryption and decryption with CBC and PKCS7 only, so a Cipher
            // asking for another mode or padding would fail at init with this key.
            KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setCertificateSubject(principal)
                    .setCertificateSerialNumber(serialNumber)
                    .setBlockModes(blockMode)
                    .setEncryptionPaddings(encryptionPadding)
                    .build();

            kgen.init(spec);
            // Generate a key
            return kgen.generateKey();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            OidcLog.error();
        }
        // Reached only after a generation exception has been caught and logged.
        return null;
    }
    /*
     * Get AES key from android keystore, creating it if missing
     */
    public static SecretKey getOrCreateKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // AndroidKeyStore needs no input stream or password, so load(null) is enough to make
            // the store usable.
            keyStore.load(null);

            String keyAlias = "dac_key_alias";
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(keyAlias, null);

            // If no entry exists yet, the key is generated now, so the first encrypt call creates
            // it and later calls reuse the stored entry.
            if (null == entry) {
                return generateKey();
            } else {
                return entry.getSecretKey();
            }
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException | UnrecoverableEntryException e) {
            OidcLog.error();
            return null;
        }
    }

    /*
     * Use AES key from android keystore encode plaintext
     */
    public static String encrypt(String plaintext) {
        try {
            // Null or empty plaintext returns null, so "" never produces a ciphertext and cannot
            // be round-tripped.
            if (TextUtils.isEmpty(plaintext)) {
                OidcLog.debug();
                return null;
            }
            byte[] bytesToBeEncrypted = plaintext.getBytes("UTF-8");

            SecretKey key = getOrCreateKey();
            if (key == null) {
                OidcLog.debug();
                return  null;
            }
            String transformation = "AES/CBC/PKCS7Padding";
            Cipher cipher = Cipher.getInstance(transformation);
            // No IV is passed, so the cipher picks a fresh one on each call and the same plaintext
            // encrypts differently each time. The IV is read back below and must be stored with
            // the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] bytesEncrypted = cipher.doFinal(bytesToBeEncrypted);

            String b64EncryptedText = Base64.encodeToString(bytesEncrypted, Base64.NO_WRAP);

            byte[] iv = cipher.getIV();
            if (iv == null) {
                OidcLog.debug();
                return null;
            }
            // The output format is "<ciphertext>.<iv>". The standard Base64 alphabet with NO_WRAP
            // contains no dot, so the separator cannot be confused with either part.
            return b64EncryptedText + "." + Base64.encodeToString(iv, Base64.NO_WRAP);

        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | IOException e) {
            OidcLog.error();
            return null;
        }
    }

    /*
     * Use AES key from android keystore decode encrypted text
     */
    public static String decrypt(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                OidcLog.debug();
                return null;
            }
            // decrypt reads the key directly and never creates it, so if encrypt has never run
            // there is no key and null is returned.
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            String keyAlias = "dac_key_alias";
            SecretKey key = (SecretKey) keyStore.getKey(keyAlias, null);
            if (key == null) {
                OidcLog.debug();
                return null;
            }
            // Exactly two parts are required. For example, "abc.def" splits into ciphertext "abc"
            // and IV "def", while text with no dot or with two dots returns null.
            String[] strings = text.split("\\.");
            if (strings.length != 2) {
                OidcLog.debug();
                return null;
            }
            byte[] iv = Base64.decode(strings[1], Base64.NO_WRAP);
            IvParameterSpec iv_spec = new IvParameterSpec(iv);
            String transformation = "AES/CBC/PKCS7Padding";
            Cipher cipher = Cipher.getInstance(transformation);
            // CBC decryption needs the IV recorded by encrypt; without it the first block could
            // not be recovered.
            cipher.init(Cipher.DECRYPT_MODE, key, iv_spec);

            byte[] bytesEncrypted = Base64.decode(strings[0], Base64.NO_WRAP);
            byte[] bytesDecrypted = cipher.doFinal(bytesEncrypted);
            String plaintext = new String(bytesDecrypted);
            return plaintext;
        } catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException
                | UnrecoverableKeyException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | BadPaddingException
                | IllegalBlockSizeException e) {
            OidcLog.error();
            return null;
        }
    }

}
