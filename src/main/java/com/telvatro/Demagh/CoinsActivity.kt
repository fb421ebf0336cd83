/*
 * Shows the coin balance with one button for each coin pack. The balance is kept twice: in the
 * field coins for the label, and in the preferences for later screens. onCreate must load it
 * before any tap. A tap plays a click and asks the store for that pack. Only a paid answer raises
 * the field, writes it back and refreshes the label; any other answer shows a failure toast.
 */
package com.telvatro.Demagh

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import app.core.SoundActivity
import billing.Billing
import com.telvatro.app.App

/**
 * Coin shop: each pack is bought through the store, and only a paid purchase adds its coins to the
 * balance under key "30".
 */
class CoinsActivity : SoundActivity() {
    private var balanceText: TextView? = null
    private var coins = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coins)

        balanceText = findViewById(R.id.coinsBalance)
        // With no stored balance, the default is the point_give resource read as an integer. A
        // resource that is not a number throws NumberFormatException here.
        coins = App.instance!!.prefs!!.getInt("30", getString(R.string.point_give).toInt())
        balanceText?.text = coins.toString()

        // The pack sizes are plain integers in string resources, as point_give is.
        val packs = arrayOf(R.id.packSmall to R.string.pack_small, R.id.packLarge to R.string.pack_large)

        // Each button is labelled "+" and its size, so a pack_small of 50 reads "+50". The
        // listener captures the size, so buy() receives it without reading the resource again.
        for ((buttonId, sizeId) in packs) {
            val size = getString(sizeId).toInt()
            val button = findViewById<Button>(buttonId)
            button.text = "+$size"
            button.setOnClickListener { buy(size) }
        }
    }

    private fun buy(size: Int) {
        playSound(R.raw.click)

        // The product id is "coins_" followed by the size, for example "coins_50" for a pack of
        // 50.
        if (Billing.purchase("coins_$size")) {
            // The field is raised first and that same value is stored and shown, so the label and
            // the preference always agree.
            coins += size
            App.instance!!.prefs!!.putInt("30", coins)
            balanceText?.text = coins.toString()
        } else {
            Toast.makeText(this, R.string.purchase_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
