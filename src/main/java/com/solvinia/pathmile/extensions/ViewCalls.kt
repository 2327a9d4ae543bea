package com.solvinia.pathmile.extensions

import android.content.Context
import android.view.View

/**
 * Kotlin forms of ViewExtensionsKt, as receiver and as plain functions.
 */
fun View.setVisible() {
    ViewExtensionsKt.setVisible(this)
}

fun View.setGone() {
    ViewExtensionsKt.setGone(this)
}

@JvmName("setVisibleView")
fun setVisible(view: View) {
    ViewExtensionsKt.setVisible(view)
}

@JvmName("setGoneView")
fun setGone(view: View) {
    ViewExtensionsKt.setGone(view)
}

fun View.visible() {
    ViewExtensionsKt.setVisible(this)
}

fun View.gone() {
    ViewExtensionsKt.setGone(this)
}

fun showToast(context: Context, message: String) {
    ViewExtensionsKt.showToast(context, message)
}
