/*
 * Base for dialogs that span the full screen width. onCreateDialog builds a dialog with no title,
 * onStart widens its window, and onDestroyView calls the subclass's clearViewCache so that it can
 * drop view references when the view goes away.
 */
package app.activation.fragments

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.Window
import android.view.WindowManager

abstract class MatchWidthDialogFragment : DialogFragment() {

    /**
     * Called from onDestroyView, after the dialog's view has been destroyed.
     */
    abstract fun clearViewCache()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = Dialog(this.activity!!)
        val window = dialog.window

        // Android requires requestFeature to run before any content is set on the window, so it
        // runs here, while the dialog is being created.
        window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    // Stretch the dialog over the full width and let its height wrap the content
    override fun onStart() {

        super.onStart()

        val params = this.dialog.window!!.attributes
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        this.dialog.window!!.attributes = params

    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
