package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Lets only partner applications drive the app from outside: the caller's single signing
 * certificate must have one of the partner SHA-256 fingerprints (the same list the content
 * provider checks).
 */
class CallerVerifier {

    /** Throws SecurityException unless the activity was started by a partner application. */
    fun verify(context: Activity) {
        // A referrer the intent carries (EXTRA_REFERRER, EXTRA_REFERRER_NAME) is set by the caller
        // itself, so only the one the system records counts.
        val caller = context.callingPackage ?: context.referrer?.takeIf {
            it.scheme == "android-app" && !context.intent.hasExtra(Intent.EXTRA_REFERRER) &&
                !context.intent.hasExtra(Intent.EXTRA_REFERRER_NAME)
        }?.host
        if (!isPartner(context, caller)) {
            throw SecurityException("Calling package is not a partner application.($caller)")
        }
    }

    /** Whether the package has exactly one signer whose fingerprint is a partner's. */
    fun isPartner(context: Context, packageName: String?): Boolean {
        val hash = signatureHash(context, packageName ?: return false) ?: return false
        return PARTNER_HASHES.contains(hash)
    }

    @Suppress("DEPRECATION")
    private fun signatureHash(context: Context, packageName: String): String? {
        val signatures = try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
        } catch (e: PackageManager.NameNotFoundException) {
            null
        } ?: return null
        if (signatures.size != 1) return null
        val digest = try {
            MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())
        } catch (e: NoSuchAlgorithmException) {
            return null
        }
        return digest.joinToString("") { String.format("%02X", it) }
    }

    companion object {
        @JvmStatic
        val instance = CallerVerifier()

        private val PARTNER_HASHES = listOf(
            "CDCAA64BBDA3B2ADC4428F020FC2BA8B5521C11697D300A3641D2147235B92A6",
            "B7679208E60545099F8B95CA0AA8E57CDB2DF8277886D7998B643F101DF95F84",
            "183CA68E27A2222FDE2D463DE7A16DA3FCF1DA808DFC42DE1326C8F63F6194D3",
            "32D11F653567D12134EFF62DD584D0201531ACD2FF56EBE42A4F814BBBE8B4D9"
        )
    }
}
