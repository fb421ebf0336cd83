/*
 * Presents a seven-page help walkthrough inside one screen. onCreate binds the title, text, icon
 * and next-button views, applies a font picked from the stored language, draws page 1 and logs a
 * screen view. Each tap on the next button advances currentPage and calls showPage, which swaps
 * the icon and both strings. A tap on the last page closes the activity. showPage also changes the
 * button image on the final page, so the views must be bound before it first runs.
 */
package com.telvatro.Demagh

import android.graphics.Typeface
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.telvatro.app.App
import app.core.FontLoader
import app.core.SoundActivity

class HelpActivity : SoundActivity() {
    /**
     * Must equal the highest case in showPage; a larger value would let currentPage reach numbers
     * that showPage ignores, leaving the previous page on screen.
     */
    private val pageCount = 7 // total number of pages
    /**
     * Pages are numbered from 1, and page 1 is drawn from onCreate.
     */
    private var currentPage = 1 // start at page 1

    /**
     * Nullable views filled after setContentView; every access below uses safe calls, so a missing
     * id just skips the update.
     */
    private var titleView: TextView? = null
    private var textView: TextView? = null
    private var iconView: ImageView? = null
    private var nextButton: ImageView? = null
    lateinit var firebaseAnalytics: FirebaseAnalytics
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = App.getInstance()!!.prefs!!
        val lang = prefs.getString("6", "en")

        firebaseAnalytics = Firebase.analytics

        // Load the selected font
        val fontFamily: Typeface = if (lang == "en") {
            FontLoader.loadTypeface(this, "fonts/literata.ttf")
        } else {
            FontLoader.loadTypeface(this, "fonts/default.ttf")
        }

        setContentView(R.layout.help_dialog)

        titleView = findViewById<TextView>(R.id.dialogTitle)
        textView = findViewById<TextView>(R.id.dialogText)
        iconView = findViewById<ImageView>(R.id.dialogIcon)
        nextButton = findViewById<ImageView>(R.id.keepgoing)
        titleView?.typeface = fontFamily
        textView?.typeface = fontFamily

        // Drawn before the button image is set; page 1 is not the last page, so the nextbutton
        // image set next stays in place.
        showPage(currentPage)

        nextButton?.setImageResource(R.drawable.nextbutton)

        // With pageCount 7, taps on pages 1 through 6 move to pages 2 through 7, and the tap on
        // page 7 fails the check and calls finish.
        nextButton?.setOnClickListener { view ->
            if (currentPage < pageCount) {
                currentPage++
                showPage(currentPage)
            } else {
                // Last page → close
                finish()
            }
        }

        val params = ParametersBuilder()
        params.param("screen_class", "HelpActivity") // Class name for the help page
        params.param("screen_name", "Help Page")    // Friendly name for the help page
        firebaseAnalytics.logEvent("screen_view", params.bundle)
    }

    /**
     * Maps a page number to one icon and two string resources; numbers outside 1..7 match no
     * branch and change nothing.
     */
    private fun showPage(page: Int) {
        when (page) {
            1 -> {
                iconView?.setImageResource(R.drawable.help_sound)
                titleView?.text = FontLoader.identity(getString(R.string.HelpDialogSoundTitle))
                textView?.text = FontLoader.identity(getString(R.string.HelpDialogSoundText))
            }

            2 -> {
                iconView?.setImageResource(R.drawable.help_relation)
                titleView?.text = FontLoader.identity(getString(R.string.HelpDialogRelationTitle))
                textView?.text = FontLoader.identity(getString(R.string.HelpDialogRelationText))
            }

            3 -> {
                iconView?.setImageResource(R.drawable.help_riddle)
                titleView?.text = FontLoader.identity(getString(R.string.HelpDialogRiddleTitle))
                textView?.text = FontLoader.identity(getString(R.string.HelpDialogRiddleText))
            }

            4 -> {
                iconView?.setImageResource(R.drawable.help_four)
                titleView?.text = FontLoader.identity(getString(R.string.HelpDialogFourTitle))
                textView?.text = FontLoader.identity(getString(R.string.HelpDialogFourText))
            }

            5 -> {
                iconView?.setImageResource(R.drawable.help_flag)
                titleView?.text = FontLoader.identity(getString(R.string.HelpDialogFlagTitle))
                textView?.text = FontLoader.identity(getString(R.string.HelpDialogFlagText))
            }

            6 -> {
                iconView?.setImageResource(R.drawable.help_zoom)
                titleView?.text = FontLoader.identity(getString(R.string.HelpDialogZoomTitle))
                textView?.text = FontLoader.identity(getString(R.string.HelpDialogZoomText))
            }

            7 -> {
                iconView?.setImageResource(R.drawable.help_figure)
                titleView?.text = FontLoader.identity(getString(R.string.HelpDialogFigureTitle))
                textView?.text = FontLoader.identity(getString(R.string.HelpDialogFigureText))
                // Only the final page swaps the button art to keepgoing before the closing tap;
                // pages never go backwards, so the image is not restored.
                nextButton?.setImageResource(R.drawable.keepgoing)
            }
        }
    }
}
