/*
 * Builds an RS256-signed JWT around a dynamic registration token, using an RSA private key kept in
 * the Android keystore. createKeyPair generates that key pair under a given alias with the spec
 * from buildKeySpec. sign later looks up the private key by the same alias, so a key must exist
 * for the alias before signing can succeed. sign builds the header and claims with Nimbus JOSE,
 * computes the signature itself with java.security.Signature, and records the token's expiry in
 * the static lastSignatureDate. Failures show up as null returns.
 */
package com.ixvano.android.openidconnectsdk.auth;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.nimbusds.jose.Algorithm;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jwt.JWTClaimsSet;

public final class KeyStoreJwtSigner {
    /*
     * 最後に作成した署名済みトークンの有効期限
     */
    public static String lastSignatureDate;

    /*
     * 署名済みトークン作成
     */
    @RequiresApi(api = 23)
    public static String sign(Context context, String dynamicRegistrationToken,
                                           String keyAlias) {
        try {
            // A null or empty token returns null before the keystore is touched, and
            // lastSignatureDate keeps its previous value.
            if (TextUtils.isEmpty(dynamicRegistrationToken)) {
                return null;
            }
            final JWSAlgorithm algorithm = JWSAlgorithm.RS256;
            if (algorithm.getName().equals(Algorithm.NONE.getName())) {
                throw new IllegalArgumentException("The JWS algorithm \"alg\" cannot be \"none\"");
            }
            // The header declares type JWT and key ID "1"; its JSON form is what gets encoded and
            // signed below.
            final JWSHeader mJwsHeader =
                    new JWSHeader.Builder(algorithm).type(JOSEObjectType.JWT).keyID("1").build();

            // Expiry is one calendar day after the current time: a call at 10:00 today gives exp
            // at 10:00 tomorrow.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, 1);
            final Map<String, Object> mClaims = new LinkedHashMap<String, Object>();
            mClaims.put("iss", "issuer.example");
            mClaims.put("exp", calendar.getTime());
            mClaims.put("token", dynamicRegistrationToken);
            String packageName = context.getPackageName();
            if (packageName == null) {
                mClaims.put("aud", null);
            } else {
                // When a package name exists, the audience is a one-element list holding it.
                mClaims.put("aud", Collections.singletonList(packageName));
            }
            JWTClaimsSet.Builder claimsBuilder = new JWTClaimsSet.Builder();
            // The claims are copied in LinkedHashMap insertion order: iss, exp, token, aud.
            for (Map.Entry<String, Object> claim : mClaims.entrySet()) {
                claimsBuilder.claim(claim.getKey(), claim.getValue());
            }
            JWTClaimsSet mJwtClaims = claimsBuilder.build();

            PrivateKey priv = null;
            try {
                KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
                ks.load(null);
                // getKey returns null when the alias has no entry, and any keystore error also
                // leaves priv null, so sign returns null rather than throwing.
                priv = (PrivateKey) ks.getKey(keyAlias, null);
                if (priv == null) {
                    priv = null;
                }
            } catch (GeneralSecurityException | IOException e) {
                priv = null;
            }
            if (priv != null) {
                // SHA256withRSA uses PKCS1 padding and SHA-256, the same padding and digest
                // buildKeySpec authorizes, so initSign accepts the keystore key.
                Signature s = Signature.getInstance("SHA256withRSA");
                // JWS compact form uses base64url without padding or line breaks, which URL_SAFE,
                // NO_PADDING and NO_WRAP together produce.
                String encodeAuthHeader = Base64.encodeToString(mJwsHeader.toString().getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                // The claims set writes "exp" as seconds since the epoch.
                String encodeAuth = Base64.encodeToString(mJwtClaims.toString().getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);

                // The signing input is the encoded header and encoded claims joined by a dot. The
                // token is that same string plus a dot and the encoded signature.
                String toBeSigned = encodeAuthHeader + '.' + encodeAuth;
                byte[] dataToBeSigned = toBeSigned.getBytes(StandardCharsets.UTF_8);
                s.initSign(priv);
                s.update(dataToBeSigned);
                final byte[] signature = s.sign();

                // signature bytes in base 64 url encoded
                String encodedSignature = Base64.encodeToString(signature,
                        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                String signedToken =  encodeAuthHeader + '.' + encodeAuth + '.' + encodedSignature;

                // The expiry is read back from the built claims, the same instant set above.
                // Date.toString gives a readable local form, not the epoch seconds carried in the
                // token.
                Date mExpiredTimestamp = mJwtClaims.getExpirationTime();
                lastSignatureDate = mExpiredTimestamp.toString();

                return signedToken;
            } else {
                return null;
            }
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /*
     * 署名キーペア作成の構成生成
     */
    @RequiresApi(api = 23)
    public static KeyGenParameterSpec buildKeySpec(String keyAlias) {
        // The key may only sign, and only with PKCS1 padding and a SHA-256 digest; a Signature
        // using any other padding or digest is rejected at init.
        return new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_SIGN)
                .setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1)
                .setDigests(KeyProperties.DIGEST_SHA256)
                .build();
    }


    /*
     * 署名キーペア作成
     */
    @RequiresApi(api = 23)
    public static PublicKey createKeyPair(String keyAlias) {
        KeyPairGenerator mKeyPairGenerator;
        KeyPair pair = null;
        try {
            // Using the AndroidKeyStore provider stores the generated pair under keyAlias, where
            // sign can find the private half later.
            mKeyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
            mKeyPairGenerator.initialize(buildKeySpec(keyAlias));
            pair = mKeyPairGenerator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchProviderException e) {
        } catch (InvalidAlgorithmParameterException e) {
        } catch (RuntimeException e) {
        }
        // Every caught generation failure, runtime ones included, ends here as null. Only the
        // public key is returned; the private key stays in the keystore.
        return pair == null ? null : pair.getPublic();
    }

}
