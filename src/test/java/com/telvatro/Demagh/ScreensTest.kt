/*
 * Tests the screens around the game under Robolectric: the launcher, the language picker, the help
 * walkthrough, the coin shop and the finish screen. Each test builds its activity on seeded
 * preferences, taps buttons or answers alert dialogs through answerAlert(), and checks started
 * activities, toasts, analytics log lines and stored values. It waits with eventually() or
 * settle() because the app commits its writes off the main thread.
 */
package com.telvatro.Demagh

import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import billing.Billing
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun launcherLeadsToGameHelpAndLanguage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val targets = mapOf(R.id.play to TheGame::class, R.id.help to HelpActivity::class, R.id.language to LangActivity::class)
        // started() consumes the intent, so each click is checked against its own target.
        for ((id, target) in targets) {
            main.view<Button>(id).performClick()
            assertEquals(target.java.name, started(main))
        }
    }

    @Test
    fun languageChoiceStoresItOrAsksBeforeReset() {
        // no progress: the choice is stored and MainActivity reopens
        val fresh = Robolectric.buildActivity(LangActivity::class.java).setup().get()
        fresh.view<android.view.View>(R.id.arabic).performClick()
        // With nothing stored, choosing Arabic stores "ar" under "6" without asking and logs a
        // select_content event naming Arabic.
        eventually("ar") { store().getString("6", null) }
        assertEquals(MainActivity::class.java.name, started(fresh))
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "select_content" in it.msg && "Arabic" in it.msg })

        // progress: Cancel leaves all as it was
        setPrefs("6" to "en", "20" to 5, "30" to 40, "2001" to 3)
        val asked = Robolectric.buildActivity(LangActivity::class.java).setup().get()
        asked.view<android.view.View>(R.id.arabic).performClick()
        answerAlert(DialogInterface.BUTTON_NEGATIVE)
        settle()
        assertEquals("en", store().getString("6", null))
        assertEquals(5, store().getInt("20", 0))
        // Cancel still closes the picker.
        assertTrue(asked.isFinishing)

        // progress: Reset starts over in the new language
        val reset = Robolectric.buildActivity(LangActivity::class.java).setup().get()
        // A new picker on the same seeded values. The positive answer stores the language, level
        // 1, point_give coins and 0 under 2001.
        reset.view<android.view.View>(R.id.arabic).performClick()
        answerAlert(DialogInterface.BUTTON_POSITIVE)
        eventually("ar") { store().getString("6", null) }
        eventually(1) { store().getInt("20", 0) }
        eventually(string(R.string.point_give).toInt()) { store().getInt("30", 0) }
        eventually(0) { store().getInt("2001", -1) }
    }

    @Test
    fun helpWalkthroughShowsSevenPagesThenCloses() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val titles = listOf(
            R.string.HelpDialogSoundTitle, R.string.HelpDialogRelationTitle, R.string.HelpDialogRiddleTitle,
            R.string.HelpDialogFourTitle, R.string.HelpDialogFlagTitle, R.string.HelpDialogZoomTitle,
            R.string.HelpDialogFigureTitle
        )
        // The pages come in this fixed order; keepgoing moves to the next one, and after the
        // seventh the activity finishes.
        for (title in titles) {
            assertEquals(string(title), help.view<TextView>(R.id.dialogTitle).text.toString())
            assertFalse(help.isFinishing)
            help.view<android.view.View>(R.id.keepgoing).performClick()
        }
        assertTrue(help.isFinishing)
    }

    @Test
    fun coinsAreAddedOnlyWhenTheStoreAnswersPaid() {
        setPrefs("30" to 40)
        val shop = Robolectric.buildActivity(CoinsActivity::class.java).setup().get()
        val balance = shop.view<TextView>(R.id.coinsBalance)
        val pack = string(R.string.pack_small).toInt()

        // The billing stub answers unpaid by default, so a toast shows and the balance stays at
        // 40.
        shop.view<Button>(R.id.packSmall).performClick()
        assertEquals(string(R.string.purchase_failed), ShadowToast.getTextOfLatestToast())
        assertEquals("40", balance.text.toString())

        // answerPaid(true) is undone in finally, so a failure here cannot leave later tests with a
        // paying store.
        Billing.answerPaid(true)
        try {
            shop.view<Button>(R.id.packSmall).performClick()
        } finally {
            Billing.answerPaid(false)
        }
        // With a pack of 50 the label reads "90", and the same value reaches the preferences.
        assertEquals("${40 + pack}", balance.text.toString())
        eventually(40 + pack) { store().getInt("30", 0) }
    }

    @Test
    fun lastLevelOpensFinishWhoseResetStartsOver() {
        // The level one past each table's last index, 668 for English and 986 for Arabic, sends
        // the game straight to FinishActivity.
        assertEquals(FinishActivity::class.java.name, started(startGame("en", 668)))
        assertEquals(FinishActivity::class.java.name, started(startGame("ar", 986)))

        setPrefs("20" to 668, "30" to 7)
        val finish = Robolectric.buildActivity(FinishActivity::class.java).setup().get()
        finish.view<Button>(R.id.restartGame).performClick()
        // On this screen the positive button keeps the progress and the negative one resets, the
        // reverse of the language picker.
        answerAlert(DialogInterface.BUTTON_POSITIVE) // wait: nothing changes
        settle()
        assertEquals(668, store().getInt("20", 0))
        assertEquals(7, store().getInt("30", 0))
        assertFalse(finish.isFinishing)

        finish.view<Button>(R.id.restartGame).performClick()
        answerAlert(DialogInterface.BUTTON_NEGATIVE) // reset
        // The reset stores level 1 and point_give coins, then closes the screen.
        eventually(1) { store().getInt("20", 0) }
        eventually(string(R.string.point_give).toInt()) { store().getInt("30", 0) }
        assertTrue(finish.isFinishing)
    }
}
