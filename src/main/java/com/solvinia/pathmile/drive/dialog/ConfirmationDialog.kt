/*
 * Full-screen dialog with an optional title and description and two buttons, both labels
 * upper-cased in the default locale. Cancel only dismisses. Confirm runs confirmCallback and then
 * dismisses, so the callback runs while the dialog is still showing.
 */
package com.solvinia.pathmile.drive.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solvinia.pathmile.R
import java.util.Locale

class ConfirmationDialog(
    private val mContext: Context,
    private val title: String?,
    private val description: String?,
    private val negativeButtonText: String,
    private val positiveButtonText: String,
    private val confirmTextColor: Int?,
    private val confirmCallback: () -> Unit
) : Dialog(mContext, android.R.style.Theme_Light_NoTitleBar_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.confirmation_dialog)

        // The window exists once the dialog is created, which is why the !! is used. The
        // background comes from the dialog_background colour resource.
        window!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.dialog_background)))

        // A null title or description leaves whatever text the layout already holds.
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


        val confirmBtn = findViewById<Button>(R.id.btnConfirm)
        confirmBtn.text = positiveButtonText.uppercase(Locale.getDefault())
        confirmBtn.setOnClickListener {
            // If the callback throws, dismiss is never reached and the dialog stays open.
            confirmCallback()
            dismiss()
        }

        // confirmTextColor is a colour resource id, resolved through ContextCompat, not a colour
        // value.
        if (confirmTextColor != null) {
            confirmBtn.setTextColor(ContextCompat.getColor(mContext, confirmTextColor))
        }
    }
}
