package com.ixvano.android.dhits.ui

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment

/**
 * Must be called on the main thread. The value is bound to this fragment.
 */
@MainThread
fun <T> Fragment.autoClearedValue(): AutoClearedValue<T> = AutoClearedValue(this)
