/*
 * Reads and writes the debit card rows that AppDatabase holds; each call blocks on the caller's
 * thread until Room finishes.
 */
package ir.mimelin.android.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.card.model.DebitCard

@Dao
interface DebitCardDao {
    @Query("SELECT * FROM DebitCard WHERE owns_the_card = :ownsTheCard")
    fun getCards(ownsTheCard: Boolean): MutableList<DebitCard>

    /**
     * A card whose primary key is already stored replaces that row instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCards(vararg card: DebitCard)

    @Update
    fun updateCard(card: DebitCard)

    @Delete
    fun deleteCards(vararg card: DebitCard)
}
