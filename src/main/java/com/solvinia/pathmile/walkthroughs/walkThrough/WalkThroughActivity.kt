/*
 * Runs the intro screen: a ViewPager whose pages come from WalkThroughPagerAdapter, with the slide
 * texts and page dots kept outside the pager. showPage refreshes them whenever a page is selected.
 * The dots must be built before the first showPage, since it colours only the dots already in
 * pageDots. The buttons open the sign-up and login screens.
 */
package com.solvinia.pathmile.walkthroughs.walkThrough

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.solvinia.pathmile.R
import com.solvinia.pathmile.auth.LoginActivity
import com.solvinia.pathmile.auth.SignUpActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper

/**
 * Intro slides shown to a user who is not logged in: one page per feature with its title and
 * description under the picture, a dot per page, and the ways in (sign up, log in).
 */
class WalkThroughActivity : AppCompatActivity() {

    /**
     * Set in onCreate before any read; showPage and the dot loop index its lists and count.
     */
    private lateinit var pageAdapter: WalkThroughPagerAdapter

    /**
     * Each view is found on first use and then kept; every first use comes after setContentView,
     * when the layout exists.
     */
    private val viewPager by lazy { findViewById<ViewPager>(R.id.walkThroughViewPager) }
    private val txtWalkThroughTitle by lazy { findViewById<TextView>(R.id.txtWalkThroughTitle) }
    private val txtWalkThroughDescription by lazy { findViewById<TextView>(R.id.txtWalkThroughDescription) }
    private val pageDots by lazy { findViewById<LinearLayout>(R.id.pageDots) }
    private val btnSignUp by lazy { findViewById<Button>(R.id.btnWalkThroughSignUp) }
    private val btnLogin by lazy { findViewById<Button>(R.id.btnWalkThroughLogin) }

    override fun attachBaseContext(newBase: Context) {
        // The wrapped base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_walk_through)

        // Setup ViewPager
        pageAdapter = WalkThroughPagerAdapter(supportFragmentManager)
        viewPager.adapter = pageAdapter

        // One dot per page; the dot of the page shown is the dark one.
        for (position in 0 until pageAdapter.count) {
            val dot = ImageView(this)
            val size = resources.getDimensionPixelSize(R.dimen.walkthrough_dot_size)
            val params = LinearLayout.LayoutParams(size, size)
            // Half the dot size on each side leaves one dot width between neighbours: a 10 px dot
            // gets 5 px margins, so 10 px separate two dots.
            params.setMargins(size / 2, 0, size / 2, 0)
            dot.layoutParams = params
            dot.setImageResource(R.drawable.dot)
            pageDots.addView(dot)
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Only the settled page matters; scrolling in between changes neither texts nor dots.
            override fun onPageSelected(position: Int) {
                showPage(position)
            }
        })
        // ViewPager reports no selection for the page it opens on, so the first page is shown by
        // hand.
        showPage(0)

        // The walkthrough stays below both screens, so Back returns to it.
        btnSignUp.setOnClickListener {
            startActivity(Intent(this, SignUpActivity::class.java))
        }
        btnLogin.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
        }
    }

    private fun showPage(position: Int) {
        // titleResIds and descriptionResIds need an entry for every page position the pager can
        // select, or this index fails.
        txtWalkThroughTitle.setText(pageAdapter.titleResIds[position])
        txtWalkThroughDescription.setText(pageAdapter.descriptionResIds[position])
        // Each dot is tinted on its own view: tinting the drawable would recolour every dot, since
        // they share one drawable state.
        for (index in 0 until pageDots.childCount) {
            // With three dots and position 1, dot 1 turns dark_gray and dots 0 and 2 turn
            // hawkes_blue.
            val color = if (index == position) R.color.dark_gray else R.color.hawkes_blue
            (pageDots.getChildAt(index) as ImageView).setColorFilter(
                ContextCompat.getColor(this, color), PorterDuff.Mode.SRC_IN
            )
        }
    }
}
