/*
 * Shared helpers for activities: ending with a success or error result, installing the toolbar and
 * filling its custom title views, and checking fingerprint support. The toolbar helpers find every
 * view by id, so they must run after the layout holding those views has been set.
 */
package com.dorsadex.portal.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.TypedValue
import android.widget.TextView
import com.dorsadex.myonespan.R

internal object ActivityUtils {

  fun finishWithResult(activity: Activity, intent: Intent? = null) {
    activity.setResult(Activity.RESULT_OK, intent)
    activity.finish()
  }

  fun finishWithError(activity: Activity, message: String) {
    val intent = Intent()
    intent.putExtra("ERROR_MESSAGE", message)
    // Result code 2 marks an error, distinct from RESULT_OK (-1) and RESULT_CANCELED (0). The
    // caller reads the text from the "ERROR_MESSAGE" extra.
    activity.setResult(2, intent)
    activity.finish()
  }

  fun setupToolbar(activity: AppCompatActivity, title: String, subtitle: String? = null) {
    activity.setSupportActionBar(activity.findViewById(R.id.toolbar) as Toolbar)
    val supportActionBar = activity.supportActionBar!!
    // The built-in title is hidden because setTitles writes into custom TextViews instead.
    supportActionBar.setDisplayShowTitleEnabled(false)
    setTitles(activity, title, subtitle)
  }

  fun isFingerprintAvailable(context: Context): Boolean {
    // FingerprintManager exists from API 23, so older devices report false. It also needs both
    // hardware and at least one enrolled fingerprint.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      val fm = context.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
      return fm.isHardwareDetected && fm.hasEnrolledFingerprints()
    } else {
      return false
    }
  }

  fun setTitles(activity: AppCompatActivity, title: String, subtitle: String?) {
    val titleView = activity.findViewById(R.id.app_bar_title) as TextView
    titleView.text = title
    (activity.findViewById(R.id.app_bar_subtitle) as TextView).text = subtitle
    (activity.findViewById(R.id.app_bar_subtitle_suffix) as TextView).text = if (subtitle != null) {
      activity.getString(R.string.fragment_login_account_subtitle)
    } else {
      ""
    }
    // getDimension already returns pixels, so the PX unit keeps the size from being scaled twice.
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(if (subtitle != null) R.dimen.text_app_title_user else R.dimen.text_app_title))
  }
}
