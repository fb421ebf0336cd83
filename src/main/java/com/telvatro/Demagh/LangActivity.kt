/*
 * Lets the player pick English or Arabic. onCreate reads the stored language under key "6" and the
 * counter under "20", then wires click listeners only to flags that would set or change the
 * language. Every listener runs the same check: when the counter is above 1, a non-cancelable
 * dialog offers a reset through Achievements.saveProgress. Otherwise, programmaticLangSwitch
 * stores the code and starts MainActivity. Only the two first-time handlers log a select_content
 * event.
 */
package com.telvatro.Demagh

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.telvatro.app.App
import app.core.Achievements
import app.core.FontLoader
import app.core.SoundActivity

class LangActivity : SoundActivity() {
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Copied once in onCreate; FinishActivity's reset writes 1 to this key, so a fresh or reset
     * game switches language without asking.
     */
    private var resetCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lang)

        firebaseAnalytics = Firebase.analytics

        val prefs = App.getInstance()!!.prefs!!

        // The default of 1 makes a missing key behave like no progress.
        resetCount = prefs.getInt("20", 1)

        // Retrieve the current language
        var currentLanguage = App.getInstance()!!.prefs!!.getString("6", "")

        val englishImage = findViewById<ImageView>(R.id.english)
        val arabicImage = findViewById<ImageView>(R.id.arabic)

        val defaultEnglishImage = findViewById<ImageView>(R.id.defaultEnglish)
        val defaultArabicImage = findViewById<ImageView>(R.id.defaultArabic)

        // Turns null into an empty string so the when branches only compare strings.
        if (currentLanguage == null) {
            currentLanguage = ""
        }

        when {
            // No language stored, so both flags get listeners and no selected marker is shown.
            currentLanguage == "" -> {
                // No language set
                Log.d("currentLanguage", currentLanguage)
                englishImage.setOnClickListener { v: View -> onEnglishSelected(v) }
                arabicImage.setOnClickListener { v: View -> onArabicSelected(v) }
            }

            // With English active, only Arabic gets a listener, and tapping English does nothing.
            currentLanguage == "en" -> {
                // English is already selected
                defaultEnglishImage.visibility = View.VISIBLE // Show the "selected" icon
                arabicImage.setOnClickListener { v: View -> onArabicDefaultSelected(v) }
            }

            else -> {
                // This branch also covers any stored code other than "en" or "ar"; the marker
                // appears only for "ar", but English is clickable in every case.
                if (currentLanguage == "ar") {
                    // Arabic is already selected
                    defaultArabicImage.visibility = View.VISIBLE // Show the "selected" icon
                }
                englishImage.setOnClickListener { v: View -> onEnglishDefaultSelected(v) }
            }
        }
    }


    private fun onEnglishSelected(v: View) {
        val params = ParametersBuilder()
        params.param("content_type", "Language")
        params.param("item_id", "English")
        firebaseAnalytics.logEvent("select_content", params.bundle)

        // Example: a counter of 1 switches immediately, while a counter of 2 shows the reset
        // dialog first.
        if (resetCount > 1) {
            // Ask the user if they want to reset their progress since they already have points.

            showLanguageResetDialog("en")
        } else {
            programmaticLangSwitch("en")
        }
    }

    private fun onArabicSelected(v: View) {
        val params = ParametersBuilder()
        params.param("content_type", "Language")
        params.param("item_id", "Arabic")
        firebaseAnalytics.logEvent("select_content", params.bundle)

        if (resetCount > 1) {
            showLanguageResetDialog("ar")
        } else {
            programmaticLangSwitch("ar")
        }
    }

    private fun onArabicDefaultSelected(v: View) {
        if (resetCount > 1) {
            showLanguageResetDialog("ar")
        } else {
            programmaticLangSwitch("ar")
        }
    }

    private fun onEnglishDefaultSelected(v: View) {
        if (resetCount > 1) {
            showLanguageResetDialog("en")
        } else {
            programmaticLangSwitch("en")
        }
    }

    private fun showLanguageResetDialog(lang: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(FontLoader.identity(getString(R.string.reset_title)))
        builder.setMessage(FontLoader.identity(getString(R.string.reset_lang_msg)))
        builder.setIcon(R.drawable.ic_launcher)

        // Cancel closes the whole language screen, not just the dialog, and leaves the stored
        // language unchanged.
        builder.setNegativeButton(FontLoader.identity(getString(R.string.Cancel))) {
            dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            finish()
        }
        builder.setPositiveButton(
            FontLoader.identity(getString(R.string.reset_title)),
            DialogInterface.OnClickListener { dialog, which ->
                if (resetProgress(lang)) {
                    dialog.dismiss()
                    finish()
                }
            })

        val alert = builder.create()
        alert.setCancelable(false)
        alert.show()
    }

    private fun resetProgress(lang: String): Boolean {
        val achieve = Achievements(this)
        // point_give must parse as an integer, otherwise NumberFormatException is thrown before
        // anything is saved.
        val pts = getString(R.string.point_give).toInt()
        achieve.saveProgress(lang, pts)
        return true
    }

    private fun programmaticLangSwitch(lang: String) {
        val prefs = App.getInstance()!!.prefs!!
        prefs.putString("6", lang)

        // MainActivity starts from a plain intent after this screen has finished, so back from
        // MainActivity does not return to the language picker.
        val intent = Intent(this, MainActivity::class.java)
        finish()
        startActivity(intent)
    }
}
