package util

/** The launch screen setting is the boot screen stored by AppPreferences. */
typealias LaunchScreen = app.util.BootScreen
