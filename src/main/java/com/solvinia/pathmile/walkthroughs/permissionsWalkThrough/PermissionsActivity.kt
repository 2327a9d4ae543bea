/*
 * Walkthrough screen that asks for location and storage permissions, then moves on to the next
 * screen. Each permission has a button and a checkbox that send the same request. On start,
 * permissions already granted show as checked and locked. onRequestPermissionsResult turns each
 * answer into the checkbox state, and once both boxes are checked proceedIfGranted opens the next
 * screen, at most once. The continue controls open it at any time. Page changes in the ViewPager
 * drive the two dot indicators, and the target screen depends on the email extra.
 */
package com.solvinia.pathmile.walkthroughs.permissionsWalkThrough

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.solvinia.pathmile.App
import com.solvinia.pathmile.R
import com.solvinia.pathmile.activities.MainActivity
import com.solvinia.pathmile.activities.PrivacyAndSecurityActivity
import com.solvinia.pathmile.util.AppPreferences
import com.solvinia.pathmile.util.PermissionChecker
import com.solvinia.pathmile.dao2.CompanyDao
import com.solvinia.pathmile.shared.helpers.DrawableHelper
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.textColor

class PermissionsActivity : AppCompatActivity() {

    /**
     * Keeps proceedIfGranted from opening the next screen a second time when a later result also
     * finds both boxes checked.
     */
    private var allPermissionsGranted = false

    lateinit var viewModelComponent: CompanyDao

