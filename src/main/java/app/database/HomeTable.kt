package app.database

/**
 * Table interface for the home operations.
 */
internal class HomeTable : Table() {

    // column names
    val userId: String get() = "user_id"
    val type: String get() = "type"
    val json: String get() = "json"

    fun createTable(): String = "CREATE TABLE $tableName(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "${userId} INTEGER, " +
            "${type} INTEGER, " +
            "${json} TEXT);"
    /**
     * No update column: the timestamp helpers stamp nothing here.
     */
    override val tableName: String = "home"
}
