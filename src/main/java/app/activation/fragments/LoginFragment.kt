/*
 * Shows the toolbar with the activated login and forwards a tap on the OTP button to the hosting
 * activity. The host must implement LoginListener; onAttach stores it and onDetach clears it, so
 * the button handler depends on the fragment being attached. The toolbar text is the stored
 * activated login, or "unknown" when none is stored, passed through
 * StatusMessages.formatUserIdentifier.
 */
package app.activation.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorsadex.myonespan.R
import com.dorsadex.portal.utils.ActivityUtils
import com.dorsadex.portal.utils.PortalSettings
import com.dorsadex.portal.utils.StatusMessages

/**
 * Shows the activated account and lets the user request an OTP
 */
class LoginFragment : Fragment() {

    private var listener : LoginListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is LoginListener) {
            listener = context
        }
        else {
            // A host that does not implement LoginListener stops the attach at once; a null
            // context also ends here, through the non-null assertion.
            throw RuntimeException("${context!!} must implement LoginListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Compute the user display for the toolbar
        var userId = PortalSettings.getActivatedLogin(this.context!!) ?: "unknown"
        userId = StatusMessages.formatUserIdentifier(userId)
        ActivityUtils.setupToolbar(
                (activity as AppCompatActivity), userId,
                getString(R.string.fragment_login_account_title))

        // The click uses the listener stored in onAttach, which stays set until onDetach.
        view.findViewById<View>(R.id.otp_button)
            .setOnClickListener { listener!!.onOtpRequested() }
    }

    interface LoginListener  {
        fun onOtpRequested()
    }
}
