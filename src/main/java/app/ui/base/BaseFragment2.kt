package app.ui.base

import android.os.Bundle
import android.view.View
import me.yokeyword.fragmentation.ISupportFragment

/**
 * A BaseFragment that a BaseFragmentationActivity stacks (loadRootFragment, startFragment); its views
 * are set up in setupViews, after initViews and initView.
 */
abstract class BaseFragment2 : BaseFragment(), ISupportFragment {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews(view)
    }

    open fun setupViews(view: View) {}
}
