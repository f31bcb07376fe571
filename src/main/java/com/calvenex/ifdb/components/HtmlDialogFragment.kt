/*
 * Shows an AlertDialog whose body is an HTML string rendered into an inflated TextView, with an
 * optional title, a positive button and an optional negative button. All content comes from the
 * constructor arguments. onCreateDialog builds the view, converts the HTML and sets the title,
 * then hands the builder to addButtons before creating the dialog.
 */
package com.calvenex.ifdb.components

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.widget.TextView
import com.calvenex.ifdbapp.R

// The defaults give the no-argument constructor the platform restores the fragment with.
open class HtmlDialogFragment(private val title: String? = null, private val htmlString: String = "", val positiveButton: DialogButton = DialogButton("", null), private val negativeButton: DialogButton? = null) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored copy has lost its text and actions, so it closes without showing.
        if (savedInstanceState != null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(activity)
        // The !! throws if the fragment is not attached to an activity.
        val dialogView = activity!!.layoutInflater.inflate(R.layout.text_view_dialog, null)
        builder.setView(dialogView)

        val textview = dialogView.findViewById<TextView>(R.id.tv_dialog_textview)
        // The two-argument overload with FROM_HTML_MODE_LEGACY needs API 24, the first level above
        // M. Older levels use the one-argument form.
        textview.text = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
        }
        else {
            Html.fromHtml(htmlString)
        }

        if (title != null) {
            builder.setTitle(title)
        }

        addButtons(builder)

        return builder.create()
    }

    /**
     * The positive button is always added, even with an empty title and a null action. After
     * either button's listener runs, the AlertDialog closes itself.
     */
    private fun addButtons(builder: AlertDialog.Builder) {
        // Positive button
        builder.setPositiveButton(positiveButton.title, { dialog, which ->
            this.positiveButton.action?.run()
        })

        // Negative button: without an action it just closes the dialog
        negativeButton?.let {
            // Since run() returns Unit, dismiss is reached only when action is null.
            builder.setNegativeButton(it.title, { dialog, which ->
                it.action?.run() ?:
                this.dismiss()
            })
        }
    }
}
