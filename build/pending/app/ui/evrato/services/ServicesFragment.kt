package app.ui.evrato.services

import androidx.fragment.app.Fragment

/** Placeholder until the real screen compiles (see build/pending/README.md). */
class ServicesFragment : Fragment() {
    companion object {
        fun create(): ServicesFragment = ServicesFragment()
    }
}
