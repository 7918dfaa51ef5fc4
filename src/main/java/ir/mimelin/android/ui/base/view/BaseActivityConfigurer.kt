package ir.mimelin.android.ui.base.view

import e.j.b.x.j_2

/**
 * Function object, so it can be passed wherever a (j_2.b) -> Unit is expected.
 */
object BaseActivityConfigurer : (j_2.b) -> Unit {
    override operator fun invoke(config: j_2.b) {
        config.apply {
            f(3L)
        }
    }
}
