/*
 * Runs account activation for the login and password carried in its starting intent and shows the
 * results of the work done by ActivationPresenterImpl. onCreate builds and initializes the
 * presenter, and the first onResume reads the extras and calls activate a single time. The
 * presenter reports back through the ActivationView methods: snackbars for messages and errors,
 * then finishing with a result on success or with an error on failure. createIntent builds the
 * starting intent with the LOGIN and PASSWORD extras.
 */
package com.dorsadex.portal.activities.activation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dorsadex.myonespan.R
import com.dorsadex.portal.activities.MvpActivity
import com.dorsadex.portal.utils.ActivityUtils
import com.dorsadex.portal.utils.StatusMessages

class ActivationActivity : MvpActivity<ActivationPresenter>(), ActivationView {

    /**
     * A null message is shown as an empty snackbar.
     */
    override fun showError(message: String?) {
        StatusMessages.showSnackbar(this,
                findViewById<View>(R.id.activation_layout),
                message ?: "",
                StatusMessages.StatusType.ERROR)
    }

    override fun finishWithError(message: String)
    { ActivityUtils.finishWithError(this, message); }

    override fun showMessage(message: String)
    {
        StatusMessages.showSnackbar(this,
            findViewById<View>(R.id.activation_layout),
            message,
            StatusMessages.StatusType.SUCCESS)
    }

    override fun onActivationSuccess()
    {
        ActivityUtils.finishWithResult(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation)

        // Setup the toolbar
        ActivityUtils.setupToolbar(
                this,
                getString(R.string.activation_title))

        // Initialize the presenter
        setPresenter(ActivationPresenterImpl(this, this.applicationContext))
        // The activity lifecycle runs onCreate before onResume, so initialize always runs before
        // the activate call in onResume.
        presenter.initialize()
    }

    /** Set at the first resume, so that returning to this activity does not activate again. */
    private var activationStarted = false

    override fun onResume() {
        super.onResume()
        // The flag exists only in this instance and is not saved in the instance state, so a
        // recreated activity starts again from false.
        if (activationStarted) return
        activationStarted = true

        val login = intent.getStringExtra(LOGIN_KEY)
        val password = intent.getStringExtra(PASSWORD_KEY)
        // Runs once, at the first resume, once the presenter is attached; missing extras are
        // passed as null.
        presenter?.activate(login, password)
    }

    companion object {
        private const val LOGIN_KEY = "LOGIN"
        private const val PASSWORD_KEY = "PASSWORD"

        /**
         * The extra keys match the ones onResume reads back.
         */
        fun createIntent(context: Context, login: String, password: String): Intent {
            val intent = Intent(context, ActivationActivity::class.java)
            intent.putExtra(LOGIN_KEY, login)
            intent.putExtra(PASSWORD_KEY, password)
            return intent
        }
    }
}
