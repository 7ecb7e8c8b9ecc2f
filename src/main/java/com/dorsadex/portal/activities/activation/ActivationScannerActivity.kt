/*
 * Hosts a CameraFragment that scans a code, decodes the hex text it returns and checks the fields
 * it holds. If the check passes, it stores the user id, domain and tenant in PortalSettings and
 * starts ActivationActivity with the login and password. The activation result is passed back
 * unchanged to this activity's caller. Pause, resume and back press are forwarded to the
 * fragment's presenter. A scan that fails the checks, or a camera error, finishes the activity
 * with an error.
 */
package com.dorsadex.portal.activities.activation

import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.activation.fragments.CameraFragment
import app.camera.CameraResultListener
import com.dorsadex.myonespan.R
import com.dorsadex.portal.activities.BaseActivity
import com.dorsadex.portal.utils.ActivityUtils
import com.dorsadex.portal.utils.PortalSettings

/**
 * Scans an activation code and starts the activation with the data it holds
 */
class ActivationScannerActivity : BaseActivity(), CameraResultListener {

    private var scannerFragment : CameraFragment? = null

    /**
     * The first decoded field has to equal this value.
     */
    private val expectedType = "02"
    private val activationRequestCode = 5001

    private val decodedPattern = "^[A-Fa-f0-9]+$"

    companion object {
        private val logTag = ActivationScannerActivity::class.java.name
    }

    private fun showScannerFragment(location: Int) {
        // The null check means the fragment is added at most once per activity instance.
        if (scannerFragment == null) {
            scannerFragment =
                CameraFragment()
            val transaction = supportFragmentManager
                .beginTransaction()
            transaction.add(location, scannerFragment!!)
            transaction.commit()
        }
    }

    private fun decodeHex(hexa: String): String {

        // Text with an odd length or with non-hex characters is returned unchanged, so the later
        // split runs on the raw text.
        if (hexa.length % 2 == 1 ||
            !Regex(decodedPattern).matches(hexa)) {
            Log.d(logTag, "Invalid hex string: \"$hexa\"")
            return hexa
        }

        val result = StringBuilder()
        var i = 0
        while (i < hexa.length) {
            val output = hexa.substring(i, i + 2)
            // Each pair of hex digits becomes one character; for example, "4142" gives "AB".
            result.append(output.toInt(16).toChar())
            i += 2
        }

        return result.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation_scanner)

        // Setup the toolbar
        ActivityUtils.setupToolbar(
                this,
                getString(R.string.fragment_login_scan_subtitle))

        // Add the Camera fragment
        showScannerFragment(R.id.activation_fragment_layout)
    }

    override fun onPause() {
        super.onPause()
        scannerFragment?.pausePresenter()
    }

    override fun onResume() {
        super.onResume()
        scannerFragment?.resumePresenter()
    }

    override fun onCameraResult(hexa: String) {

        // Use that code to login
        // type (02),username, userid, IDPDomain,password, ASG tenant
        val split = decodeHex(hexa)
                .split(";".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        // At least six fields are required, and any fields after the sixth are ignored. For
        // example, "02;a;7;d;p;t" splits into six fields and passes this check.
        if (split.size >= 6 && expectedType == split[0]) {
            try {
                // This is the first write, so an id that is not a number throws before any setting
                // is stored.
                PortalSettings.putInt(
                        this,
                        "ACTIVATED_USER_ID",
                        split[2].toInt())
                PortalSettings.putString(
                        this,
                        "DOMAIN",
                        split[3])
                PortalSettings.putString(
                        this,
                        "TENANT",
                        split[5])

                startActivityForResult(
                        ActivationActivity.createIntent(this, split[1], split[4]),
                        this.activationRequestCode)
                // Returning here skips the invalid-data error at the end of the method.
                return
            }
            catch (e: NumberFormatException) {
                // After the error is logged, the method goes on to finish with the invalid-data
                // error.
                Log.e(logTag, "userId: \"${split[2]}\" is not a parsable integer", e)
            }
        }

        ActivityUtils.finishWithError(this, this.getString(R.string.error_activation_invalid_data))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == activationRequestCode) {
            // Forwards ActivationActivity's result code and data to this activity's caller and
            // then closes.
            setResult(resultCode, data)
            finish()
        }
        else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Stops the scanner presenter before the default back handling finishes the activity.
        scannerFragment?.stopPresenter()
        super.onBackPressed()
    }

    override fun onCameraError(message: String)
    { ActivityUtils.finishWithError(this, message) }

}
