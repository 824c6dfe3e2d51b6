/*
 * Provides a fragment property delegate that keeps a value only while the fragment's view exists.
 * On the fragment's onCreate it starts observing viewLifecycleOwnerLiveData. It attaches a destroy
 * listener to each new view lifecycle that clears the value, and it stops observing on the
 * fragment's onDestroy. Reading the property when no value is held throws, so it must be set after
 * each view is created. Three top-level functions all build the same delegate.
 */
package com.ixvano.android.dhits.ui

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

@MainThread
fun <T> Fragment.autoClearedValue(): AutoClearedValue<T> = AutoClearedValue(this)

@MainThread
@JvmName("autoClearedValueOf")
fun <T> autoClearedValue(fragment: Fragment): AutoClearedValue<T> = AutoClearedValue(fragment)

@MainThread
fun <T> Fragment.autoCleared(): AutoClearedValue<T> = AutoClearedValue(this)

/**
 * Fragmentのビューが破棄されるときに保持している値を捨てるプロパティ。ビューの外で読むと例外になる。
 */
class AutoClearedValue<T>(val fragment: Fragment) : ReadWriteProperty<Fragment, T> {
    private var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // Each new view lifecycle gets its own destroy observer; a null owner, posted when the
            // view goes away, is skipped.
            val viewLifecycleOwnerObserver = Observer<LifecycleOwner?> { owner ->
                owner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        value = null
                    }
                })
            }

            override fun onCreate(owner: LifecycleOwner) {
                // observeForever is not bound to any lifecycle, so the removeObserver in onDestroy
                // is what unregisters it.
                fragment.viewLifecycleOwnerLiveData.observeForever(viewLifecycleOwnerObserver)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.removeObserver(viewLifecycleOwnerObserver)
            }
        })
    }

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        return value ?: throw IllegalStateException("should never call auto-cleared-value get when it might not be available")
    }

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}
