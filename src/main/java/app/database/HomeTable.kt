package app.database

/**
 * Table interface for the home operations.
 */
internal class HomeTable : Table() {
    /**
     * Overrides only tableName.
     */
    override val tableName: String = "home"
}
