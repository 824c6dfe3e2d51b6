/*
 * Checks whether certificates have been revoked, using OCSP on Android. checkUrlStatus opens a TLS
 * connection to a URL and completes the server's chain with the matching certificate from the
 * Android CA store. It then passes each certificate and its issuer to checkCertificateStatus,
 * which tries OcspCache first and otherwise builds a request, sends it with sendRequest and checks
 * the reply with validateResponse; that last step writes good or revoked results back to the
 * cache. Results are 0 for good and 1 for revoked; 2 is returned when the responder reports
 * another status or no store certificate matches the chain. sendRequest uses HttpURLConnection
 * where the network policy allows, and otherwise runs OcspFetchThread workers over raw sockets,
 * which report back by session id. initialize must run first, because the check methods throw
 * OcspParameterException until the cache directory exists.
 */
package app.ocsp;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.security.NetworkSecurityPolicy;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.ixvano.android.ocsplib.exception.OcspLibraryException;
import com.ixvano.android.ocsplib.exception.OcspParameterException;
import com.ixvano.android.ocsplib.exception.OcspRequestException;
import com.ixvano.android.ocsplib.exception.OcspResponseException;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateRevokedException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.CertException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.util.encoders.Hex;

public final class OcspUtil {
    /**
     * Guards the one-time, lazy build of aliasByPrincipal and androidCaStore in
     * getCertificateChain.
     */
    public static final Object lock = new Object();
    /**
     * Maps a normalized subject name from the Android CA store to its keystore alias. It stays
     * null until the first chain lookup, and it is reset to null when loading fails, so a later
     * call tries again.
     */
    public static HashMap<String, String> aliasByPrincipal = null;
    /**
     * The loaded "AndroidCAStore" keystore, from which getCertificateChain fetches a certificate
     * by its alias.
     */
    public static KeyStore androidCaStore = null;
    /**
     * Hands out increasing session ids, one per raw-socket request in sendRequest, starting at 1.
     */
    public static final AtomicInteger sessionCounter = new AtomicInteger();
    /**
     * Holds the ResponseWaiter for each raw-socket session in flight, keyed by the same id that
     * each OcspFetchThread passes to its listener. sendRequest removes the entry in its finally
     * block, so the map holds entries only while a request is pending.
     */
    public static final ConcurrentHashMap<Integer, ResponseWaiter> pendingRequests = new ConcurrentHashMap();
    /**
     * Computed once when the class loads, and written into the User-Agent header of the raw-socket
     * requests.
     */
    public static final String userAgent = makeUserAgent();
    /**
     * Below Android P the content verifiers are pinned to the "BC" provider; from P on, the value
     * is null and verifierBuilder leaves the builder on its default provider.
     */
    public static final String provider = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? "BC" : null;

    /**
     * Formats the log label for a session; for example, 7 gives "(sessionId:7) ".
     */
    public static String sessionPrefix(int i) {
        return "(sessionId:" + i + ") ";
    }

    /**
     * The meeting point between sendRequest and its fetch threads for one session. sendRequest
     * waits on lock for up to ten seconds, then reads response, and reads error only when response
     * is null.
     */
    public static final class ResponseWaiter {
        public final Object lock = new Object();
        public OCSPResp response = null;
        public OcspRequestException error = null;
        /**
         * Counts the fetch threads created for the session, at most one for IPv4 and one for IPv6;
         * sendRequest increments it once per thread it creates.
         */
        public int pendingThreads = 0;
    }

