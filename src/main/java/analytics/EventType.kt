package analytics

/** Parameter keys by the kind of event they describe. */
object EventType {
    /** A setting's new value. */
    @JvmField
    val SETTING = ArgKey.settingValue
}
