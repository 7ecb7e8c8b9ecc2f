/*
 * Shows the registration screen. onCreateView inflates the layout, sets the toolbar to the
 * activation title and connects the register button to the host's RegistrationListener. onAttach
 * stores the listener and onDetach clears it, and the click uses a safe call, so a tap while the
 * fragment is detached does nothing.
 */
package app.activation.fragments

import android.content.Context
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorsadex.myonespan.R
import com.dorsadex.portal.utils.ActivityUtils

/**
 * Shows the registration screen with a button to start the registration
 */
class RegistrationFragment : Fragment() {

    private var listener : RegistrationListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_registration, container, false)

        // Set the toolbar
        ActivityUtils.setupToolbar(
                (activity as AppCompatActivity), getString(R.string.activation_title), null)

        // register button
        val regButton = root.findViewById<FloatingActionButton>(R.id.register_button)
        // The listener is stored in onAttach, which the fragment lifecycle runs before
        // onCreateView.
        regButton.setOnClickListener { listener?.onRegisterClicked() }

        return root
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is RegistrationListener) {
            listener = context
        }
        else {
            // Attaching fails unless the host implements RegistrationListener; a null context
            // fails through the non-null assertion.
            throw RuntimeException("${context!!} must implement RegistrationListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface RegistrationListener  {
        fun onRegisterClicked()
    }
}
