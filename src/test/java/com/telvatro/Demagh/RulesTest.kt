/*
 * Tests the rules beneath the screens under Robolectric: achievement thresholds and the progress
 * reset, level parsing by kind, the answer-row layout, the locale wrapper, and the preferences
 * wrapper with no context. They use store(), eventually() and setPrefs() from the shared helpers
 * and read results back from the same preferences file.
 */
package com.telvatro.Demagh

import android.widget.LinearLayout
import app.core.Achievements
import app.core.LocaleContextWrapper
import app.core.StringDecoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.LevelInfo

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    /**
     * A getter, so each use reads the application that Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun achievementsUnlockOneThresholdPerCallListAndReset() {
        val achievements = Achievements(app)
        assertEquals(0, achievements.unlockLevel(6)) // strictly above
        // Three calls at level 45 unlock 6, then 20, then 40, one per call in rising order, each
        // stored as a boolean key. A fourth call gives 0.
        for (threshold in listOf(6, 20, 40)) {
            assertEquals(threshold, achievements.unlockLevel(45))
            eventually(true) { store().getBoolean("AchivmentsLevels$threshold", false) }
        }
        assertEquals(0, achievements.unlockLevel(45))
        // A straight of 12 unlocks 5 and then 10.
        for (threshold in listOf(5, 10)) {
            assertEquals(threshold, achievements.unlockStraight(12))
            eventually(true) { store().getBoolean("AchivmentsStraights$threshold", false) }
        }
        assertEquals(0, achievements.unlockStraight(12))
        // The list follows unlock order, levels before straights.
        assertEquals(listOf("level6", "level20", "level40", "straight5", "straight10"), achievements.listUnlocked())

        setPrefs("20" to 9, "2001" to 4, "30" to 3)
        // saveProgress clears every achievement, overwrites the seeded 9, 4 and 3 with level 1, 0
        // under 2001 and 100 coins, and stores "ar" as the language.
        achievements.saveProgress("ar", 100)
        eventually(emptyList<String>()) { achievements.listUnlocked() }
        eventually(1) { store().getInt("20", 0) }
        eventually(0) { store().getInt("2001", -1) }
        eventually(100) { store().getInt("30", 0) }
        eventually("ar") { store().getString("6", null) }
    }

    @Test
    fun levelInfoKeysByKindKeepsFieldsOnUnknownKindAndNeedsFourFields() {
        // Each kind turns key 7 into its own form; riddle and relation keep the bare key.
        val keys = mapOf(
            "figure" to "fig7", "riddle" to "7", "relation" to "7", "flag" to "flag_7",
            "four" to "four7", "zoom" to "zoom7", "sound" to "c7"
        )
        for ((kind, key) in keys) {
            val info = LevelInfo()
            info.parseLevel(1, "$kind|7|h|a")
            assertEquals(listOf(key, "h", "a", kind), listOf(info.key, info.hint, info.answer, info.kind))
        }
        // A second parse with an unknown kind leaves every field from the flag parse in place.
        val info = LevelInfo()
        info.parseLevel(1, "flag|7|h|a")
        info.parseLevel(2, "other|8|i|b")
        assertEquals(listOf("flag_7", "h", "a", "flag"), listOf(info.key, info.hint, info.answer, info.kind))
        // Three fields are not enough: the parse reads a fourth and throws
        // IndexOutOfBoundsException.
        try {
            LevelInfo().parseLevel(1, "figure|7|h")
            throw AssertionError("three fields were taken")
        } catch (expected: IndexOutOfBoundsException) {
        }
        assertEquals("", StringDecoder.decrypt(""))
    }

    @Test
    fun answerRowsFollowTheWordsAndBoxesPastTheEleventhAreSolved() {
        val game = startGame("en", level("en", "figure").first)
        // A string of only spaces counts as 0 words, and splitting null gives an empty array.
        assertEquals(0, game.countWords("   "))
        assertEquals(0, game.splitWord(null).size)

        // Child counts of the three answer rows, listed as the third, second and first layout.
        fun rows(shown: TheGame) =
            listOf(R.id.world_layout3, R.id.world_layout2, R.id.world_layout).map { shown.findViewById<LinearLayout>(it).childCount }
        // Starts the first English riddle whose answer is exactly the given string.
        fun rows(answer: String) = rows(startGame("en", level("en", "riddle") { it == answer }.first))
        val two = level("en", "riddle") { it.count { c -> c == ' ' } == 1 }.second.answer!!.split(" ")
        // A two-word answer leaves the third row empty and places its words, in order, in the
        // second and first rows. "AB CDE" gives [0, 2, 3].
        assertEquals(listOf(0, two[0].length, two[1].length), rows(two.joinToString(" ")))
        val three = level("en", "riddle") { it.count { c -> c == ' ' } == 2 }.second.answer!!.split(" ")
        // Three words fill all three rows in order.
        assertEquals(three.map { it.length }, rows(three.joinToString(" ")))

        // A single word longer than 11 letters goes in the first row.
        val (longNumber, long) = level("en", "riddle") { ' ' !in it && it.length > 11 }
        val longGame = startGame("en", longNumber)
        assertEquals(listOf(0, 0, long.answer!!.length), rows(longGame))
        // Only 11 boxes take letters from the bank. The rest start filled and tagged 1, so a
        // 13-letter answer shows its letters in boxes 11 and 12.
        assertEquals(11, longGame.answerLetters!!.size)
        for ((i, box) in longGame.answerBoxes!!.withIndex()) {
            assertEquals(if (i > 10) 1 else 0, box!!.tag)
            assertEquals(if (i > 10) long.answer!![i].toString() else "", box.text.toString())
        }
    }

    @Test
    fun localeWrapperSetsTheLanguageAndNullGivesEnglish() {
        // The wrapped context's first locale has the given language; null gives "en".
        assertEquals("ar", LocaleContextWrapper.wrapLocale(app, "ar").resources.configuration.locales[0].language)
        assertEquals("en", LocaleContextWrapper.wrapLocale(app, null).resources.configuration.locales[0].language)
    }

    @Test
    fun sharedPrefsWithoutContextDoNothing() {
        // With a null context, writes are dropped and reads return 0, null and false whatever
        // default is passed.
        val empty = prefs.SharedPrefs(null)
        empty.putInt("20", 5)
        empty.putString("6", "en")
        assertEquals(0, empty.getInt("20", 7))
        assertNull(empty.getString("6", "ar"))
        assertEquals(false, empty.getBoolean("x", true))
        // Nothing reached the preferences file.
        assertTrue(store().all.isEmpty())
    }
}
