/*
 * Shows the end-of-game screen. It logs a screen view, plays the finish sound, and styles the
 * description with a font chosen from the stored language. A restart button opens a dialog whose
 * negative button records a reset: it writes pref "20" as 1 and pref "30" as the point_give value,
 * then closes the screen. The positive button only logs a "wait" choice and dismisses the dialog.
 */
package com.telvatro.Demagh

import android.app.AlertDialog
import android.graphics.Typeface
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.telvatro.app.App
import app.core.FontLoader
import app.core.SoundActivity

class FinishActivity : SoundActivity() {
    lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val prefs = App.getInstance()!!.prefs!!

        // Key "6" holds the language code that LangActivity writes; "en" is returned when nothing
        // is stored.
        val lang = prefs.getString("6", "en")

        firebaseAnalytics = Firebase.analytics
        val params = ParametersBuilder()
        params.param("screen_class", "FinishActivity")
        params.param("screen_name", "Finish Game")
        firebaseAnalytics.logEvent("screen_view", params.bundle)

        // Load the selected font

        val fontFamily: Typeface = if (lang == "en") {
            FontLoader.loadTypeface(this, "fonts/literata.ttf")
        } else {
            FontLoader.loadTypeface(this, "fonts/default.ttf")
        }

        setContentView(R.layout.activity_finish)

        playSound(R.raw.finishgame)

        val resetBtn = findViewById<Button>(R.id.restartGame)

        resetBtn.setOnClickListener { view ->
            val builder = AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
            builder.setTitle(FontLoader.identity(getString(R.string.reset_title)))
            builder.setMessage(FontLoader.identity(getString(R.string.reset_msg)))
            builder.setIcon(R.drawable.ic_launcher)
            // This button shows the reset_no label and only logs the "wait" choice; no prefs are
            // touched.
            builder.setPositiveButton(FontLoader.identity(getString(R.string.reset_no))) { dialog, which ->
                dialog.dismiss()
                val waitParams = ParametersBuilder()
                waitParams.param("item_list_id", "wait")
                waitParams.param("item_list_name", "Wait for Update")
                firebaseAnalytics.logEvent("select_item", waitParams.bundle)
            }
            // This button shows the reset title and performs the reset.
            builder.setNegativeButton(FontLoader.identity(getString(R.string.reset_title))) { dialog, which ->
                val pts = getString(R.string.point_give).toInt()

                // 1) FIRST LOG THE ANALYTICS EVENT
                val params = ParametersBuilder()
                // a simple identifier for what was selected
                params.param("item_list_id", "reset")
                params.param("item_list_name", "Reset Game")
                firebaseAnalytics.logEvent("select_item", params.bundle)

                // 2) THEN RESET GAME STATE
                val prefs = App.getInstance()!!.prefs!!
                // LangActivity asks before switching language only when this value is above 1, so
                // after a reset the language changes without a prompt.
                prefs.putInt("20", 1)
                prefs.putInt("30", pts)

                dialog.dismiss()

                // 3) FINISH THE ACTIVITY
                finish()
            }
            val alert = builder.create()
            // With cancel disabled, back press or an outside tap won't close the dialog; the user
            // must pick a button.
            alert.setCancelable(false)
            alert.show()

        }

        val finishDesc = findViewById<TextView>(R.id.finishDesc)
        // The font is applied only after setContentView has created the view, and the layout text
        // is passed through FontLoader.identity again.
        finishDesc.typeface = fontFamily
        finishDesc.text = FontLoader.identity(finishDesc.text.toString())
    }
}
