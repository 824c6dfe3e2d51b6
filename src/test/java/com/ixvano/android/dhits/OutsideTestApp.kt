package com.ixvano.android.dhits

import app.di.RemoteConfigEntryPoint
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The app's own Application (notification channels, analytics, databases) for tests of the parts
 * other apps and the system call, run without the DI graph: it gives ApiClient its one entry point.
 */
class OutsideTestApp : DhitsApplication(), GeneratedComponentManager<Any> {
    private val component = object : RemoteConfigEntryPoint, GeneratedComponent {
        override fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    }

    override fun generatedComponent(): Any = component
}
