/*
 * Runs ApiClient's synchronous calls against HttpServer instances on a random loopback port, and
 * checks the codes they return, the session cookie it stores and sends, its redirect limit, the
 * conversion through toResult and the login changes driven by the X-Selection headers. It also
 * checks the certificate check: a handshake against a freshly generated self-signed key fails, and
 * one against the key store in stubs/server succeeds. setUp starts a new plain server before each
 * test and tearDown stops it, so contexts added through answer last for one test only. The HTTPS
 * tests build their own servers through httpsServer and stop them in finally blocks.
 */
package app.http.callbacks

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.database.UserTable
import app.di.RemoteConfigEntryPoint
import app.http.results.toResult
import app.util.AppPreferences
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ixvano.android.dhits.data.Result
import com.ixvano.android.dhits.data.UserInfo
import com.ixvano.android.dhits.data.repository.MyHitsInfoRepository
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * The rules of ApiClient against small in-test HTTP servers: the session cookie, redirects,
 * failures, the contract status headers and the certificate check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApiClientTest.TestApp::class)
class ApiClientTest {

    /** An application whose component hands out the remote config, as the app's does. */
    class TestApp : Application(), GeneratedComponentManager<Any> {
        /**
         * Lookups that cast the application's generated component to RemoteConfigEntryPoint get
         * this object, which returns the FirebaseRemoteConfig singleton.
         */
        private val component = object : RemoteConfigEntryPoint, GeneratedComponent {
            override fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        }

        override fun generatedComponent(): Any = component
    }

    private lateinit var context: Context
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun setUp() {
        context = ApplicationProvider.getApplicationContext()
        // Port 0 lets the system choose a free port, which is read back through server.address to
        // build base.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * use closes each exchange after the block runs, even if the block throws, so the client never
     * waits on an unfinished response. createContext matches by path prefix, and the redirect test
     * relies on that when it registers "/r/".
     */
    private fun answer(path: String, block: (HttpExchange) -> Unit) {
        server.createContext(path) { exchange -> exchange.use { block(it) } }
    }

    /**
     * The default body is a result of 0. An empty body is announced with length -1, which
     * HttpServer takes as no body at all. A length of 0 would mean chunked instead.
     */
    private fun HttpExchange.send(status: Int, body: String = "{\"result\":0}") {
        val bytes = body.toByteArray()
        sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) responseBody.write(bytes)
    }

    @Test
    fun sessionCookieIsSavedAndSentWithTheNextRequests() {
        var cookieSent: String? = null
        answer("/login") {
            it.responseHeaders.add("Set-Cookie", "dhits_session=abc123; Path=/")
            it.send(200)
        }
        answer("/next") {
            cookieSent = it.requestHeaders.getFirst("Cookie")
            it.send(200)
        }

        // A plain 200 yields code 1. The value after dhits_session= in Set-Cookie is what
        // getSessionKey is then expected to hold.
        assertEquals(1, ApiClient(context).getSync("$base/login").code)
        assertEquals("abc123", AppPreferences.getSessionKey(context))
        // A new ApiClient instance still sends the cookie, so the key is read from the stored
        // preference and not from the first client.
        assertEquals(1, ApiClient(context).postJsonSync("$base/next", org.json.JSONObject()).code)
        // Only the name=value pair goes back to the server; the Path attribute is dropped.
        assertEquals("dhits_session=abc123", cookieSent)
    }

    @Test
    fun redirectsAreFollowedUpToSixTimes() {
        answer("/r/") {
            // The last path segment counts the redirects left. /r/6 answers 302 to /r/5, and so on
            // down to /r/0, which answers 200.
            val left = it.requestURI.path.removePrefix("/r/").toInt()
            if (left == 0) {
                it.send(200)
            } else {
                it.responseHeaders.add("Location", "/r/${left - 1}")
                // The empty body makes send announce length -1 for the 302.
                it.send(302, "")
            }
        }

        // /r/6 takes six redirects and ends with 1. /r/7 takes seven and ends with 11, so the
        // client follows at most six.
        assertEquals(1, ApiClient(context).getSync("$base/r/6").code)
        assertEquals(11, ApiClient(context).getSync("$base/r/7").code)
    }

    @Test
    fun aNonSuccessStatusIsAFailureWithCode11() {
        // The body also carries a negative result, but the status decides: the assertions expect
        // 11 and RESPONSE_FAILURE, not RESULT_ERROR.
        answer("/broken") { it.send(503, "{\"result\":-999}") }

        val result = ApiClient(context).getSync("$base/broken")

        assertEquals(11, result.code)
        // The failed result still carries the HTTP response with its status.
        assertEquals(503, result.response?.code)
        val converted = result.toResult()
        assertTrue(converted is Result.Error && converted.errorType == Result.ErrorType.RESPONSE_FAILURE)
    }

    @Test
    fun anErrorInTheResultIsAResultError() {
        // A 200 whose result field is negative converts to RESULT_ERROR, with that value as
        // errorCode and the parsed body kept as data.
        answer("/refused") { it.send(200, "{\"result\":-110}") }

        val converted = ApiClient(context).getSync("$base/refused").toResult()

        assertTrue(converted is Result.Error)
        converted as Result.Error
        assertEquals(Result.ErrorType.RESULT_ERROR, converted.errorType)
        assertEquals(-110, converted.errorCode)
        assertNotNull(converted.data)
    }

