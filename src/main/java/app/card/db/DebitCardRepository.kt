/*
 * Provides card storage through a Room database. The constructor builds the database once for each
 * repository instance, and each override passes its arguments on to the DebitCard DAO.
 */
package app.card.db

import android.content.Context

import androidx.room.Room

import app.card.model.DebitCard

import ir.mimelin.android.data.database.AppDatabase

class DebitCardRepository : CardRepository {

    private var database: AppDatabase? = null

    constructor(context: Context, dbName: String) {
        if (database == null) {
            synchronized(AppDatabase::class.java) {
                if (database == null) {
                    // Queries may run on the main thread, so a slow query can block the UI.
                    // Upgrades 2→3 and 4→5 use the registered migrations. Any upgrade with no
                    // registered path drops and recreates the tables, so stored cards are lost.
                    database = Room.databaseBuilder(
                        context,
                        AppDatabase::class.java,
                        dbName
                    )
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .addMigrations(DropQuickAccessMigration(2, 3))
                        .addMigrations(DebitCardTableMigration(4, 5))
                        .build()

                }
            }
        }
    }

    override fun getCards(ownsTheCard: Boolean): MutableList<DebitCard> {
        // If the database is null, this returns an empty list rather than null.
        return database?.debitCardDao()?.getCards(ownsTheCard) ?: mutableListOf()
    }

    override fun insertCards(vararg card: DebitCard) {
        database?.debitCardDao()?.insertCards(*card)
    }

    override fun updateCard(card: DebitCard) {
        database?.debitCardDao()?.updateCard(card)
    }

    override fun deleteCards(vararg card: DebitCard) {
        database?.debitCardDao()?.deleteCards(*card)
    }
}
