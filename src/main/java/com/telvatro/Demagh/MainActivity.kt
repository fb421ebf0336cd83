/*
 * Opens the launcher screen and wires its three buttons. Each button plays the click sound and
 * then starts its target screen through open().
 */
package com.telvatro.Demagh

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import app.core.SoundActivity

/**
 * Launcher: leads to the game, the help walkthrough and the language picker.
 */
class MainActivity : SoundActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<Button>(R.id.play).setOnClickListener { open(TheGame::class.java) }
        findViewById<Button>(R.id.help).setOnClickListener { open(HelpActivity::class.java) }
        findViewById<Button>(R.id.language).setOnClickListener { open(LangActivity::class.java) }
    }

    /**
     * Builds an explicit intent for the given activity class. Nothing here finishes the launcher,
     * so it stays underneath the screen it opens.
     */
    private fun open(c: Class<*>) {
        playSound(R.raw.click)
        startActivity(Intent(this, c))
    }
}
