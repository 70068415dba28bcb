/*
 * Runs body inside a SQLite transaction and marks it successful only if body returns normally. An
 * exception skips setTransactionSuccessful, so endTransaction rolls the work back.
 */
package app.database.transaction

import android.database.sqlite.SQLiteDatabase

inline fun <T> SQLiteDatabase.transaction(exclusive: Boolean = true, body: SQLiteDatabase.() -> T): T {
    if (exclusive) {
        beginTransaction()
    } else {
        beginTransactionNonExclusive()
    }

    return try {
        body()
            .also { setTransactionSuccessful() }
    } finally {
        endTransaction()
    }
}
