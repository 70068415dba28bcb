/*
 * Typed Cursor readers that return null for an SQL NULL column. Each one checks isNull first and
 * otherwise delegates to the matching getter.
 */
package app.database

import android.database.Cursor

@Suppress("unused")
fun Cursor.getStringOrNull(index: Int): String? = when {
    // Checked before reading, because the primitive getters return non-nullable types and cannot
    // report NULL themselves.
    isNull(index) -> null
    else -> getString(index)
}

@Suppress("unused")
fun Cursor.getShortOrNull(index: Int): Short? = when {
    isNull(index) -> null
    else -> getShort(index)
}

@Suppress("unused")
fun Cursor.getIntOrNull(index: Int): Int? = when {
    isNull(index) -> null
    else -> getInt(index)
}

@Suppress("unused")
fun Cursor.getLongOrNull(index: Int): Long? = when {
    isNull(index) -> null
    else -> getLong(index)
}

@Suppress("unused")
fun Cursor.getFloatOrNull(index: Int): Float? = when {
    isNull(index) -> null
    else -> getFloat(index)
}

@Suppress("unused")
fun Cursor.getDoubleOrNull(index: Int): Double? = when {
    isNull(index) -> null
    else -> getDouble(index)
}

@Suppress("unused")
fun Cursor.getBlobOrNull(index: Int): ByteArray? = when {
    isNull(index) -> null
    else -> getBlob(index)
}
