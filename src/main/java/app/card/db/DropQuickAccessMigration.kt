/*
 * Migration that deletes the quick_access table; "if exists" keeps it from failing when the table
 * is absent.
 */
package app.card.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DropQuickAccessMigration(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("drop table if exists quick_access")
    }
}
