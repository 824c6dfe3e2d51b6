/*
 * Exposes the current_data table read-only to other apps through two content URIs, admitting a
 * caller only when the SHA-256 digest of its single signing certificate is one of a fixed set of
 * hex strings. The digest is recomputed on every query. A missing calling package, more than one
 * signer, an unknown package or a missing algorithm each give a null hash, which fails the check
 * with a SecurityException. Insert, update and delete change nothing and report no URI or zero
 * rows.
 */
package com.ixvano.android.dhits.provider

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import app.database.ContentProviderDb
import app.database.CurrentDataTable
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class DhitsContentProvider : ContentProvider() {
  /**
   * Both paths sit under one authority; any other URI gives NO_MATCH, which query and getType
   * reject with IllegalArgumentException.
   */
  private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
    addURI(
      "com.ixvano.android.dhits.provider",
      "content_provider/current_data",
      CONTENT_CURRENT_DATA
    )
    addURI(
      "com.ixvano.android.dhits.provider",
      "content_provider/dag_current_data",
      CONTENT_DAG_CURRENT_DATA
    )
  }

  /**
   * Assigned only in onCreate when a Context is available; query reads it after the signature
   * check.
   */
  private lateinit var mDb: ContentProviderDb

  override fun onCreate(): Boolean {
    val ctx = context
    if (ctx != null) {
      mDb = ContentProviderDb.getInstance(ctx)
    }
    return true
  }

  override fun query(
    uri: Uri, projection: Array<out String>?, selection: String?,
    selectionArgs: Array<String>?, sortOrder: String?
  ): Cursor? {
    val callPackage = callingPackage
    val ctx = context
    if (ctx != null) {
      // SHA-256 fingerprint of the caller's signing certificate, only when it has exactly one signer
      val signatureHash = if (callPackage != null) {
        try {
          val signatures =
            ctx.packageManager.getPackageInfo(callPackage, PackageManager.GET_SIGNATURES).signatures
          if (signatures.size == 1) {
            val cert = signatures[0].toByteArray()
            val digest = try {
              MessageDigest.getInstance("SHA-256").digest(cert)
            } catch (e: NoSuchAlgorithmException) {
              null
            }
            if (digest != null) {
              val builder = StringBuilder()
              // Each byte becomes two uppercase hex digits, for example byte 0x0A gives "0A", so
              // the 32-byte digest becomes a 64-character string in the same form as the
              // partnerHashes entries.
              for (b in digest) {
                builder.append(String.format("%02X", b))
              }
              builder.toString()
            } else {
              null
            }
          } else {
            null
          }
        } catch (e: PackageManager.NameNotFoundException) {
          null
        }
      } else {
        null
      }
      val partnerHashes = arrayListOf(
        "CDCAA64BBDA3B2ADC4428F020FC2BA8B5521C11697D300A3641D2147235B92A6",
        "B7679208E60545099F8B95CA0AA8E57CDB2DF8277886D7998B643F101DF95F84",
        "183CA68E27A2222FDE2D463DE7A16DA3FCF1DA808DFC42DE1326C8F63F6194D3",
        "32D11F653567D12134EFF62DD584D0201531ACD2FF56EBE42A4F814BBBE8B4D9"
      )
      // A null hash is never in the list, so every failure path above ends in rejection here.
      if (!partnerHashes.contains(signatureHash)) {
        throw SecurityException("Calling package is not a partner application.($callPackage)")
      }
    }
    // Both URIs read the same table: one through CurrentDataTable.queryAll, the other with a raw
    // SELECT of all columns.
    return when (uriMatcher.match(uri)) {
      CONTENT_CURRENT_DATA -> CurrentDataTable().queryAll(mDb)
      CONTENT_DAG_CURRENT_DATA -> mDb.rawQuery("SELECT * FROM current_data")
      else -> throw IllegalArgumentException("Unknown URI $uri")
    }
  }

  override fun getType(uri: Uri): String? {
    return when (uriMatcher.match(uri)) {
      // Both matches share one MIME type because they return rows of the same table.
      CONTENT_CURRENT_DATA, CONTENT_DAG_CURRENT_DATA -> CurrentDataTable.CONTENT_TYPE
      else -> throw IllegalArgumentException("Unknown URI $uri")
    }
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri? {
    // insert is not implemented for this provider.
    return null
  }

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
    // delete is not implemented for this provider.
    return 0
  }

  override fun update(
    uri: Uri, values: ContentValues?, selection: String?,
    selectionArgs: Array<String>?
  ): Int {
    // update is not implemented for this provider.
    return 0
  }

  private companion object {
    const val CONTENT_CURRENT_DATA = 1
    const val CONTENT_DAG_CURRENT_DATA = 2
  }
}
