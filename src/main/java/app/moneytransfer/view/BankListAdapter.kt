/*
 * RecyclerView adapter that shows each Bank in banks as a data-bound cover item, loading its cover
 * image with Glide over a position-chosen placeholder and sizing every item to a fifth of the
 * display width. Items marked soon also show a badge.
 */
package app.moneytransfer.view

import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemBankCoverBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.moneytransfer.view.Bank

class BankListAdapter(itemTextCutList: List<Bank>) :
    RecyclerView.Adapter<BankListAdapter.BankViewHolder>() {

    /**
     * Read on every count and bind; assigning a new list does not notify the adapter here.
     */
    var banks: List<Bank> = itemTextCutList

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BankViewHolder {
        val binding = ItemBankCoverBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BankViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return banks.size
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside 0 until banks.size.
     */
    fun getBank(i: Int): Bank {
        return banks[i]
    }

    override fun onBindViewHolder(holder: BankViewHolder, i: Int) {
        val bank = getBank(i)

        holder.binding.bank = bank
        // The badge is shown for 'soon' banks and hidden otherwise.
        if (bank.isSoon) {
            holder.binding.soon.visibility = View.VISIBLE
        } else {
            holder.binding.soon.visibility = View.GONE
        }

        // Placeholders are picked by list position, not by bank. res has six entries, so positions
        // past the sixth reuse them in turn.
        val res = listOf(
            R.drawable.sadad_black,
            R.drawable.sadad_whiteee,
            R.drawable.ic_pasargad_bank_black,
            R.drawable.ic_melli_bank,
            R.drawable.ic_mellat_bank_black,
            R.drawable.ic_meli_black
        )

        val view = holder.binding.root
        // Position 7 gives 7 % 6 = 1, so the second placeholder is used; DATA keeps the fetched
        // source data in the disk cache.
        Glide.with(view.context)
            .load(bank.imageCover)
            .placeholder(res[i % res.size])
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(holder.binding.image)


        // each item takes a fifth of the screen width
        val displayMetrics = DisplayMetrics()
        (view.context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // A 1080-pixel-wide display gives 216; if the context is not an Activity the metrics stay
        // zero and the width becomes 0.
        val width = displayMetrics.widthPixels / 5

        val params = view.layoutParams
        params.width = width
        // Assigning the params back, not only mutating them, makes the view request a new layout
        // with the new width.
        view.layoutParams = params

        holder.binding.txtBank.text = bank.title
    }

    inner class BankViewHolder constructor(val binding: ItemBankCoverBinding) :
        RecyclerView.ViewHolder(binding.root)
}
