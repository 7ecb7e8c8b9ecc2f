package com.dorsadex.portal.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's own settings, kept in one SharedPreferences file: the activated login, the scanned
 * user id, domain and tenant, the environment, the EULA flag and the per-user fingerprint flag.
 */
class PortalSettings {

  companion object {
    private const val PREFERENCES = "portal_settings"
    private const val ACTIVATED_LOGIN = "ACTIVATED_LOGIN"
    private const val FINGERPRINT_ENABLED = "FINGERPRINT_ENABLED"

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun getStoredValue(context: Context, key: String): String? = preferences(context).getString(key, null)

    fun putString(context: Context, key: String, value: String?) {
      preferences(context).edit().putString(key, value).apply()
    }

    /** A missing value reads as -1, so callers keep their own fallback for it. */
    fun getInt(context: Context, key: String): Int = preferences(context).getInt(key, -1)

    fun putInt(context: Context, key: String, value: Int) {
      preferences(context).edit().putInt(key, value).apply()
    }

    fun getFlag(context: Context, key: String): Boolean = preferences(context).getBoolean(key, false)

    fun setFlag(context: Context, key: String, value: Boolean) {
      preferences(context).edit().putBoolean(key, value).apply()
    }

    fun remove(context: Context, key: String) {
      preferences(context).edit().remove(key).apply()
    }

    /** The login of the user the app works for, the identifier of its SDK account. */
    fun getActivatedLogin(context: Context): String? = getStoredValue(context, ACTIVATED_LOGIN)

    /** Fingerprint login is kept per user, under the flag's key followed by the login. */
    fun isFingerprintEnabled(context: Context): Boolean =
        getFlag(context, FINGERPRINT_ENABLED + getActivatedLogin(context))

    fun setFingerprintEnabled(context: Context, enabled: Boolean) =
        setFlag(context, FINGERPRINT_ENABLED + getActivatedLogin(context), enabled)
  }
}
