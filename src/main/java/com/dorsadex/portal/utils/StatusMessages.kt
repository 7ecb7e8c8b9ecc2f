/*
 * Builds user-facing feedback: list and accept dialogs, snackbars, error texts, and a display form
 * of user identifiers. Clicks in a list dialog go through ClickHandler to a plain Kotlin function.
 * The decline button of the accept dialog uses the shared DismissClickListener. Each show method
 * displays its UI at once.
 */
package com.dorsadex.portal.utils

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.view.View
import com.dorsadex.myonespan.R
import com.dorsadex.portal.network.NoConnectivityException
import javax.net.ssl.SSLPeerUnverifiedException

internal object StatusMessages {

  fun showListDialog(context: Context,
                     titleRes: Int,
                     items: List<String>,
                     itemClickListener: (Any, Int) -> Unit): Dialog {
    // The callback gets the DialogInterface, typed as Any, and the index of the chosen row in
    // items.
    return AlertDialog.Builder(context).setTitle(titleRes).setItems(items.toTypedArray(), ClickHandler(itemClickListener)).show()
  }

  fun showAcceptDialog(context: Context,
                       message: String,
                       acceptClickListener: DialogInterface.OnClickListener): Dialog {
    return AlertDialog
        .Builder(context)
        .setMessage(message)
        .setPositiveButton(R.string.dialog_btn_accept, acceptClickListener)
        .setNegativeButton(R.string.dialog_btn_decline, DismissClickListener).show()
  }

  /**
   * Only the thrown type itself is checked, not its cause. A wrapped NoConnectivityException
   * therefore still yields the unknown-error text.
   */
  fun getErrorMessage(context: Context, error: Throwable): String {
    var message = context.getString(R.string.error_unknown)
    if (error is NoConnectivityException) {
      message = context.getString(R.string.error_connectivity)
    } else if (error is SSLPeerUnverifiedException) {
      message = context.getString(R.string.error_ssl_pinning)
    }
    return message
  }

  fun formatUserIdentifier(userIdentifier: String): String {
    var userIdForDisplay = userIdentifier
    val underscoreIndex = userIdentifier.indexOf("_")
    if (underscoreIndex > 0) {
      userIdForDisplay = "${userIdentifier.substring(0,
          underscoreIndex)}@${userIdentifier.substring(underscoreIndex + 1)}"
    } else {
      // With no underscore, or with one at index 0, every dot and underscore turns into a space,
      // for example "_a.b" becomes " a b".
      userIdForDisplay = userIdentifier.replace("[._]".toRegex(), " ")
    }
    return userIdForDisplay
  }

  fun showSnackbar(context: Context, view: View?, message: String, severity: StatusType) {
    assert(view != null)
    val snackbar = Snackbar.make(view!!, message, Snackbar.LENGTH_LONG)
    snackbar.setAction("Action", null)
    // Only ERROR gets the error background, while NORMAL and SUCCESS share the default one.
    snackbar.view.background = ContextCompat.getDrawable(context, if (severity == StatusType.ERROR) R.drawable.background_snackbar_error else R.drawable.background_snackbar)
    snackbar.show()
  }

  /** Hands a list dialog's click, the dialog and the chosen row, to the caller's function. */
  private class ClickHandler(private val handler: (Any, Int) -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = handler(dialog, which)
  }

  /**
   * A single shared instance serves every accept dialog, since it holds no state.
   */
  private object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
      dialog.dismiss()
    }
  }

  enum class StatusType {
    NORMAL, SUCCESS, ERROR
  }
}
