/*
 * Room migration that rebuilds the DebitCard table with the schema the entity expects. It runs
 * four steps in order: create new_DebitCard, copy the rows, drop the old table, rename the new
 * one.
 */
package app.card.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class DebitCardTableMigration(startVersion: Int, endVersion: Int) :
    Migration(startVersion, endVersion) {
    // Recreates the DebitCard table and copies the existing rows into it
    override fun migrate(database: SupportSQLiteDatabase) {
        // Text columns are NOT NULL with '' defaults and the expiry columns stay nullable. The
        // three integer flags have no default, so every copied row must carry them.
        database.execSQL(
            """CREATE TABLE new_DebitCard (
    id TEXT PRIMARY KEY NOT NULL,
    card_number TEXT NOT NULL DEFAULT '',
    bank_name TEXT NOT NULL DEFAULT '',
    owner_name TEXT NOT NULL DEFAULT '',
    cvv2 TEXT NOT NULL DEFAULT '',
    exp_month TEXT,
    exp_year TEXT,
    owns_the_card INTEGER  NOT NULL,
    iban TEXT NOT NULL DEFAULT '',
    nick_name TEXT NOT NULL DEFAULT '',
    favorite INTEGER NOT NULL,
    uploaded INTEGER NOT NULL 
)""".trimIndent()
        )
        // Columns are named on both sides, so their order may differ between the two tables. A
        // NULL in a NOT NULL column makes the insert fail, because SQLite applies a default only
        // when the column is omitted.
        database.execSQL(
            """INSERT INTO new_DebitCard (id, card_number, bank_name, owner_name, cvv2, exp_month, exp_year, owns_the_card, iban, nick_name, favorite, uploaded)
SELECT id, card_number, bank_name, owner_name, cvv2, exp_month, exp_year, owns_the_card, iban, nick_name, favorite, uploaded FROM DebitCard""".trimIndent()
        )
        // Dropping only after the copy keeps the rows. The rename then gives the new table the
        // name the entity declares.
        database.execSQL("DROP TABLE DebitCard")
        database.execSQL("ALTER TABLE new_DebitCard RENAME TO DebitCard")
    }
}