    // Replaces every code point outside printable ASCII with '?'.
    private static String makeUserAgent() {
        // If the http.agent system property is not set, the fallback "ocsp client" is used.
        String userAgent = System.getProperty("http.agent", "ocsp client");
        int length = userAgent.length();
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            // Fast path: the string is scanned without copying until the first code point below 32
            // or above 126 is found.
            int codePointAt = userAgent.codePointAt(i);
            if (codePointAt <= 31 || codePointAt >= 127) {
                // From the first bad code point on, the rest of the string is rebuilt. For
                // example, "ab\tc" keeps "ab" and then appends '?' and 'c', giving "ab?c". The
                // inner loop leaves i equal to length, so the outer loop ends on its next check.
                StringBuilder sb = new StringBuilder();
                sb.append(userAgent.substring(0, i));
                while (i < length) {
                    int codePoint = userAgent.codePointAt(i);
                    sb.appendCodePoint(codePoint > 31 && codePoint < 127 ? codePoint : 63);
                    // Advancing by charCount steps over both halves of a surrogate pair, so a
                    // character outside the basic plane becomes a single '?'.
                    i += Character.charCount(codePoint);
                }
                userAgent = sb.toString();
            } else {
                i += Character.charCount(codePointAt);
            }
        }
        return userAgent;
    }

    /**
     * Records the app's cache directory for OcspCache. An existing cache directory is kept when
     * one is already set and present on disk, so calling this again is harmless.
     */
    public static void initialize(Context context) throws OcspParameterException {
        if (!isInitialized()) {
            OcspCache.cacheDir = context.getCacheDir();
        }
    }

    /**
     * Initialized means the cache directory is set and exists on disk. If the directory is deleted
     * later, the check methods throw again until initialize is called once more.
     */
    public static boolean isInitialized() {
        File file = OcspCache.cacheDir;
        return file != null && file.exists();
    }

    /**
     * Opens a TLS connection only to capture the certificates the server presented, then
     * disconnects. A handshake failure surfaces as OcspRequestException, with the cause kept so
     * that checkUrlStatus can look for a revocation error.
     */
    public static Certificate[] getServerCertificates(URL up) throws OcspRequestException {
        boolean isSetThreadStatsTag;
        HttpsURLConnection urlconn = null;
        Certificate[] peerCertificates = null;
        // A tag of -1 means the thread has no stats tag. In that case it is tagged 0 for this
        // connection and cleared in finally; a tag the caller set is left as it was.
        if (TrafficStats.getThreadStatsTag() == -1) {
            TrafficStats.setThreadStatsTag(0);
            isSetThreadStatsTag = true;
        } else {
            isSetThreadStatsTag = false;
        }
        try {
            urlconn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(up.openConnection());
            // Redirects are not followed, so the certificates belong to the host named in the URL
            // and not to a redirect target.
            urlconn.setInstanceFollowRedirects(false);
            urlconn.setConnectTimeout(connectTimeout);
            urlconn.getConnectTimeout();
            urlconn.setReadTimeout(readTimeout);
            urlconn.getReadTimeout();
            urlconn.connect();
            // The certificates are read before the finally block disconnects; afterwards the
            // connection holds nothing.
            peerCertificates = urlconn.getServerCertificates();
            return peerCertificates;
        } catch (IOException e) {
            e.getMessage();
            throw new OcspRequestException("Failed to get server certificates.", e);
        } finally {
            if (urlconn != null) {
                urlconn.disconnect();
            }
            if (isSetThreadStatsTag) {
                TrafficStats.clearThreadStatsTag();
            }
        }
    }

    /**
     * Returns 0 (good), 1 (revoked) or 2 (unknown) for cert, using issuer to build the OCSP
     * request and to verify the reply. A valid cached result short-circuits the network. A
     * certificate with no OCSP responder URL is reported as 0. A first failed attempt after the
     * request was built is retried once by POST.
     */
    @Deprecated
    public static int checkCertificateStatus(X509Certificate cert, X509Certificate issuer) throws OcspParameterException, OcspRequestException, OcspResponseException {
        issuer.getSubjectX500Principal().getName();
        cert.getSubjectX500Principal().getName();
        cert.getSerialNumber().toString(16);
        if (isInitialized()) {
            OCSPReq request = null;
            String serialNumber = null;
            String serialNumber2 = null;
            try {
                // The cache key is the hex SHA-256 of the issuer DN in UTF-8, then "_", then the
                // serial number in hex; for example, serial 0x1A ends in "_1a". If the digest or
                // encoding is unavailable, the key stays null and the cache is skipped.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                messageDigest.update(cert.getIssuerX500Principal().getName().getBytes("UTF-8"));
                byte[] digest = messageDigest.digest();
                StringBuilder sb = new StringBuilder();
                sb.append(Hex.toHexString(digest));
                sb.append("_");
                sb.append(cert.getSerialNumber().toString(16));
                serialNumber2 = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.getMessage();
            } catch (UnsupportedEncodingException e) {
                e.getMessage();
            }
            if (serialNumber2 != null) {
                Object obj = OcspCache.lock;
                // The cache lock is held across lookup, parsing, deletion and touch, so that no
                // other thread changes the same file in between.
                synchronized (obj) {
                    File findLatest = OcspCache.findLatest(serialNumber2);
                    if (findLatest != null) {
                        findLatest.getName();
                        // File name fields 2, 3 and 4 hold the status and the validity window in milliseconds.
                        String[] requestIdList = findLatest.getName().split("[\\._]");
                        int parseInt = Integer.parseInt(requestIdList[2]);
                        long parseLong = Long.parseLong(requestIdList[3]);
                        long parseLong2 = Long.parseLong(requestIdList[4]);
                        long currentTime = System.currentTimeMillis();
                        // An entry is used only strictly inside its window: now must be after the
                        // start time and before the end time. Otherwise the file is deleted and
                        // the network is queried.
                        if (currentTime <= parseLong || currentTime >= parseLong2) {
                            findLatest.getName();
                            findLatest.delete();
                        } else {
                            // Touching the modification time marks the entry as recently used. A
                            // cached status other than 0 or 1 is not returned, and the request
                            // goes to the network.
                            findLatest.setLastModified(currentTime);
                            if (parseInt == 0) {
                                return 0;
                            }
                            if (parseInt == 1) {
                                return 1;
                            }
                        }
                    }
                }
            }
            // The serial number in lower-case hex, without a leading zero, is the form
            // validateResponse compares against each single response's serial.
            String serialNumber3 = cert.getSerialNumber().toString(16);
            AuthorityInformationAccess informationAccess = null;
            // getExtensionValue returns the DER OCTET STRING wrapping the extension. The wrapper
            // is read first, then its octets are parsed as AuthorityInformationAccess.
            byte[] bDerOctetString = cert.getExtensionValue(Extension.authorityInfoAccess.getId());
            if (bDerOctetString != null) {
                try (ASN1InputStream in = new ASN1InputStream(bDerOctetString)) {
                    informationAccess = AuthorityInformationAccess.getInstance(
                            ASN1OctetString.getInstance(in.readObject()).getOctets());
                    for (AccessDescription aDesc : informationAccess.getAccessDescriptions()) {
                        GeneralName location = aDesc.getAccessLocation();
                        // The first access description that is an OCSP method with a URI location
                        // supplies the responder URL, stored in serialNumber. Parse errors are
                        // swallowed and leave it null.
                        if (location.getTagNo() == GeneralName.uniformResourceIdentifier && AccessDescription.id_ad_ocsp.equals(aDesc.getAccessMethod())) {
                            serialNumber = DERIA5String.getInstance(location.getName()).getString();
                            break;
                        }
                    }
                } catch (IOException | IllegalArgumentException unused) {
                }
            }
            // No responder URL is treated as good (0), without any network call.
            if (serialNumber == null) {
                return 0;
            }
            try {
                // The first attempt lets sendRequest choose between GET and POST by URL length.
                // The cache key is passed along so that validateResponse can store the result.
                request = buildOcspRequest(cert, issuer);
                return validateResponse(sendRequest(request, serialNumber, false), issuer.getPublicKey(), serialNumber3, serialNumber2);
            } catch (OcspLibraryException e) {
                // A null request means buildOcspRequest itself failed, and resending cannot help,
                // so the error is rethrown. Any later failure gets exactly one more attempt with
                // POST forced, and its outcome or exception is final.
                if (request == null) {
                    throw e;
                }
                return validateResponse(sendRequest(request, serialNumber, true), issuer.getPublicKey(), serialNumber3, serialNumber2);
            }
        } else {
            throw new OcspParameterException("OcspUtil has not been initialized.");
        }
    }

    /**
     * Returns 0 when the URL is not https or when every link of the chain checks good. It returns
     * 1 when the TLS handshake already failed with a revocation, or when a link is revoked. It
     * returns 2 when no store certificate matches the chain, or when a link's status is unknown.
     */
    public static int checkUrlStatus(String url) throws OcspParameterException, OcspRequestException, OcspResponseException {
        if (isInitialized()) {
            try {
                URL up = new URL(url);
                if (up.getProtocol().equals("https")) {
                    Certificate[] serverCertificates = null;
                    try {
                        serverCertificates = getServerCertificates(up);
                    } catch (OcspRequestException e) {
                        // On Android N and later, a handshake failure is searched along its cause
                        // chain for a CertificateRevokedException of exactly that class. A match
                        // turns the failure into status 1, and any other failure is rethrown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Throwable cause = e;
                            boolean foundRevoked = false;
                            while (true) {
                                Throwable nextCause = cause.getCause();
                                // The walk stops when a cause is missing or a cause refers to
                                // itself, so a self-referencing exception cannot loop forever.
                                if (nextCause == null || cause == nextCause) {
                                    break;
                                } else if (nextCause.getClass() == CertificateRevokedException.class) {
                                    foundRevoked = true;
                                    break;
                                } else {
                                    cause = nextCause;
                                }
                            }
                            if (foundRevoked) {
                                e.getMessage();
                                return 1;
                            }
                        }
                        throw e;
                    }
                    if (serverCertificates == null || serverCertificates.length == 0) {
                        throw new OcspRequestException("Failed to get server certificates. (chain is null or length 0)");
                    }
                    // The chain is trimmed at the first certificate whose issuer is in the Android
                    // CA store, with that store certificate appended. Null means no issuer
                    // matched.
                    X509Certificate[] chain = getCertificateChain(up.getHost(), serverCertificates);
                    if (chain == null) {
                        return 2;
                    }
                    // Each certificate is checked against the next one as its issuer, starting at
                    // the leaf. For example, [leaf, intermediate, root] checks (leaf,
                    // intermediate) and then (intermediate, root). The first non-zero status is
                    // returned at once, and the root itself is never checked.
                    for (int i = 0; i < chain.length - 1; i++) {
                        int status = checkCertificateStatus(chain[i], chain[i + 1]);
                        if (status != 0) {
                            return status;
                        }
                    }
                    return 0;
                } else {
                    // Plain HTTP and other schemes have no certificates to check, so they count as
                    // good.
                    up.getProtocol();
                    return 0;
                }
            } catch (MalformedURLException e) {
                e.getMessage();
                throw new OcspParameterException(e);
            }
        } else {
            throw new OcspParameterException("OcspUtil has not been initialized.");
        }
    }

    /**
     * Walks the server certificates in order, keeping each one, until one's issuer name matches a
     * certificate in the Android CA store; that store certificate is appended and the list
     * returned. For example, with [leaf, intermediate], where only the intermediate's issuer is in
     * the store, the result is [leaf, intermediate, storeRoot]. If no issuer matches, the result
     * is null. The str argument is not read.
     */
    private static X509Certificate[] getCertificateChain(String str, Certificate[] certificates) throws OcspParameterException {
        if (isInitialized()) {
            if (certificates == null || certificates.length == 0) {
                throw new OcspParameterException("Certificate chain is null or length 0.");
            }
            // A LinkedHashSet drops repeated certificates while keeping the server's order. Every
            // entry is later cast to X509Certificate.
            Certificate[] x509Certs = (Certificate[]) new LinkedHashSet(Arrays.asList(certificates)).toArray(new Certificate[0]);
            ArrayList x509StoreList = new ArrayList();
            int length = x509Certs.length;
            int i = 0;
            while (true) {
                X509Certificate cert = null;
                if (i >= length) {
                    // Reaching the end without a store match makes the whole result null.
                    x509StoreList = null;
                    break;
                }
                X509Certificate x509Cert = (X509Certificate) x509Certs[i];
                x509StoreList.add(x509Cert);
                // The same regex replacement is applied here and to the store subjects, so the
                // issuer name and the map key are normalized alike before lookup.
                String name = x509Cert.getIssuerX500Principal().getName().replaceAll("[^\\\\], +", ",");
                synchronized (lock) {
                    // The store index is built once, by the first caller, under the lock. Any load
                    // failure resets the map to null, so this call skips the lookup and a later
                    // call tries again.
                    if (aliasByPrincipal == null) {
                        aliasByPrincipal = new HashMap();
                        try {
                            androidCaStore = KeyStore.getInstance("AndroidCAStore");
                            androidCaStore.load(null, null);
                            Enumeration aliases = androidCaStore.aliases();
                            while (aliases.hasMoreElements()) {
                                String alias = (String) aliases.nextElement();
                                aliasByPrincipal.put(((X509Certificate) androidCaStore.getCertificate(alias)).getSubjectX500Principal().getName().replaceAll("[^\\\\], +", ","), alias);
                            }
                        } catch (KeyStoreException e) {
                            e.getMessage();
                            aliasByPrincipal = null;
                        } catch (CertificateException e) {
                            e.getMessage();
                            aliasByPrincipal = null;
                        } catch (NoSuchAlgorithmException e) {
                            e.getMessage();
                            aliasByPrincipal = null;
                        } catch (IOException e) {
                            e.getMessage();
                            aliasByPrincipal = null;
                        }
                    }
                }
                // Both the map and the keystore must be present; otherwise no certificate matches,
                // and this certificate simply stays in the list.
                if (!(aliasByPrincipal == null || androidCaStore == null)) {
                    try {
                        String alias = aliasByPrincipal.get(name);
                        if (alias != null) {
                            cert = (X509Certificate) androidCaStore.getCertificate(alias);
                        }
                    } catch (KeyStoreException e) {
                        e.getMessage();
                    }
                }
                if (cert != null) {
                    cert.getSubjectX500Principal().getName();
                    x509StoreList.add(cert);
                    break;
                }
                i++;
            }
            if (x509StoreList == null) {
                return null;
            }
            return (X509Certificate[]) x509StoreList.toArray(new X509Certificate[0]);
        }
        throw new OcspParameterException("OcspUtil has not been initialized.");
    }

    /**
     * Builds a single-certificate OCSP request with no extensions. The CertificateID hashes the
     * issuer's name and public key with SHA-1 and carries the subject's serial number. Any
     * failure, including encoding errors, is wrapped in OcspRequestException.
     */
    public static OCSPReq buildOcspRequest(X509Certificate cert, X509Certificate issuerCert) throws OcspRequestException {
        try {
            CertificateID certID = new CertificateID(new JcaDigestCalculatorProviderBuilder().build().get(CertificateID.HASH_SHA1), new X509CertificateHolder(issuerCert.getEncoded()), cert.getSerialNumber());
            return new OCSPReqBuilder().addRequest(certID).build();
        } catch (Exception e) {
            e.getMessage();
            throw new OcspRequestException("Failed to generate OCSP request. ", e);
        }
    }

    /**
     * Each call returns a fresh builder, on the "BC" provider below Android P and on the default
     * provider from P on.
     */
    private static JcaContentVerifierProviderBuilder verifierBuilder() {
        JcaContentVerifierProviderBuilder builder = new JcaContentVerifierProviderBuilder();
        return provider == null ? builder : builder.setProvider(provider);
    }

    /**
     * Accepts a delegated responder certificate only if the issuer's key verifies its signature
     * and its extended key usage includes OCSP signing. A certificate with no extensions, no EKU
     * or a signature check error is rejected.
     */
    private static boolean isAuthorizedResponder(X509CertificateHolder holder, PublicKey issuerPubKey) throws OperatorCreationException {
        try {
            if (!holder.isSignatureValid(verifierBuilder().build(issuerPubKey))) {
                return false;
            }
        } catch (CertException e) {
            return false;
        }
        if (!holder.hasExtensions()) {
            return false;
        }
        ExtendedKeyUsage eku = ExtendedKeyUsage.fromExtensions(holder.getExtensions());
        return eku != null && eku.hasKeyPurposeId(KeyPurposeId.id_kp_OCSPSigning);
    }

    /**
     * Connect and read timeouts, in milliseconds, for the URL connections. connectTimeout also
     * bounds the connect select in OcspFetchThread.
     */
    public static final int connectTimeout = 5000;
    public static final int readTimeout = 5000;

    /**
     * Sends request to the responder at urlStr and returns the parsed OCSPResp without checking
     * it. Normally it uses an HttpURLConnection with 5-second timeouts. When cleartext is blocked
     * and the URL is not https, it races raw-socket threads, one per address family, for up to ten
     * seconds. Every failure becomes OcspRequestException.
     */
    public static OCSPResp sendRequest(OCSPReq request, String urlStr, boolean post) throws OcspRequestException {
        URL url = null;
        int i = 0;
        OCSPResp response = null;
        try {
            url = new URL(urlStr);
        } catch (MalformedURLException e) {
            e.getMessage();
            throw new OcspRequestException("Failed to send OCSP request.", e);
        }
        // The URL connection path is taken when the platform allows cleartext or the URL is https
        // anyway. Only a non-https URL under a no-cleartext policy reaches the raw-socket branch.
        if (NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted() || "https".equals(url.getProtocol())) {
            HttpURLConnection con = null;
            String encodedRequest;
            DataOutputStream out;
            int responseCode;
            InputStream inputStream;
            ByteArrayOutputStream baos;
            int len;
            boolean isSetThreadStatsTag = TrafficStats.getThreadStatsTag() == -1;
            if (isSetThreadStatsTag) {
                TrafficStats.setThreadStatsTag(0);
            }
            try {
                // For GET, the DER request is Base64-encoded without line breaks, URL-encoded and
                // appended to the responder URL after one '/' (joinUrl).
                byte[] encoded = Base64.encode(request.getEncoded(), Base64.NO_WRAP);
                encodedRequest = URLEncoder.encode(new String(encoded, Charset.forName("UTF-8")), "UTF-8");
                url = new URL(joinUrl(urlStr, encodedRequest));
                String requestUrl = url.toString();
                if (!post && (requestUrl == null || requestUrl.length() == 0)) {
                    throw new IOException("Failed to encode OCSP request.");
                }
                // GET carries the request in the URL; longer URLs fall back to POST.
                if (post || requestUrl.getBytes(Charset.forName("UTF-8")).length > 255) {
                    url = new URL(urlStr);
                    con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    con.setRequestProperty("Content-Type", "application/ocsp-request");
                    con.setRequestProperty("Accept", "application/ocsp-response");
                    con.setDoOutput(true);
                    con.setConnectTimeout(connectTimeout);
                    con.getConnectTimeout();
                    con.setReadTimeout(readTimeout);
                    con.getReadTimeout();
                    // Writing to getOutputStream sends a POST, because doOutput is true. The
                    // stream is closed before the response code is read.
                    out = new DataOutputStream(new BufferedOutputStream(con.getOutputStream()));
                    out.write(request.getEncoded());
                    out.flush();
                    out.close();
                } else {
                    con = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    con.setDoOutput(false);
                    con.setRequestMethod("GET");
                    con.setRequestProperty("Content-Type", "application/ocsp-request");
                    con.setRequestProperty("Accept", "application/ocsp-response");
                    con.setConnectTimeout(connectTimeout);
                    con.getConnectTimeout();
                    con.setReadTimeout(readTimeout);
                    con.getReadTimeout();
                    con.connect();
                }
                responseCode = con.getResponseCode();
                con.getContentLength();
                con.getContentType();
                // Any status other than 200 fails, including redirects.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    con.getResponseCode();
                    StringBuilder sb = new StringBuilder();
                    sb.append("Failed to send OCSP request. response code : ");
                    sb.append(con.getResponseCode());
                    throw new OcspRequestException(sb.toString());
                }
                inputStream = con.getInputStream();
                baos = new ByteArrayOutputStream();
                // The body is read in 8192-byte chunks until read returns -1. Parsing it as
                // OCSPResp may throw IOException, which is wrapped like the network errors.
                while (true) {
                    byte[] buf = new byte[8192];
                    len = inputStream.read(buf);
                    if (len >= 0) {
                        baos.write(buf, 0, len);
                    } else {
                        inputStream.close();
                        response = new OCSPResp(baos.toByteArray());
                        response.getStatus();
                        return response;
                    }
                }
            } catch (IOException e) {
                e.getMessage();
                throw new OcspRequestException("Failed to send OCSP request.", e);
            } catch (IndexOutOfBoundsException e) {
                e.getMessage();
                throw new OcspRequestException("Failed to send OCSP request.", e);
            } finally {
                if (con != null) {
                    con.disconnect();
                }
                if (isSetThreadStatsTag) {
                    TrafficStats.clearThreadStatsTag();
                }
            }
        } else {
            // Cleartext is not permitted for URL connections: send over raw sockets, one thread per address family.
            int sessionId = sessionCounter.incrementAndGet();
            sessionPrefix(sessionId);
            // The waiter is registered before any thread exists, so it is already in the map when
            // a fetch thread reports its session id.
            ResponseWaiter waiter = new ResponseWaiter();
            synchronized (pendingRequests) {
                pendingRequests.put(sessionId, waiter);
            }
            try {
                OcspResponseListener receiver = new OcspResponseListener();
                InetAddress[] addrs = InetAddress.getAllByName(url.getHost());
                Thread thread4 = null;
                Thread thread6 = null;
                int length = addrs.length;
                while (i < length) {
                    InetAddress addr = addrs[i];
                    // Link-local, loopback, wildcard and multicast addresses are skipped. Of the
                    // rest, only the first IPv4 address and the first IPv6 address get a thread,
                    // so at most two threads run.
                    if (!(addr.isLinkLocalAddress() || addr.isLoopbackAddress() || addr.isAnyLocalAddress() || addr.isMulticastAddress())) {
                        if (thread4 == null && (addr instanceof Inet4Address)) {
                            sessionPrefix(sessionId);
                            addr.toString();
                            thread4 = new OcspFetchThread(sessionId, request, url, addr, post, receiver);
                            waiter.pendingThreads++;
                        } else if (thread6 == null && (addr instanceof Inet6Address)) {
                            sessionPrefix(sessionId);
                            addr.toString();
                            thread6 = new OcspFetchThread(sessionId, request, url, addr, post, receiver);
                            waiter.pendingThreads++;
                        }
                    }
                    i++;
                }
                // No usable address in either family ends the request before any thread starts.
                if (thread4 == null && thread6 == null) {
                    sessionPrefix(sessionId);
                    throw new OcspRequestException("Failed to send OCSP request. unknown host");
                }
                // The threads are started while waiter.lock is held. Code that needs that lock
                // therefore cannot proceed until wait releases it. The wait ends after 10000 ms or
                // on notify, and both threads are then interrupted, whether they finished or not.
                synchronized (waiter.lock) {
                    if (thread4 != null) {
                        thread4.start();
                    }
                    if (thread6 != null) {
                        thread6.start();
                    }
                    sessionPrefix(sessionId);
                    waiter.lock.wait(10000);
                    if (thread4 != null) {
                        thread4.interrupt();
                    }
                    if (thread6 != null) {
                        thread6.interrupt();
                    }
                }
                sessionPrefix(sessionId);
                // A response wins over an error. With neither, which includes a timeout, a generic
                // failure is thrown.
                response = waiter.response;
                if (response == null) {
                    if (waiter.error != null) {
                        sessionPrefix(sessionId);
                        waiter.error.toString();
                        throw waiter.error;
                    }
                    sessionPrefix(sessionId);
                    throw new OcspRequestException("Failed to send OCSP request.");
                }
                return response;
            } catch (UnknownHostException | InterruptedException e) {
                sessionPrefix(sessionId);
                e.getMessage();
                throw new OcspRequestException("Failed to send OCSP request. " + e.getMessage());
            } finally {
                // The session is always removed from the map, whether the request succeeded,
                // failed or timed out.
                synchronized (pendingRequests) {
                    pendingRequests.remove(Integer.valueOf(sessionId));
                    sessionPrefix(sessionId);
                }
            }
        }
    }

    /**
     * Checks a responder reply and returns 0 for good, 1 for revoked or 2 for any other status.
     * Good and revoked results are also cached under cacheKey with their thisUpdate and nextUpdate
     * times. serialNumber must be lower-case hex in BigInteger.toString(16) form, to match the
     * comparison below.
     */
    public static int validateResponse(OCSPResp response, PublicKey issuerPubKey, String serialNumber, String cacheKey) throws OcspResponseException {
        // An OCSP response status other than 0 (successful) has no signed body, so it is rejected
        // before the body is read.
        if (response.getStatus() != 0) {
            response.getStatus();
            throw new OcspResponseException("OCSP response exception found. Status : " + response.getStatus());
        }
        try {
            BasicOCSPResp basicResp = (BasicOCSPResp) response.getResponseObject();
            X509CertificateHolder[] certHolders = basicResp.getCerts();
            boolean signatureValid = false;
            // The signature is accepted first from an embedded responder certificate that is both
            // authorized by the issuer and verifies the response. Failing that, the issuer's own
            // key is tried directly.
            if (certHolders.length != 0) {
                for (X509CertificateHolder certHolder : certHolders) {
                    if (isAuthorizedResponder(certHolder, issuerPubKey) && basicResp.isSignatureValid(verifierBuilder().build(certHolder))) {
                        signatureValid = true;
                        break;
                    }
                }
            }
            if (!signatureValid) {
                ContentVerifierProvider verifier = verifierBuilder().build(issuerPubKey);
                signatureValid = basicResp.isSignatureValid(verifier);
            }
            if (signatureValid) {
                SingleResp[] responseDataArray = basicResp.getResponses();
                if (responseDataArray.length == 0) {
                    throw new OcspResponseException("No OCSP response found.");
                }
                SingleResp single = null;
                // With several single responses, the first whose serial matches is used. A lone
                // response must match too; otherwise it is rejected.
                if (responseDataArray.length != 1) {
                    int length = responseDataArray.length;
                    int i = 0;
                    while (true) {
                        if (i >= length) {
                            break;
                        }
                        SingleResp candidate = responseDataArray[i];
                        CertificateID certId = candidate.getCertID();
                        if (serialNumber.equals(certId.getSerialNumber().toString(16))) {
                            single = candidate;
                            break;
                        }
                        i++;
                    }
                    if (single == null) {
                        throw new OcspResponseException("No valid OCSP response found.");
                    }
                } else {
                    single = responseDataArray[0];
                    CertificateID certId = single.getCertID();
                    if (!serialNumber.equals(certId.getSerialNumber().toString(16))) {
                        throw new OcspResponseException("No valid OCSP response found.");
                    }
                }
                single.getCertID().getSerialNumber().toString(16);
                // thisUpdate is the time this status was issued, and the cache entry's window
                // starts there.
                Date producedAt = single.getThisUpdate();
                producedAt.toString();
                Date nextUpdate = single.getNextUpdate();
                if (nextUpdate != null) {
                    nextUpdate.toString();
                }
                // A response whose nextUpdate has passed is stale and rejected. One without a
                // nextUpdate is accepted, and null is passed to the cache as the end time.
                if (nextUpdate != null && nextUpdate.before(new Date())) {
                    throw new OcspResponseException("OCSP response is out of date.");
                }
                Object ext = single.getCertStatus();
                // Bouncy Castle reports the good status as null.
                if (ext == null) {
                    OcspCache.cacheOcspResponse(cacheKey, 0, producedAt, nextUpdate);
                    return 0;
                } else if (ext instanceof RevokedStatus) {
                    OcspCache.cacheOcspResponse(cacheKey, 1, producedAt, nextUpdate);
                    return 1;
                } else {
                    // Other statuses, such as unknown, return 2 and are not cached, so the next
                    // check asks the responder again.
                    ext.toString();
                    return 2;
                }
            } else {
                throw new OcspResponseException("OCSP response signature is incorrect.");
            }
        } catch (CertificateException | OperatorCreationException e) {
            e.getMessage();
            throw new OcspResponseException("Failed to validate OCSP response signature.", e);
        } catch (OCSPException e) {
            e.getMessage();
            throw new OcspResponseException("OCSP response is not valid or signature validation failed.", e);
        }
    }

    /**
     * Joins with exactly one added slash unless face already ends in '/'. For example, "a/" and
     * "b" give "a/b", and "a" and "b" also give "a/b".
     */
    public static String joinUrl(String face, String append) {
        if (face.endsWith("/")) {
            return face + append;
        }
        return face + "/" + append;
    }

    /**
     * Sends one OCSP request over plain HTTP to a single resolved address using non-blocking
     * socket channels. It follows up to 20 redirects and reports exactly one outcome to its
     * listener under its session id. RequestTarget is mutable and is rewritten on each redirect.
     */
    public static final class OcspFetchThread extends Thread {
        public final OCSPReq request;
        public final InetAddress address;
        public final boolean usePost;
        public final ResultListener callback;
        public final RequestTarget target = new RequestTarget();
        public final int sessionId;

        public interface ResultListener {
            void onResponse(int requestKey, OCSPResp ocsp, OcspRequestException error);
        }

        /**
         * Copies the URL into target. A missing port becomes 80, which fits the plain-HTTP URLs
         * this thread is given. An empty path becomes "/", with hasPath false so that GET requests
         * are built from the root.
         */
        public OcspFetchThread(int sessionId, OCSPReq request, URL url, InetAddress address, boolean usePost, OcspResponseListener callback) {
            this.request = request;
            this.address = address;
            this.usePost = usePost;
            this.callback = callback;
            this.sessionId = sessionId;
            this.target.url = url;
            this.target.urlText = this.target.url.toString();
            this.target.port = this.target.url.getPort();
            if (this.target.port == -1) {
                this.target.port = 80;
            }
            this.target.path = this.target.url.getPath();
            if (this.target.path == null || this.target.path.equals("")) {
                this.target.path = "/";
                this.target.hasPath = false;
            } else {
                this.target.hasPath = true;
            }
        }

        /**
         * Builds the whole HTTP/1.1 request in memory, then writes it only if the channel becomes
         * writable within a 10 ms select. The GET versus POST choice uses the same 255-byte URL
         * rule as sendRequest. Header text is encoded with the platform default charset.
         */
        public final void writeRequest(SocketChannel channel) throws IOException {
            boolean isLongStr;
            int id = this.sessionId;
            OcspUtil.sessionPrefix(id);
            this.address.toString();
            RequestBuffer stream = new RequestBuffer();
            try {
                byte[] encoded = Base64.encode(this.request.getEncoded(), Base64.NO_WRAP);
                String encodedRequest = URLEncoder.encode(new String(encoded, Charset.forName("UTF-8")), "UTF-8");
                if (this.usePost) {
                    isLongStr = true;
                } else {
                    String requestUrl = joinUrl(this.target.urlText, encodedRequest);
                    if (requestUrl == null || requestUrl.length() == 0) {
                        throw new IOException("Failed to encode OCSP request.");
                    }
                    isLongStr = requestUrl.getBytes(Charset.forName("UTF-8")).length > 255;
                }
                if (!isLongStr) {
                    if (this.target.hasPath) {
                        // One trailing slash is dropped so the joined path has exactly one '/'.
                        // For example, path "/ocsp/" and request "X" give "GET /ocsp/X".
                        if (this.target.path.endsWith("/")) {
                            this.target.path = this.target.path.substring(0, this.target.path.length() - 1);
                        }
                        OcspUtil.sessionPrefix(id);
                        stream.writeText("GET " + this.target.path + "/" + encodedRequest + " HTTP/1.1\r\n");
                    } else {
                        OcspUtil.sessionPrefix(id);
                        stream.writeText("GET /" + encodedRequest + " HTTP/1.1\r\n");
                    }
                    stream.write("Content-Type: application/ocsp-request\r\n".getBytes());
                    stream.write("Accept: application/ocsp-response\r\n".getBytes());
                    stream.writeText("User-Agent: " + OcspUtil.userAgent + "\r\n");
                    stream.writeText("Host: " + this.target.url.getHost() + "\r\n");
                    stream.write("\r\n".getBytes());
                } else {
                    OcspUtil.sessionPrefix(id);
                    String str = this.target.path;
                    // POST goes to the path alone, with Content-Length set to the DER length and
                    // the raw DER bytes after the blank line.
                    stream.writeText("POST " + this.target.path + " HTTP/1.1\r\n");
                    stream.write("Content-Type: application/ocsp-request\r\n".getBytes());
                    stream.write("Accept: application/ocsp-response\r\n".getBytes());
                    stream.writeText("Content-Length: " + this.request.getEncoded().length + "\r\n");
                    stream.writeText("User-Agent: " + OcspUtil.userAgent + "\r\n");
                    stream.writeText("Host: " + this.target.url.getHost() + "\r\n");
                    stream.write("\r\n".getBytes());
                    stream.write(this.request.getEncoded());
                }
            } catch (IOException e) {
                OcspUtil.sessionPrefix(id);
                throw new IOException("Failed to create OutputStream.");
            }
            ByteBuffer buffer = ByteBuffer.wrap(stream.toByteArray());
            stream.close();
            Selector selector = Selector.open();
            // Interest 4 is OP_WRITE. Only one write call is made when the key is ready.
            channel.register(selector, 4);
            selector.select(10);
            Iterator<SelectionKey> it = selector.selectedKeys().iterator();
            // An interrupt from sendRequest ends the loop, and the request fails with "write
            // failed".
            while (it.hasNext() && !Thread.interrupted()) {
                SelectionKey key = (SelectionKey) it.next();
                it.remove();
                if (key.isWritable()) {
                    channel.write(buffer);
                    OcspUtil.sessionPrefix(id);
                    this.address.toString();
                    selector.close();
                    return;
                }
            }
            selector.close();
            OcspUtil.sessionPrefix(id);
            this.address.toString();
            throw new IOException("write failed.");
        }

        /**
         * Opens a non-blocking channel and starts connecting, then waits up to connectTimeout
         * (5000 ms) for OP_CONNECT (interest 8). It returns the connected channel only when
         * finishConnect succeeds. Every failure path closes the channel and the selector before
         * throwing.
         */
        public final SocketChannel connect() throws IOException {
            int id = this.sessionId;
            OcspUtil.sessionPrefix(id);
            this.address.toString();
            Selector selector = Selector.open();
            SocketChannel channel = null;
            try {
                channel = SocketChannel.open();
                channel.configureBlocking(false);
                channel.connect(new InetSocketAddress(this.address, this.target.port));
                channel.register(selector, 8);
                selector.select((long) OcspUtil.connectTimeout);
                Iterator<SelectionKey> it = selector.selectedKeys().iterator();
                while (it.hasNext() && !Thread.interrupted()) {
                    SelectionKey key = (SelectionKey) it.next();
                    it.remove();
                    if (key.isConnectable()) {
                        if (channel.finishConnect()) {
                            OcspUtil.sessionPrefix(id);
                            this.address.toString();
                            selector.close();
                            return channel;
                        }
                        channel.close();
                        selector.close();
                        OcspUtil.sessionPrefix(id);
                        this.address.toString();
                        throw new IOException("connect failed.");
                    }
                }
                channel.close();
                selector.close();
                OcspUtil.sessionPrefix(id);
                this.address.toString();
                throw new IOException("connect failed.");
            } catch (IOException | RuntimeException e) {
                if (channel != null) {
                    channel.close();
                }
                selector.close();
                throw e;
            }
        }

        @Override
        public final void run() {
            // The thread is tagged 0 only if it had no tag. The exit paths clear the tag.
            boolean isSetThreadStatsTag = TrafficStats.getThreadStatsTag() == -1;
            RequestTarget target = this.target;
            int id = this.sessionId;
            OcspUtil.sessionPrefix(id);
            if (isSetThreadStatsTag) {
                TrafficStats.setThreadStatsTag(0);
            }
            SocketChannel channel = null;
            int redirectCount = 0;
            while (true) {
                ResultListener cb = this.callback;
                String redirectLocation = null;
                OcspRequestException err = null;
                try {
                    // More than 20 redirects in a row are reported as an error to the listener,
                    // and the thread ends.
                    if (redirectCount >= 20) {
                        OcspUtil.sessionPrefix(id);
                        err = new OcspRequestException("Failed to send OCSP request. Redirect count limit over");
                        ((OcspResponseListener) cb).onResponse(id, null, err);
                        if (channel != null) {
                            try {
                                channel.close();
                            } catch (IOException unused) {
                            }
                        }
                        TrafficStats.clearThreadStatsTag();
                        OcspUtil.sessionPrefix(id);
                        return;
                    }
                    channel = connect();
                    writeRequest(channel);
                    // The whole response is parsed from the socket before the channel is closed,
                    // and the channel is closed before the status is examined.
                    HttpResponseParser parser = new HttpResponseParser(new SocketInputStream(channel));
                    channel.close();
                    switch (parser.statusCode) {
                        case HttpURLConnection.HTTP_OK: {
                            OCSPResp ocspResponse = new OCSPResp(parser.body);
                            ((OcspResponseListener) cb).onResponse(id, ocspResponse, null);
                            break;
                        }
                        case HttpURLConnection.HTTP_MULT_CHOICE:
                        case HttpURLConnection.HTTP_MOVED_PERM:
                        case HttpURLConnection.HTTP_MOVED_TEMP:
                        case HttpURLConnection.HTTP_SEE_OTHER:
                            // 300 to 303 with a Location header are followed. The location is
                            // resolved against the current URL, so relative locations work, and
                            // port, path and hasPath are recomputed as in the constructor. Other
                            // codes, including 307 and 308, are reported as errors.
                            redirectLocation = parser.headers.get("location");
                            target.urlText = redirectLocation;
                            if (redirectLocation != null) {
                                target.url = new URL(target.url, redirectLocation);
                                target.urlText = target.url.toString();
                                target.port = target.url.getPort();
                                if (target.port == -1) {
                                    target.port = 80;
                                }
                                target.path = target.url.getPath();
                                if (target.path == null || target.path.equals("")) {
                                    target.path = "/";
                                    target.hasPath = false;
                                } else {
                                    target.hasPath = true;
                                }
                                redirectCount++;
                                // continue starts a new connection to the redirect target. The old
                                // channel was already closed after parsing.
                                continue;
                            }
                            OcspUtil.sessionPrefix(id);
                            err = new OcspRequestException("Failed to send OCSP request. response code : " + parser.statusCode);
                            ((OcspResponseListener) cb).onResponse(id, null, err);
                            break;
                        default:
                            OcspUtil.sessionPrefix(id);
                            err = new OcspRequestException("Failed to send OCSP request. response code : " + parser.statusCode);
                            ((OcspResponseListener) cb).onResponse(id, null, err);
                            break;
                    }
                } catch (IOException e) {
                    OcspUtil.sessionPrefix(id);
                    OcspRequestException err2 = new OcspRequestException("Failed to send OCSP request.");
                    ((OcspResponseListener) cb).onResponse(id, null, err2);
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException unused) {
                        }
                    }
                    TrafficStats.clearThreadStatsTag();
                    OcspUtil.sessionPrefix(id);
                    return;
                } catch (Throwable th) {
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException unused) {
                        }
                    }
                    TrafficStats.clearThreadStatsTag();
                    OcspUtil.sessionPrefix(id);
                    throw th;
                }
                try {
                    channel.close();
                } catch (IOException unused) {
                }
                TrafficStats.clearThreadStatsTag();
                OcspUtil.sessionPrefix(id);
                return;
            }
        }

        /**
         * Collects the request bytes. writeText encodes with the platform default charset.
         */
        public static final class RequestBuffer extends ByteArrayOutputStream {
            public final void writeText(String text) throws IOException {
                write(text.getBytes());
            }
        }

        /**
         * Where the next request goes. run rewrites it for each redirect, and writeRequest may
         * trim one trailing slash from path.
         */
        public static final class RequestTarget {
            public String urlText;
            public URL url;
            public int port;
            public String path;
            public boolean hasPath;
        }
    }
}
