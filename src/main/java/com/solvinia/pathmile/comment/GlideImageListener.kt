/*
 * Hides the progress bar found inside the given view once a Glide drawable request ends, the same
 * way on success and on failure, so the spinner never outlives the load.
 */
package com.solvinia.pathmile.comment

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ProgressBar
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.solvinia.pathmile.ViewIds

internal class GlideImageListener(private val view: View) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        //loading bar
        view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        // Returning false lets Glide carry on with its own handling, such as putting the drawable
        // or error placeholder on the target.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        //loading bar
        view.findViewById<ProgressBar>(ViewIds.progressBar).visibility = View.GONE
        return false
    }
}
