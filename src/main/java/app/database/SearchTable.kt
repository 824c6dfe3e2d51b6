/*
 * Names the search table and its user_id, type and json columns; no update column is stamped.
 */
package app.database

class SearchTable : Table() {

    // column names
    val userId: String get() = "user_id"
    val type: String get() = "type"
    val json: String get() = "json"
    override val tableName: String get() {
        return "search"
    }
}