    /**
     * Views are looked up on first use, so none may be touched before setContentView in onCreate.
     */
    private val viewPager by lazy { findViewById<ViewPager>(R.id.viewPager) }
    private val dot1 by lazy { findViewById<ImageView>(R.id.dot1) }
    private val dot2 by lazy { findViewById<ImageView>(R.id.dot2) }
    private val imgLocationCheck by lazy { findViewById<CheckBox>(R.id.imgLocationCheck) }
    private val imgStorageCheck by lazy { findViewById<CheckBox>(R.id.imgStorageCheck) }
    private val btnAllowLocationPermission by lazy { findViewById<Button>(R.id.btnAllowLocationPermission) }
    private val btnAllowStoragePermission by lazy { findViewById<Button>(R.id.btnAllowStoragePermission) }
    private val txtContinue by lazy { findViewById<TextView>(R.id.txtContinue) }
    private val imgContinue by lazy { findViewById<ImageView>(R.id.imgContinue) }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permissions)

        val component = App.instance.appComponent
        component.inject(this)

        // Check if permissions are already granted
        if (PermissionChecker.hasStoragePermission(this)) {
            // The checkbox listeners are attached further down, so checking the box here sends no
            // new request.
            imgStorageCheck.isChecked = true
            imgStorageCheck.setEnabled(false)

            btnAllowStoragePermission.setEnabled(false)
            // Same styling as after a request result, marking the button as done.
            btnAllowStoragePermission.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_button))
            btnAllowStoragePermission.textColor = ContextCompat.getColor(this, R.color.white)
        }

        if(PermissionChecker.hasFineLocationPermission(this)){
            imgLocationCheck.isChecked = true
            imgLocationCheck.setEnabled(false)
            btnAllowLocationPermission.setEnabled(false)

            btnAllowLocationPermission.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_button))
            btnAllowLocationPermission.textColor = ContextCompat.getColor(this, R.color.white)
        }

        btnAllowLocationPermission.setOnClickListener { onLocationClicked() }
        btnAllowStoragePermission.setOnClickListener { onStorageClicked() }

        // Setup ViewPager
        val pageAdapter =
            PermissionsPagerAdapter(
                supportFragmentManager
            )
        viewPager.adapter = pageAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only selection matters; the scroll callbacks are left empty.
            override fun onPageSelected(position: Int) {
                onPageChanged(position)
            }
        })

        // Listeners for checkboxes / continue
        imgStorageCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                onStorageClicked()
                imgStorageCheck.setEnabled(false)
            }
        }
        imgLocationCheck.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                onLocationClicked()
                imgLocationCheck.setEnabled(false)
            }

        }
        // Both continue controls skip the permission checks and open the next screen directly.
        txtContinue.setOnClickListener { onContinueClicked() }
        imgContinue.setOnClickListener { onContinueClicked() }

    }

    private fun onLocationClicked() {
        requestLocationPermission()
    }

    private fun onStorageClicked() {
        requestStoragePermission()
    }

    private fun onContinueClicked() {
        openNextScreen()
    }

    private fun onPageChanged(position: Int) {
        updatePageDots(position)
    }

    private fun requestLocationPermission() {
        val permissions = ArrayList<String>()
        // On API 30 (R) and later only fine location is requested; below that, background location
        // joins the same request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        // Activity recognition is added from API 28 (P), so the request holds two or three
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.ACTIVITY_RECOGNITION)
        }

        // Code 101 marks the location request and 100 marks storage; onRequestPermissionsResult
        // tells the two apart by these codes.
        ActivityCompat.requestPermissions(this, permissions.toTypedArray(), 101)
    }

    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 100)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == 100) {
            btnAllowStoragePermission.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_button))
            btnAllowStoragePermission.textColor = ContextCompat.getColor(this, R.color.white)
            // An empty result, e.g. from an interrupted dialog, leaves the box unchecked. Changing
            // isChecked from false to true here also fires the listener set in onCreate.
            imgStorageCheck.isChecked =
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED

            proceedIfGranted()
        } else if (requestCode == 101) {
            btnAllowLocationPermission.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_button))
            btnAllowLocationPermission.textColor = ContextCompat.getColor(this, R.color.white)
            // Only the first result counts, and that is ACCESS_FINE_LOCATION because it is always
            // added first.
            imgLocationCheck.isChecked =
                grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
            // Moves to the second page after the location answer, and onPageSelected then updates
            // the dots.
            viewPager.currentItem = 1
            proceedIfGranted()
        }
    }

    private fun proceedIfGranted() {
        // The checkboxes stand in for the two grants, so the flow moves on only when both are
        // checked.
        if (!allPermissionsGranted && imgLocationCheck.isChecked && imgStorageCheck.isChecked) {
            allPermissionsGranted = true
            openNextScreen()
        }
    }

    private fun openNextScreen() {
        // The email comes from the launching intent and may be absent.
        val email = intent.getStringExtra("email")
        val mainIntent: Intent

        // A null email, or one already in privacyAndSecurityEmails, leads straight to
        // MainActivity.
        if (email != null && !AppPreferences.privacyAndSecurityEmails.contains(email)) {
            // Emails not in the list go to privacy and security first
            mainIntent = Intent(this, PrivacyAndSecurityActivity::class.java)
            mainIntent.putExtra("email", email)
        } else {
            // Go directly to main activity
            mainIntent = Intent(this, MainActivity::class.java)
        }

        // NEW_TASK with CLEAR_TASK starts the next screen in a fresh task, so Back cannot return
        // to this walkthrough.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(mainIntent)
        finish()
    }

    private fun updatePageDots(position: Int) {
        // Position 0 marks the first dot with dark_gray, 1 marks the second, and 2 leaves both in
        // hawkes_blue; any other position changes nothing.
        when (position) {
            0 -> {
                dot1.setImageDrawable(
                    DrawableHelper.tintDrawableFromColorResource(this, R.drawable.dot, R.color.dark_gray)
                )
                dot2.setImageDrawable(
                    DrawableHelper.tintDrawableFromColorResource(this, R.drawable.dot, R.color.hawkes_blue)
                )
            }
            1 -> {
                dot1.setImageDrawable(
                    DrawableHelper.tintDrawableFromColorResource(this, R.drawable.dot, R.color.hawkes_blue)
                )
                dot2.setImageDrawable(
                    DrawableHelper.tintDrawableFromColorResource(this, R.drawable.dot, R.color.dark_gray)
                )
            }
            2 -> {
                dot1.setImageDrawable(
                    DrawableHelper.tintDrawableFromColorResource(this, R.drawable.dot, R.color.hawkes_blue)
                )
                dot2.setImageDrawable(
                    DrawableHelper.tintDrawableFromColorResource(this, R.drawable.dot, R.color.hawkes_blue)
                )
            }
        }
    }
}
