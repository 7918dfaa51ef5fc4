package ir.mimelin.android.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import app.card.model.DebitCard

/**
 * The device's database: the debit cards. Version 5 is the schema that DebitCardTableMigration
 * builds.
 */
@Database(entities = [DebitCard::class], version = 5, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun debitCardDao(): DebitCardDao
}
