/*
 * Starts sign-in through the SDK's AuthenticationActivity and runs three RP cookie operations:
 * fetching the cookie value, logging out, and refreshing the OTP. Each operation reads a
 * development endpoint from resources only on the DEVELOP stage and otherwise passes null, so a
 * built-in https default is parsed instead. It sends a request DacEvent, checks its inputs and
 * reports failures as negative codes through a forwarding callback. Once the checks pass, it
 * stores its callback as OidcSessionManager.pendingCallback and starts an asynchronous task.
 * Results reach the UI through the Event-wrapped LiveData fields, and the operations share the
 * static counters and tokens on OidcSessionManager.
 */
package com.ixvano.android.dhits.ui.viewmodel

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.viewmodel.DAccountAuthCallback
import com.ixvano.android.dhits.R
import com.ixvano.android.openidconnectsdk.auth.AuthenticationActivity
import com.ixvano.android.openidconnectsdk.auth.CookieSyncCallback
import com.ixvano.android.openidconnectsdk.auth.CookieWriteCallback
import com.ixvano.android.openidconnectsdk.auth.DacEvent
import com.ixvano.android.openidconnectsdk.auth.DebugLog
import com.ixvano.android.openidconnectsdk.auth.ForwardingIntCallback
import com.ixvano.android.openidconnectsdk.auth.ForwardingMapCallback
import com.ixvano.android.openidconnectsdk.auth.ForwardingResultCallback
import com.ixvano.android.openidconnectsdk.auth.GuardedIntCallback
import com.ixvano.android.openidconnectsdk.auth.KeyStoreJwtSigner
import com.ixvano.android.openidconnectsdk.auth.KeystoreAliasStore
import com.ixvano.android.openidconnectsdk.auth.OidcSessionManager
import com.ixvano.android.openidconnectsdk.auth.ResultCallbackWrapper
import com.ixvano.android.openidconnectsdk.auth.SessionIntCallback
import com.ixvano.android.openidconnectsdk.auth.SessionMapCallback
import app.coroutines.LiveDataHelper
import app.domain.ConnectivityUseCase
import app.domain.MyHitsSortController
import app.domain.RpcDomainKeys
import app.domain.UserStatusChecker
import app.livedata.Event
import app.session.AppContextHolder
import com.ixvano.android.openidconnectsdk.auth.OidcSessionManager.MapResultCallback
import app.util.ServerStage
import java.util.Arrays
import java.util.Collections

/**
 * Drives the d ACCOUNT authentication screen, the RP cookie acquisition,
 * the RP cookie logout and the RP cookie OTP refresh.
 */
