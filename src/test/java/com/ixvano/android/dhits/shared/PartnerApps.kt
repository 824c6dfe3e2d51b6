package com.ixvano.android.dhits.shared

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.security.MessageDigestSpi
import java.security.Provider
import java.security.Security

/**
 * Test helper: other apps installed beside this one. A partner's signing certificate can't be had,
 * so while [PartnerApps.install] is in force a stand-in certificate hashes (SHA-256) to the first
 * partner fingerprint the app lists; every other input hashes as the JDK does.
 */
object PartnerApps {
    private const val PARTNER_FINGERPRINT = "CDCAA64BBDA3B2ADC4428F020FC2BA8B5521C11697D300A3641D2147235B92A6"
    private val partnerCertificate = "partner certificate".toByteArray()
    private val provider = object : Provider("PartnerCertificate", "1.0", "SHA-256 of the partner stand-in certificate") {
        init {
            putService(object : Service(this, "MessageDigest", "SHA-256", PartnerDigest::class.java.name, null, null) {
                override fun newInstance(constructorParameter: Any?): Any = PartnerDigest()
            })
        }
    }

    class PartnerDigest : MessageDigestSpi() {
        private val input = ByteArrayOutputStream()
        override fun engineUpdate(input: Byte) = this.input.write(input.toInt())
        override fun engineUpdate(input: ByteArray, offset: Int, len: Int) = this.input.write(input, offset, len)
        override fun engineReset() = input.reset()
        override fun engineGetDigestLength() = 32
        override fun engineDigest(): ByteArray {
            val bytes = input.toByteArray().also { input.reset() }
            if (bytes.contentEquals(partnerCertificate)) {
                return PARTNER_FINGERPRINT.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            }
            return MessageDigest.getInstance("SHA-256", "SUN").digest(bytes)
        }
    }

    fun install() {
        Security.insertProviderAt(provider, 1)
    }

    fun uninstall() {
        Security.removeProvider(provider.name)
    }

    /** Installs [packageName] under [uid], signed by a partner or by an unknown signer. */
    fun addPackage(context: Context, packageName: String, uid: Int, partner: Boolean) {
        val info = PackageInfo().apply {
            this.packageName = packageName
            @Suppress("DEPRECATION")
            signatures = arrayOf(Signature(if (partner) partnerCertificate else "unknown signer".toByteArray()))
            applicationInfo = ApplicationInfo().also { it.uid = uid; it.packageName = packageName }
        }
        shadowOf(context.packageManager).installPackage(info)
        shadowOf(context.packageManager).setPackagesForUid(uid, packageName)
    }
}
