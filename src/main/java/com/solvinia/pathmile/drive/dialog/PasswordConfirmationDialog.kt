/*
 * Asks for a password, with an optional title and description. The Done key and the confirm button
 * both trim the input and reject empty text or fewer than eight characters by setting an error on
 * the field. Otherwise they pass the password to confirmCallback and dismiss.
 */
package com.solvinia.pathmile.drive.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solvinia.pathmile.R
import com.solvinia.pathmile.util.KeyboardHelper
import java.util.Locale

class PasswordConfirmationDialog @JvmOverloads constructor(
    private val mContext: Context,
    private val title: String? = null,
    private val description: String? = null,
    private val negativeButtonText: String = "cancel",
    private val positiveButtonText: String = "confirm",
    private val confirmTextColor: Int? = null,
    private val confirmCallback: (String) -> Unit
) : Dialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.confirmation_with_password_dialog)
        // A transparent background leaves all visible framing to the layout itself.
        window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, android.R.color.transparent)))

        if (title != null) {
            val txtTitle = findViewById<TextView>(R.id.txtTitle)
            txtTitle.text = title
        }

        if (description != null) {
            val txtDescription = findViewById<TextView>(R.id.txtDescription)
            txtDescription.text = description
        }

        val cancelBtn = findViewById<Button>(R.id.btnCancel)
        cancelBtn.text = negativeButtonText.uppercase(Locale.getDefault())
        cancelBtn.setOnClickListener {
            dismiss()
        }

        val editPassword = findViewById<EditText>(R.id.enterPasswordEditText)
        editPassword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val password = editPassword.text.trim().toString()
                when {
                    password.isEmpty() -> {
                        editPassword.error = "Please enter your password"
                    }
                    password.length <= 7 -> {
                        editPassword.error = "Password must be at least 8 characters"
                    }
                    else -> {
                        // Only the Done-key path hides the keyboard before the callback. The
                        // button path goes straight to confirmCallback.
                        KeyboardHelper.NumberRounder.hideKeyboard(context, editPassword)
                        confirmCallback(password)
                        dismiss()
                    }
                }
            }
            // Returning false leaves the editor action unconsumed, so the field's default handling
            // still runs.
            false
        }

        val confirmBtn = findViewById<Button>(R.id.btnConfirm)
        confirmBtn.text = positiveButtonText.uppercase(Locale.getDefault())
        confirmBtn.setOnClickListener {
            val password = editPassword.text.trim().toString()
            when {
                password.isEmpty() -> {
                    editPassword.error = "Please enter your password"
                }
                // This is the same eight-character rule as the Done key. For example, the
                // seven-character "abcdefg" shows the error and keeps the dialog open.
                password.length <= 7 -> {
                    editPassword.error = "Password must be at least 8 characters"
                }
                else -> {
                    confirmCallback(password)
                    dismiss()
                }
            }
        }

        // confirmTextColor is a colour resource id, resolved against mContext.
        if (confirmTextColor != null) {
            confirmBtn.setTextColor(ContextCompat.getColor(mContext, confirmTextColor))
        }
    }
}
