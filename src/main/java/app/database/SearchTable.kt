package app.database

/**
 * No update column, so the timestamp helpers stamp nothing here.
 */
class SearchTable : Table() {
    override fun getTableName(): String {
        return "search"
    }
}
