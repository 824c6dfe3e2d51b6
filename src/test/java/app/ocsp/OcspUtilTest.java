/*
 * Builds a self-signed RSA CA and a leaf certificate it signs, then makes OCSP responses with
 * Bouncy Castle and passes them to OcspUtil.validateResponse with the CA's public key. The tests
 * check the returned status for a good and for a revoked answer. They check that a good answer is
 * filed in OcspCache under the given cache key. They also check the exception messages for a
 * response signed by another key and for one naming another serial. setUp initializes OcspUtil
 * with the Robolectric application and makes fresh keys before each test, so no test depends on
 * another's certificates.
 */
package app.ocsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixvano.android.ocsplib.exception.OcspResponseException;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cert.ocsp.BasicOCSPRespBuilder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.OCSPRespBuilder;
import org.bouncycastle.cert.ocsp.RespID;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OcspUtilTest {
    private KeyPair caKeys;
    private X509Certificate ca;
    private X509Certificate leaf;

    @Before
    public void setUp() throws Exception {
        // The application is handed to OcspUtil before any validateResponse call in each test.
        OcspUtil.initialize(RuntimeEnvironment.getApplication());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        caKeys = generator.generateKeyPair();
        // Issuer and subject are the same, so certificate reuses caKeys as the subject key and the
        // CA signs itself.
        ca = certificate("CN=Test CA", "CN=Test CA", BigInteger.ONE, caKeys);
        // Serial 0xbeef is "beef" in hex, the same string the tests pass to validateResponse.
        leaf = certificate("CN=Test CA", "CN=leaf.test", BigInteger.valueOf(0xbeef), caKeys);
    }

    @Test
    public void goodAnswerIsValidAndCached() throws Exception {
        OCSPResp response = response(leaf.getSerialNumber(), CertificateStatus.GOOD, caKeys);

        // findLatest looks the file up by the same cache key passed here, so the validation itself
        // wrote the entry.
        assertEquals(0, OcspUtil.validateResponse(response, ca.getPublicKey(), "beef", "cachekey_beef"));
        File cached = OcspCache.findLatest("cachekey_beef");
        assertTrue(cached.getName().startsWith("cachekey_beef_0_"));
    }

    @Test
    public void revokedAnswerGivesOne() throws Exception {
        // The leaf is revoked as of now, with a revocation reason of 1.
        OCSPResp response = response(leaf.getSerialNumber(), new RevokedStatus(new Date(), 1), caKeys);

        assertEquals(1, OcspUtil.validateResponse(response, ca.getPublicKey(), "beef", "cachekey_beef"));
    }

    @Test
    public void answerSignedByAnotherKeyIsRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // This response has the same serial and status as the good case but is signed by a fresh
        // key pair, so only the signature check differs.
        OCSPResp response = response(leaf.getSerialNumber(), CertificateStatus.GOOD, generator.generateKeyPair());
        try {
            OcspUtil.validateResponse(response, ca.getPublicKey(), "beef", "cachekey_beef");
            fail();
        } catch (OcspResponseException e) {
            assertEquals("OCSP response signature is incorrect.", e.getMessage());
        }
    }

    @Test
    public void answerForAnotherCertificateIsRefused() throws Exception {
        // This response is signed correctly but names serial 7, which is not the leaf's serial, so
        // no entry in it matches.
        OCSPResp response = response(BigInteger.valueOf(7), CertificateStatus.GOOD, caKeys);
        try {
            OcspUtil.validateResponse(response, ca.getPublicKey(), "beef", "cachekey_beef");
            fail();
        } catch (OcspResponseException e) {
            assertEquals("No valid OCSP response found.", e.getMessage());
        }
    }

    private X509Certificate certificate(String issuer, String subject, BigInteger serial, KeyPair signer)
            throws Exception {
        // When issuer and subject match, the certificate reuses the signer's keys. Otherwise the
        // subject gets new keys and signer signs its certificate.
        KeyPair subjectKeys = issuer.equals(subject) ? signer : newKeys();
        long now = System.currentTimeMillis();
        // The certificate is valid from one hour ago (3,600,000 ms) to one day ahead (86,400,000
        // ms), so the time spent between creation and validation stays inside that window.
        X509CertificateHolder holder = new JcaX509v3CertificateBuilder(new X500Name(issuer), serial,
                new Date(now - 3_600_000), new Date(now + 86_400_000), new X500Name(subject), subjectKeys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate()));
        return new JcaX509CertificateConverter().getCertificate(holder);
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    private OCSPResp response(BigInteger serial, CertificateStatus status, KeyPair signer) throws Exception {
        // The CertificateID hashes the CA certificate's name and key with SHA-1 and adds the
        // serial being asked about.
        CertificateID id = new CertificateID(new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1),
                new X509CertificateHolder(ca.getEncoded()), serial);
        long now = System.currentTimeMillis();
        // The responder id always names the CA, but the signing key is whatever signer is passed.
        // That lets the wrong-key test reuse this method.
        BasicOCSPRespBuilder builder = new BasicOCSPRespBuilder(new RespID(new X500Name("CN=Test CA")));
        // thisUpdate is one minute ago and nextUpdate one hour ahead, so the answer is current
        // when it is validated.
        builder.addResponse(id, status, new Date(now - 60_000), new Date(now + 3_600_000));
        // The basic response is wrapped as SUCCESSFUL, with no certificate chain (null) and
        // producedAt set to now.
        return new OCSPRespBuilder().build(OCSPRespBuilder.SUCCESSFUL,
                builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(signer.getPrivate()), null, new Date(now)));
    }
}