class DAccountAuthViewModel(
    private val dAccountAuthUseCase: RpcDomainKeys,
    internal val preferenceUseCase: MyHitsSortController,
    val loginUseCase: UserStatusChecker,
    private val connectivityUseCase: ConnectivityUseCase
) : ViewModel() {

    /**
     * Posted by the result callbacks of getRpCookieValue and refreshRpCookieOtp, which ignore
     * their arguments, so an event arrives for failures as well as successes.
     */
    private val _cookieEvent = LiveDataHelper.createLiveData<Event<Unit>>()
    /** Cookie Event */
    val cookieEvent: LiveData<Event<Unit>?> = _cookieEvent

    /**
     * No code in this class posts to this source; logoutEventSource below hands the mutable holder
     * to same-module code, and logout passes this view model to DAccountAuthCallback.
     */
    private val _logoutEvent = LiveDataHelper.createLiveData<Event<Unit>>()
    /** Logout Event */
    val logoutEvent: LiveData<Event<Unit>?> = _logoutEvent
    /**
     * Returns the mutable holder rather than the read-only view, so internal callers can post
     * logout events.
     */
    internal val logoutEventSource get() = _logoutEvent

    /**
     * Posted only by startAuthentication, and only when the connectivity check passes.
     */
    private val _authEvent = LiveDataHelper.createLiveData<Event<Unit>>()
    /** Auth Event */
    val authEvent: LiveData<Event<Unit>?> = _authEvent

    /**
     * Launches the authentication screen with the redirect and auth level URIs of the current environment.
     */
    fun startAuthentication(activity: FragmentActivity, authLauncher: ActivityResultLauncher<Intent>) {
        // Only the event depends on connectivity: the authentication screen below is launched even
        // when offline.
        if (connectivityUseCase.isConnected()) {
            _authEvent.value = Event(Unit)
        }

        dAccountAuthUseCase.also {
            it.authorizationManagerRepository.authorizationManager()
            val rpcBaseUrlCurrentEnvironment = it.currentEnvironment
            // The redirect URI comes from the dev resource only for DEVELOP; every other stage
            // uses the default resource. The auth level URI below follows the same rule.
            val returnUrl = it.resourcesRepository.getString(
                when (rpcBaseUrlCurrentEnvironment) {
                    // Development
                    ServerStage.DEVELOP -> R.string.rpc_redirect_uri_dev
                    else -> R.string.rpc_redirect_uri
                })
            val authLevelUri = it.resourcesRepository.getString(
                when (it.currentEnvironment) {
                    // Development
                    ServerStage.DEVELOP -> R.string.rpc_auth_level_uri_dev
                    else -> R.string.rpc_auth_level_uri
                })
            // Only DEVELOP gets an explicit authentication endpoint; other stages leave it null in
            // the request.
            val authenticationEndpointUri = when (it.currentEnvironment) {
                // Development
                ServerStage.DEVELOP -> it.resourcesRepository.getString(R.string.rpc_authentication_end_point_uri_dev)
                else -> null
            }
            // The returned instance is not kept; the call comes before the static fields below are
            // read.
            OidcSessionManager.getInstance(AppContextHolder.appContext)
            // Reset the session state when it no longer matches the saved one.
            val stateChanged = OidcSessionManager.requestCounter != OidcSessionManager.rpccHandlerToken
            // The comparison above uses the token from before this assignment. For example, if the
            // counter is 5 and the old token is 4, the pending callback is invoked and the token
            // becomes the next request id. Unlike the other operations, only this method stores
            // the new id in rpccHandlerToken.
            OidcSessionManager.rpccHandlerToken = OidcSessionManager.nextRequestId()
            if (stateChanged) {
                OidcSessionManager.invokePendingCallback()
            }
            // Positional fields: the redirect URI first, the auth level URI second and the
            // endpoint sixth; every other field is null.
            val request = AppContextHolder.ServiceInfo(
                returnUrl, authLevelUri, null, null, null,
                authenticationEndpointUri, null
            )
            request.loginHint = null
            OidcSessionManager.idleCounter = 2
            val intent = Intent(activity, AuthenticationActivity::class.java)
            // The ServiceInfo travels as an intent extra, so AuthenticationActivity must read it
            // under the same "request" key.
            intent.putExtra("request", request)
            intent.putExtra("isNoIdApp", true)
            authLauncher.launch(intent)
        }
    }

    /**
     * Acquires the RP Cookie value.
     */
    fun getRpCookieValue() {
        dAccountAuthUseCase.let {
            it.authorizationManagerRepository.authorizationManager()
            val domainKeys = it.domainKeys
            val getRpCookieValueEndpointUri =
                when (it.currentEnvironment) {
                    // Development
                    ServerStage.DEVELOP -> it.resourcesRepository.getString(R.string.rpc_rp_cookie_value_end_point_uri_dev)
                    else -> null
                }
            // Both callback arguments are discarded; any outcome, including the early failure
            // codes below, posts cookieEvent.
            val resultCallback = MapResultCallback { _, _ -> _cookieEvent.value = Event(Unit) }
            val sessionManager = OidcSessionManager.getInstance(AppContextHolder.appContext)
            DebugLog.getCurrentMethodName()
            // Type 1 is the request event and is sent at once; the type 2 result event is passed
            // to the callbacks and the task, which record an exception or method name on it.
            val resultEvent = DacEvent("rpc_getRPCookieValue", 2)
            val requestEvent = DacEvent("rpc_getRPCookieValue", 1)
            requestEvent.addDomains(domainKeys)
            requestEvent.addParam("getRpCookieValueEndpointUri", getRpCookieValueEndpointUri)
            requestEvent.addParam("isGetValue", false.toString())
            requestEvent.sendEvent(OidcSessionManager.appContext)
            val sessionCallback = SessionMapCallback(resultCallback, resultEvent)
            val forwardingCallback = ForwardingMapCallback(sessionCallback)
            // Unlike startAuthentication, this path does not update rpccHandlerToken. The new id
            // only becomes stateId, which is handed to CookieWriteCallback.
            val stateChanged = OidcSessionManager.requestCounter != OidcSessionManager.rpccHandlerToken
            val stateId = OidcSessionManager.nextRequestId()
            if (stateChanged) {
                OidcSessionManager.invokePendingCallback()
            }
            // Without an RP OTP (set by a sign-in or an OTP refresh) the call fails with -18001
            // before any URI parsing or domain checks.
            if (OidcSessionManager.rpOtp == null) {
                forwardingCallback.onMapResult(HashMap<String, String>(), -18001)
                DebugLog.getCurrentMethodName()
                return
            }
            // If parsing throws, uri stays null and the exception is recorded on resultEvent. The
            // null uri is then reported as -1 by the check further down, after the OTP and domain
            // checks.
            var uri: Uri? = null
            try {
                uri = if (TextUtils.isEmpty(getRpCookieValueEndpointUri)) {
                    Uri.parse("https://config.auth.example/aif/pub/rule/v1.0/rpcookie-value-return")
                } else {
                    Uri.parse(getRpCookieValueEndpointUri)
                }
            } catch (e: Exception) {
                DebugLog.getCurrentMethodName()
                resultEvent.setException(e)
                resultEvent.setMethodName(DebugLog.getCurrentMethodName())
            }
            // A null domainKeys array makes the spread throw NullPointerException, which is
            // reported as -1 before any other domain check.
            val domainList = try {
                Collections.unmodifiableList(ArrayList(Arrays.asList(*domainKeys)))
            } catch (e: NullPointerException) {
                resultEvent.setException(e)
                resultEvent.setMethodName(DebugLog.getCurrentMethodName())
                forwardingCallback.onMapResult(HashMap<String, String>(), -1)
                DebugLog.getCurrentMethodName()
                return
            }
            // At least one non-empty domain and no more than 50 domains are accepted.
            val hasDomains = domainList.isNotEmpty() &&
                    (domainList.size != 1 || !TextUtils.isEmpty(domainList[0]))
            // Bad domains and a null uri are checked before the scheme, so -18002 can only come
            // from a valid domain list with a parsed non-https URI.
            if (!hasDomains || domainList.size > 50 || uri == null) {
                forwardingCallback.onMapResult(HashMap<String, String>(), -1)
                DebugLog.getCurrentMethodName()
                return
            }
            if ("https" != uri.scheme) {
                forwardingCallback.onMapResult(HashMap<String, String>(), -18002)
                DebugLog.getCurrentMethodName()
                return
            }
            // If obtaining the WebView cookie manager throws, the call ends with -14008 before any
            // pending callback is replaced.
            val cookieManager = try {
                CookieManager.getInstance()
            } catch (e: Exception) {
                resultEvent.setException(e)
                resultEvent.setMethodName(DebugLog.getCurrentMethodName())
                forwardingCallback.onMapResult(HashMap<String, String>(), -14008)
                DebugLog.getCurrentMethodName()
                return
            }
            // Set only after every check passes, so an early failure leaves the previous pending
            // callback in place for a later invokePendingCallback.
            OidcSessionManager.pendingCallback = sessionCallback
            val cookieWriteCallback = CookieWriteCallback(
                sessionManager, stateId, domainList, cookieManager, resultEvent, forwardingCallback
            )
            // The task runs asynchronously. The method returns at once, and the outcome arrives
            // through cookieWriteCallback.
            OidcSessionManager.RpCookieFetchTask(uri, domainList, cookieWriteCallback, resultEvent).execute()
            DebugLog.getCurrentMethodName()
        }
    }

    /**
     * Clears the stored user, deletes the cookies of the allowed external domains
     * and logs out the RP Cookie.
     */
    fun logout() {
        // Wraps this view model; it becomes the final receiver of the logout result code.
        val callback = DAccountAuthCallback(this)
        dAccountAuthUseCase.also {
            // Local user data and external cookies are cleared before the network logout. They are
            // already gone even when the logout later fails, for example with -16001.
            it.userRepository.userHelper().clear()
            // Delete the stored d hits user ID.
            it.preferenceRepository.removeDHitsUserId()

            // Information of Other Services
            val externalDomains = it.resourcesRepository.getStringArray(R.array.allow_external_domain_list)
            // Expire every cookie of each external domain.
            if (externalDomains != null && externalDomains.isNotEmpty()) {
                for (domain in externalDomains) {
                    val cookie = CookieManager.getInstance().getCookie(domain)
                    // The predicate trim removes characters up to space, so blank or
                    // whitespace-only cookie strings are skipped.
                    if (cookie != null && cookie.trim { c -> c <= ' ' }.isNotEmpty()) {
                        // dropLastWhile drops trailing empty pieces, so "sid=abc;" yields a single
                        // entry.
                        val cookies = cookie.split(";".toRegex()).dropLastWhile { c -> c.isEmpty() }.toTypedArray()
                        for (entry in cookies) {
                            val pair = entry.split("=".toRegex()).dropLastWhile { c -> c.isEmpty() }.toTypedArray()
                            // Each cookie is expired by name. For example, entry "sid=abc" on
                            // domain d becomes "sid=; max-age=0; domain=d". An entry with no '='
                            // uses the whole entry as the name.
                            CookieManager.getInstance().setCookie(domain, pair[0] + "=; max-age=0; domain=" + domain)
                        }
                    }
                }
            }
            it.authorizationManagerRepository.authorizationManager()
            val logoutRpCookieEndpointUri = when (it.currentEnvironment) {
                // Development
                ServerStage.DEVELOP -> it.resourcesRepository.getString(R.string.rpc_logout_rp_cookie_endpoint_uri_dev)

                // staging, production
                else -> null
            }
            val sessionManager = OidcSessionManager.getInstance(AppContextHolder.appContext)
            DebugLog.getCurrentMethodName()
            val resultEvent = DacEvent("rpc_logoutRPCookie", 2)
            val requestEvent = DacEvent("rpc_logoutRPCookie", 1)
            requestEvent.addParam("logoutRpCookieEndpointUri", logoutRpCookieEndpointUri)
            requestEvent.sendEvent(OidcSessionManager.appContext)
            // The result flows from the forwarding wrapper through ResultCallbackWrapper, which
            // also gets resultEvent, to DAccountAuthCallback.
            val sessionCallback = ResultCallbackWrapper(callback, resultEvent)
            val forwardingCallback = ForwardingResultCallback(sessionCallback)
            val stateChanged = OidcSessionManager.requestCounter != OidcSessionManager.rpccHandlerToken
            val stateId = OidcSessionManager.nextRequestId()
            if (stateChanged) {
                OidcSessionManager.invokePendingCallback()
            }
            var uri: Uri? = null
            try {
                uri = if (TextUtils.isEmpty(logoutRpCookieEndpointUri)) {
                    Uri.parse("https://config.auth.example/aif/pub/rule/v1.0/rpcookie-only-logout")
                } else {
                    Uri.parse(logoutRpCookieEndpointUri)
                }
            } catch (e: Exception) {
                DebugLog.getCurrentMethodName()
                resultEvent.setException(e)
                resultEvent.setMethodName(DebugLog.getCurrentMethodName())
            }
            // A stored RP auth without a refresh token ends the logout with -16001 before any key
            // or network access.
            val storedToken = OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext).rpAuth
            if (storedToken.refreshToken == null) {
                forwardingCallback.onResult(-16001)
                DebugLog.getCurrentMethodName()
                return
            }
            // The keystore alias is read while holding the store's lock, and the lock is released
            // in finally even if the read throws. When no alias has been saved,
            // "dac_jwt_rsa_key_alias" is used.
            val aliasStore = KeystoreAliasStore.getInstance(OidcSessionManager.appContext)
            val lock = aliasStore.lock
            lock.lock()
            val keystoreAlias = try {
                aliasStore.preferences.getString("current_keystore_alias", "dac_jwt_rsa_key_alias")
            } finally {
                lock.unlock()
            }
            val token = storedToken.refreshToken
            // The refresh token is signed with the aliased keystore key. A null signature, like a
            // null uri, ends the call with -1.
            val signedToken = KeyStoreJwtSigner.sign(OidcSessionManager.appContext, token, keystoreAlias)
            if (storedToken.refreshToken == null || signedToken == null || uri == null) {
                forwardingCallback.onResult(-1)
                DebugLog.getCurrentMethodName()
                return
            }
            // A parsed non-https endpoint ends the call with -16002, which is distinct from the
            // parse failure code -1.
            if ("https" != uri.scheme) {
                forwardingCallback.onResult(-16002)
                DebugLog.getCurrentMethodName()
                return
            }
            val cookieManager = try {
                CookieManager.getInstance()
            } catch (e: Exception) {
                resultEvent.setException(e)
                resultEvent.setMethodName(DebugLog.getCurrentMethodName())
                forwardingCallback.onResult(-14008)
                DebugLog.getCurrentMethodName()
                return
            }
            // As in getRpCookieValue, the pending callback is replaced only after every check has
            // passed.
            OidcSessionManager.pendingCallback = sessionCallback
            val cookieSyncCallback = CookieSyncCallback(
                sessionManager, cookieManager, resultEvent, forwardingCallback, stateId
            )
            // The legacy refresh task receives the signed token; CookieSyncCallback carries
            // stateId and the cookie manager for the result.
            OidcSessionManager.LegacyRefreshTokenTask(
                OidcSessionManager.appContext, uri, signedToken, cookieSyncCallback, resultEvent
            ).execute()
            DebugLog.getCurrentMethodName()
        }
    }

    /**
     * Refreshes the RP Cookie OTP.
     */
    fun refreshRpCookieOtp() {
        // Follows the same steps as logout, but with its own codes: -13001 when there is no
        // refresh token, -1 when signing or parsing fails, and -13002 when the scheme is not
        // https. It uses no cookie manager.
        dAccountAuthUseCase.also {
            it.authorizationManagerRepository.authorizationManager()
            val rpCookieOtpRefreshEndPointUri =
                when (it.currentEnvironment) {
                    // Development
                    ServerStage.DEVELOP -> it.resourcesRepository.getString(R.string.rpc_refresh_rp_cookie_otp_endpoint_uri_dev)
                    else -> null
                }
            // The result code is ignored, so cookieEvent is posted whether the refresh succeeds or
            // fails.
            val resultCallback = AppContextHolder.ResultCallback { _ -> _cookieEvent.value = Event(Unit) }
            val sessionManager = OidcSessionManager.getInstance(AppContextHolder.appContext)
            val resultEvent = DacEvent("rpc_refreshRPCookieOTP", 2)
            val requestEvent = DacEvent("rpc_refreshRPCookieOTP", 1)
            requestEvent.addParam("rpCookieOtpRefreshEndPointUri", rpCookieOtpRefreshEndPointUri)
            requestEvent.sendEvent(OidcSessionManager.appContext)
            val sessionCallback = SessionIntCallback(resultCallback, resultEvent)
            // This ForwardingIntCallback receives the early failure codes directly. On the task
            // path it is wrapped again by GuardedIntCallback together with stateId.
            val guardedCallback = ForwardingIntCallback(sessionCallback)
            val stateChanged = OidcSessionManager.requestCounter != OidcSessionManager.rpccHandlerToken
            val stateId = OidcSessionManager.nextRequestId()
            if (stateChanged) {
                OidcSessionManager.invokePendingCallback()
            }
            var uri: Uri? = null
            try {
                uri = if (TextUtils.isEmpty(rpCookieOtpRefreshEndPointUri)) {
                    Uri.parse("https://config.auth.example/aif/pub/rpapl/v1.0/refresh")
                } else {
                    Uri.parse(rpCookieOtpRefreshEndPointUri)
                }
            } catch (e: Exception) {
                resultEvent.setException(e)
                resultEvent.setMethodName(DebugLog.getCurrentMethodName())
            }
            // On this path the early returns write nothing to DebugLog, unlike the matching checks
            // in logout.
            val storedToken = OidcSessionManager.AuthStore.getInstance(OidcSessionManager.appContext).rpAuth
            if (storedToken.refreshToken == null) {
                guardedCallback.onResult(-13001)
                return
            }
            val aliasStore = KeystoreAliasStore.getInstance(OidcSessionManager.appContext)
            val lock = aliasStore.lock
            lock.lock()
            // The alias is read under the same lock and with the same default as in logout.
            val keystoreAlias = try {
                aliasStore.preferences.getString("current_keystore_alias", "dac_jwt_rsa_key_alias")
            } finally {
                lock.unlock()
            }
            val token = storedToken.refreshToken
            val signedToken = KeyStoreJwtSigner.sign(OidcSessionManager.appContext, token, keystoreAlias)
            if (storedToken.refreshToken == null || signedToken == null || uri == null) {
                guardedCallback.onResult(-1)
                return
            }
            if ("https" != uri.scheme) {
                guardedCallback.onResult(-13002)
                return
            }
            // Set only after the https check, so an earlier failure keeps the previously pending
            // callback.
            OidcSessionManager.pendingCallback = sessionCallback
            val refreshCallback = GuardedIntCallback(sessionManager, stateId, guardedCallback)
            // Starts the asynchronous refresh; its outcome reaches cookieEvent through
            // refreshCallback and the wrappers above.
            OidcSessionManager.RefreshTokenTask(
                OidcSessionManager.appContext, uri, signedToken, refreshCallback, resultEvent
            ).execute()
        }
    }
}
