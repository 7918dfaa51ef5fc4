package ir.mimelin.android.ui.status.serverdown.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import ir.mimelin.android.R

/**
 * The page MainActivity shows instead of the tabs while the remote config says the service is
 * down: nothing to do here but wait.
 */
class ServerDownFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_server_down, container, false)

    companion object {
        fun newInstance(): ServerDownFragment = ServerDownFragment()
    }
}
