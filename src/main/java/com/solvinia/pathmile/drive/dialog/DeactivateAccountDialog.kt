/*
 * Two-step dialog. The first step offers converting to a personal account or deactivating. Either
 * choice hides selectActionView, shows enterPasswordView and records the choice in isDeactivating.
 * The Done key and the confirm button apply the same password check, then pass isDeactivating and
 * the password to confirmCallback and dismiss. Both cancel controls only dismiss.
 */
package com.solvinia.pathmile.drive.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solvinia.pathmile.R
import com.solvinia.pathmile.extensions.setGone
import com.solvinia.pathmile.extensions.setVisible
import java.util.Locale

class DeactivateAccountDialog(
    private val mContext: Context,
    private val title: String?,
    private val description: String?,
    private val negativeButtonText: String,
    private val positiveButtonText: String,
    private val confirmTextColor: Int?,
    private val confirmCallback: (Boolean, String) -> Unit
) :
    Dialog(mContext) {

    /**
     * Set to true by deactivateAccount and to false by switchToPersonal. It starts false, so a
     * confirm made before either choice reports a switch to personal.
     */
    var isDeactivating: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.deactivate_dialog)

        window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))

        if (title != null) {
            val txtTitle = findViewById<TextView>(R.id.txtTitle)
            txtTitle.text = title
        }

        if (description != null) {
            val txtDescription = findViewById<TextView>(R.id.txtDescription)
            txtDescription.text = description
        }
        val confirmBtn = findViewById<Button>(R.id.btnConfirm)

        val switchToPersonal = findViewById<Button>(R.id.switchToPersonalBtn)
        switchToPersonal.setOnClickListener {
            val txtTitle = findViewById<TextView>(R.id.txtTitle)
            // Only the switch path rewrites the title, description and confirm label. The
            // deactivate path keeps the texts passed to the constructor.
            txtTitle.text = "Convert to Personal"
            val txtDescription = findViewById<TextView>(R.id.txtDescription)
            txtDescription.text =
                "Pathmile will continue to track your drives on a personal account. Your team members will be removed and their accounts will be closed."
            // This runs on click, which is after positiveButtonText was applied during onCreate,
            // so "SWITCH" replaces that label.
            confirmBtn.text = "Switch".uppercase(Locale.getDefault())
            isDeactivating = false
            findViewById<View>(R.id.selectActionView).setGone()
            findViewById<View>(R.id.enterPasswordView).setVisible()

        }

        val deactivateAccount = findViewById<TextView>(R.id.deactivateAccount)
        deactivateAccount.setOnClickListener {
            isDeactivating = true
            findViewById<View>(R.id.selectActionView).setGone()
            findViewById<View>(R.id.enterPasswordView).setVisible()
        }

        val cancel = findViewById<TextView>(R.id.cancel)
        // Neither cancel control calls confirmCallback.
        cancel.setOnClickListener {
            dismiss()
        }

        val cancelBtn = findViewById<Button>(R.id.btnCancel)
        cancelBtn.text = negativeButtonText.uppercase(Locale.getDefault())
        cancelBtn.setOnClickListener {
            dismiss()
        }


        val editPassword = findViewById<EditText>(R.id.enterPasswordEditText)
        editPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The input is trimmed before the checks, so "  abc  " counts as three characters.
                val password = editPassword.text.trim().toString()
                when {
                    password.isEmpty() -> {
                        editPassword.error = "Please enter your password"
                    }
                    // Lengths up to 7 are rejected, so eight characters are the minimum. For
                    // example, "secret12" passes and "secret1" fails.
                    password.length <= 7 -> {
                        editPassword.error = "Password must be at least 8 characters"
                    }
                    else -> {
                        confirmCallback(isDeactivating, password)
                        dismiss()
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the EditText's default handling of
            // it still runs, even after dismiss.
            false
        }

        confirmBtn.text = positiveButtonText.uppercase(Locale.getDefault())
        // The button repeats the Done-key validation, so a change to one check must be made in
        // both.
        confirmBtn.setOnClickListener {
            val password = editPassword.text.trim().toString()
            when {
                password.isEmpty() -> {
                    editPassword.error = "Please enter your password"
                }
                password.length <= 7 -> {
                    editPassword.error = "Password must be at least 8 characters"
                }
                else -> {
                    confirmCallback(isDeactivating, password)
                    dismiss()
                }
            }
        }

        // The colour is applied once in onCreate and stays after the switch path changes the
        // label.
        if (confirmTextColor != null) {
            confirmBtn.setTextColor(ContextCompat.getColor(mContext, confirmTextColor))
        }
    }
}
