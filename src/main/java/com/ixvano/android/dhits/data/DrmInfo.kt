/*
 * Immutable bundle of five values, with generated equality, hashing and copy.
 */
package com.ixvano.android.dhits.data

data class DrmInfo(
    val type: String,
    val server: String,
    val authHeader: List<String>,
    val stream: String,
    val atpToken: String
)
