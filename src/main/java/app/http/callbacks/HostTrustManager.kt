package app.http.callbacks

import java.net.URL
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Trust manager installed by ApiClient for one https request. Server chains are checked against
 * the platform's trust store (on a JVM host: the store given by javax.net.ssl.trustStore); a chain
 * that fails throws, and the request ends with code 14. OkHttp checks the host name itself.
 */
class HostTrustManager(private val client: ApiClient, serverUrl: String) : X509TrustManager {

    private val host: String? = try {
        URL(serverUrl).host
    } catch (e: Exception) {
        null
    }

    private val delegate: X509TrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
        init(null as KeyStore?)
        trustManagers.filterIsInstance<X509TrustManager>().first()
    }

    @Throws(CertificateException::class)
    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
        delegate.checkClientTrusted(chain, authType)
    }

    @Throws(CertificateException::class)
    override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
        if (host.isNullOrEmpty()) {
            throw CertificateException("no host to check the certificate for")
        }
        if (chain.isEmpty()) {
            throw CertificateException("empty certificate chain")
        }
        delegate.checkServerTrusted(chain, authType)
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> = delegate.acceptedIssuers
}
