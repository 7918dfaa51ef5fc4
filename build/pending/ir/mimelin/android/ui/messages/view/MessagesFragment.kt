package ir.mimelin.android.ui.messages.view

import androidx.fragment.app.Fragment

/** Placeholder until the real messages tab compiles (see build/pending/README.md). */
class MessagesFragment : Fragment() {
    companion object {
        fun newInstance(): MessagesFragment = MessagesFragment()
    }
}
