package app.core

import android.content.Context
import prefs.SharedPrefs

class Achievements(context: Context) {
    private val prefs = SharedPrefs(context.applicationContext)

    /**
     * Mark the first crossed level threshold not yet unlocked (levels[i] < level).
     *
     * @return that threshold's value, or 0 if there is none.
     */
    fun unlockLevel(level: Int): Int {
        // Only one threshold is marked per call, the first in array order that level strictly
        // exceeds. With level 45 and nothing stored, calls return 6, then 20, then 40, then 0.
        for (thr in levels) {
            if (level > thr && !prefs.getBoolean("AchivmentsLevels$thr", false)) {
                prefs.putBoolean("AchivmentsLevels$thr", true)
                return thr
            }
        }
        return 0
    }

    /** Same as [unlockLevel], for the straight thresholds. */
    fun unlockStraight(straight: Int): Int {
        // Same rule as unlockLevel: straight 12 with nothing stored returns 5, then 10, then 0.
        for (thr in straights) {
            if (straight > thr && !prefs.getBoolean("AchivmentsStraights$thr", false)) {
                prefs.putBoolean("AchivmentsStraights$thr", true)
                return thr
            }
        }
        return 0
    }

    /**
     * Entries come in array order, level ones before straight ones, named like "level50" or
     * "straight10".
     */
    fun listUnlocked(): ArrayList<String> {
        val ach = ArrayList<String>()
        for (thr in levels) {
            if (prefs.getBoolean("AchivmentsLevels$thr", false)) {
                ach.add("level$thr")
            }
        }
        for (thr in straights) {
            if (prefs.getBoolean("AchivmentsStraights$thr", false)) {
                ach.add("straight$thr")
            }
        }

        return ach
    }

    fun saveProgress(language: String?, coins: Int) {
        // Every stored flag is reset to false, so later unlock calls can return those thresholds
        // again. Only flags that are currently true get written.
        for (thr in levels) {
            if (prefs.getBoolean("AchivmentsLevels$thr", false)) {
                prefs.putBoolean("AchivmentsLevels$thr", false)
            }
        }
        for (thr in straights) {
            if (prefs.getBoolean("AchivmentsStraights$thr", false)) {
                prefs.putBoolean("AchivmentsStraights$thr", false)
            }
        }

        // These keys are written after the flags are reset. A null language is passed through
        // to putString unchanged.
        prefs.putInt("20", 1)
        prefs.putInt("2001", 0)
        prefs.putInt("30", coins)
        prefs.putString("6", language)
    }

    companion object {
        private val levels = intArrayOf(
            6, 20, 40, 50, 100, 150, 200, 250, 300, 350, 400, 450, 500, 550, 600, 650, 700, 750, 800, 850, 900, 950
        )

        private val straights = intArrayOf(5, 10, 20, 50)
    }
}
