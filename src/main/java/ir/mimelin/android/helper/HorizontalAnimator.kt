package ir.mimelin.android.helper

import me.yokeyword.fragmentation.anim.FragmentAnimator

/** Fragments slide in from the side and slide out to the other side; back reverses it. */
class HorizontalAnimator : FragmentAnimator(
    android.R.anim.slide_in_left, android.R.anim.slide_out_right,
    android.R.anim.slide_in_left, android.R.anim.slide_out_right
)
