package com.ixvano.android.dhits

import app.di.RemoteConfigEntryPoint
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager

/**
 * The app's own Application (notification channels, analytics, databases) for tests of the parts
 * other apps and the system call, run without the DI graph: it gives ApiClient its one entry point
 * and starts Firebase the way the build's google-services values would.
 */
class OutsideTestApp : DhitsApplication(), GeneratedComponentManager<Any> {
    private val component = object : RemoteConfigEntryPoint, GeneratedComponent {
        override fun remoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    }

    override fun generatedComponent(): Any = component

    override fun onCreate() {
        if (FirebaseApp.getApps(this).isEmpty()) {
            try {
                FirebaseApp.initializeApp(this, FirebaseOptions.Builder()
                    .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("dhits").setGcmSenderId("1").build())
            } catch (e: IllegalStateException) {
                // Crashlytics refuses to start without the build id its Gradle plugin adds; the
                // default app is set up all the same.
            }
        }
        super.onCreate()
    }
}
