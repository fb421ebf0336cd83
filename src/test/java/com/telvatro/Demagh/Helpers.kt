/*
 * Shares helpers across the test classes. They write the preferences file directly and
 * synchronously, and wait for the app's off-thread commits. They also step the main looper and
 * find levels by kind by decoding the real tables. gameController seeds language, level and coins
 * before TheGame is built, because the activity reads them as it starts. The remaining helpers
 * read back dialogs, dialog titles and started activities.
 */
package com.telvatro.Demagh

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.core.StringDecoder
import app.core.StringTable
import app.core.StringTable2
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import prefs.LevelInfo
import java.time.Duration

/** The preferences file that SharedPrefs wraps, written synchronously by the tests. */
fun store(): SharedPreferences =
    RuntimeEnvironment.getApplication().getSharedPreferences("demagh_telvatro", Context.MODE_PRIVATE)

/**
 * Only Int and String values are written; other types match no branch and are skipped. commit()
 * returns after the write, so the next read sees it.
 */
fun setPrefs(vararg values: Pair<String, Any>) {
    val editor = store().edit()
    for ((key, value) in values) when (value) {
        is Int -> editor.putInt(key, value)
        is String -> editor.putString(key, value)
    }
    editor.commit()
}

/** SharedPrefs commits on a thread of its own: wait until the read gives the expected value. */
fun <T> eventually(expected: T, read: () -> T) {
    // Polls every 10 ms for up to 3 s, then asserts once more, so a timeout reports the last value
    // read.
    val end = System.currentTimeMillis() + 3000
    while (read() != expected && System.currentTimeMillis() < end) Thread.sleep(10)
    assertEquals(expected, read())
}

/** Lets the commits already started finish, before checking that nothing changed. */
fun settle() = Thread.sleep(200)

/**
 * Runs the main looper's tasks due within the given time and moves its clock on; 0 runs only what
 * is due now.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The first level of a kind in a language's table, read as the game reads it. */
fun level(lang: String, kind: String, answer: (String) -> Boolean = { true }): Pair<Int, LevelInfo> {
    // Any language other than "en" reads the Arabic table.
    val items = if (lang == "en") StringTable2.getItems() else StringTable.getItems()
    // The search starts at 1, so entry 0 is never returned.
    for (number in 1 until items.size) {
        val info = LevelInfo()
        // Each entry is decoded and parsed with its own level number, and the first match on both
        // kind and filter wins. level("en", "riddle") { ' ' in it } gives the first riddle whose
        // answer has a space.
        info.parseLevel(number, StringDecoder.decrypt(items[number])!!)
        if (info.kind == kind && answer(info.answer!!)) return number to info
    }
    throw AssertionError("no $kind level")
}

/** Builds TheGame at a level; the first-time help pages count as seen unless told otherwise. */
fun gameController(lang: String, number: Int, coins: Int = 100, helpSeen: Boolean = true): ActivityController<TheGame> {
    // Writes the language under "6", the level under "20", the coins under "30" and 1 under "5",
    // before the activity reads them.
    setPrefs("6" to lang, "20" to number, "30" to coins, "5" to 1)
    // Keys 1001 to 1007 set to 1 mark the first-time help pages as seen. Key 1008 is not among
    // them.
    if (helpSeen) for (key in 1001..1007) setPrefs("$key" to 1)
    return Robolectric.buildActivity(TheGame::class.java)
}

/**
 * setup() takes the activity through create, start and resume before returning it.
 */
fun startGame(lang: String, number: Int, coins: Int = 100, helpSeen: Boolean = true): TheGame =
    gameController(lang, number, coins, helpSeen).setup().get()

fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

/** Answers the latest alert dialog with one of its buttons. */
fun answerAlert(which: Int) {
    (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
    idle()
}

fun <T : View> Activity.view(id: Int): T = findViewById(id)

/**
 * The bank buttons in array order; this throws if the game has no bank yet.
 */
fun TheGame.bank(): List<Button> = letterButtons!!.toList()

/** Taps, for each letter, a visible bank button that shows it. */
fun TheGame.type(letters: List<String>) {
    // Each letter takes the first visible button showing it. A repeated letter therefore uses a
    // second button, because the earlier tap hid the first.
    for (letter in letters) bank().first { it.visibility == View.VISIBLE && it.text == letter }.performClick()
}

/**
 * Titles of every dialog shown since the last ShadowDialog.reset(); dialogs without a dialogTitle
 * view are left out.
 */
fun shownTitles(): List<String> = ShadowDialog.getShownDialogs().mapNotNull {
    it.findViewById<TextView>(R.id.dialogTitle)?.text?.toString()
}

fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/**
 * Takes the next started intent off the queue, so each call consumes one. It gives null when
 * nothing was started.
 */
fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className
