package ir.mimelin.android.ui.profile.view

import androidx.fragment.app.Fragment

/** Placeholder until the real profile tab compiles (see build/pending/README.md). */
class ProfileFragment : Fragment() {
    fun showPage(section: Int) {}

    companion object {
        fun newInstance(): ProfileFragment = ProfileFragment()
    }
}
