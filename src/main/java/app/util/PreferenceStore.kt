package app.util

/** The settings store: AppPreferences' companion, imported under its own name. */
typealias PreferenceStore = AppPreferences.PreferenceStore