    @Test
    fun selectionStatusSignsTheUserInAndOut() {
        // Push registration (FCM) has no server here; it stays off so that signing in doesn't ask it.
        AppPreferences.store.putBoolean(context, "gcm_enable", false)
        // The handler reads this variable on every request, so changing it between calls changes
        // the next answer's X-Selection-Status.
        var status = "3"
        answer("/status") {
            it.responseHeaders.add("X-Selection-Acctid", "acct-1")
            it.responseHeaders.add("X-Selection-Status", status)
            it.responseHeaders.add("X-Selection-Userid", "user-1")
            it.send(200)
        }

        // A new account changes the login state; the same status again does not.
        assertEquals(101, ApiClient(context).getSync("$base/status").code)
        // A positive login user id shows that the 101 answer saved the account and signed it in.
        assertTrue(AppPreferences.getLoginUserId(context) > 0)
        // The same account and the same status a second time give 1, because nothing changed.
        assertEquals(1, ApiClient(context).getSync("$base/status").code)

        // Leaving status 3 drops the user's stored MyHits info with the rest of their MyHits.
        MyHitsInfoRepository(context).updateMyHitsInfo(10, 0, 1, null)
        status = "1"
        // Status 1 for the same account still counts as a change and answers 101.
        assertEquals(101, ApiClient(context).getSync("$base/status").code)
        assertNull(MyHitsInfoRepository(context).getMyHitsInfo())

        // Signed out (-1) while a user is signed in forgets the user.
        status = "-1"
        assertEquals(101, ApiClient(context).getSync("$base/status").code)
        // A login user id of 0 means nobody is signed in.
        assertEquals(0, AppPreferences.getLoginUserId(context))

        // Two answers for a new account, both read before either was saved, give the same user.
        val newAccount = { UserInfo().apply { acctid = "acct-2"; userStatus = 1 } }
        // newAccount builds a separate UserInfo on each call for the same acctid. The second save
        // is expected to return the first row's id instead of adding another user.
        val userId = UserTable().saveUser(context, newAccount())
        assertEquals(userId, UserTable().saveUser(context, newAccount()))
    }

    @Test
    fun aCertificateNobodyTrustsFailsWithCode14() {
        // The key store is generated during the test, so its certificate is unknown to the client.
        // The handshake fails and the client reports 14.
        val untrusted = httpsServer(selfSignedKeyStore(), "secret")
        try {
            val result = ApiClient(context).getSync("https://localhost:${untrusted.address.port}/x")
            assertEquals(14, result.code)
        } finally {
            untrusted.stop(0)
        }
    }

    @Test
    fun theStandInsCertificateIsTrustedThroughTheTrustStore() {
        // The path is resolved against the working directory of the test run. The request ends
        // with 1, so the client's certificate check accepts this key's certificate.
        val trusted = httpsServer(File("stubs/server/localhost.p12"), "changeit")
        try {
            assertEquals(1, ApiClient(context).getSync("https://localhost:${trusted.address.port}/x").code)
        } finally {
            trusted.stop(0)
        }
    }

    private fun httpsServer(keyStoreFile: File, password: String): HttpsServer {
        val keyStore = KeyStore.getInstance("PKCS12")
        FileInputStream(keyStoreFile).use { keyStore.load(it, password.toCharArray()) }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        keys.init(keyStore, password.toCharArray())
        val ssl = SSLContext.getInstance("TLS")
        // Only key managers are given, so the server presents its certificate and asks nothing of
        // the client. The null trust managers and random source fall back to the defaults.
        ssl.init(keys.keyManagers, null, null)
        val https = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        https.httpsConfigurator = HttpsConfigurator(ssl)
        // Any path answers 200 with the default body, which is why /x works.
        https.createContext("/") { exchange -> exchange.use { it.send(200) } }
        https.start()
        return https
    }

    /** A new self-signed localhost key made with the JDK's keytool, trusted by nobody. */
    private fun selfSignedKeyStore(): File {
        // Each call gets a new temp directory, so the key store path never exists yet; keytool
        // fails if the alias is already in the store.
        val dir = Files.createTempDirectory("untrusted").toFile()
        val file = File(dir, "untrusted.p12")
        // keytool is taken from the running JDK's java.home.
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val process = ProcessBuilder(
            keytool, "-genkeypair", "-alias", "untrusted", "-keyalg", "RSA", "-keysize", "2048",
            "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2",
            "-storetype", "PKCS12", "-keystore", file.path, "-storepass", "secret", "-keypass", "secret"
        ).redirectErrorStream(true).start()
        // Reading all output, with stderr merged into it, before waitFor keeps a full pipe from
        // blocking keytool.
        process.inputStream.readBytes()
        // A nonzero exit throws an IllegalStateException and stops the test before a server is
        // built.
        check(process.waitFor() == 0) { "keytool failed" }
        return file
    }
}
