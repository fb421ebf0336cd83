/*
 * Runs plain JVM tests, without Robolectric, for the version value type and the string windowing
 * extensions. refused() passes only when the block throws IllegalArgumentException. A block that
 * returns normally fails with "accepted", and any other exception escapes the catch.
 */
package com.telvatro.Demagh

import app.version.AppVersion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import text.chunked
import text.windowed

class PlainRulesTest {
    private fun refused(block: () -> Unit) {
        try {
            block()
            throw AssertionError("accepted")
        } catch (expected: IllegalArgumentException) {
        }
    }

    @Test
    fun versionsOrderAndEqualityAndRange() {
        assertTrue(AppVersion(1, 6, 10) < AppVersion(1, 7, 0))
        // Major 2 outranks a minor and patch of 255, the highest value tried for a part; 256 and
        // negative parts are refused.
        assertTrue(AppVersion(2, 0, 0) > AppVersion(1, 255, 255))
        assertEquals(AppVersion(1, 6, 10), AppVersion.defaultVersion)
        assertEquals(AppVersion(1, 6, 10).hashCode(), AppVersion.defaultVersion.hashCode())
        assertNotEquals(AppVersion(1, 6, 10), AppVersion(1, 6, 11))
        refused { AppVersion(256, 0, 0) }
        refused { AppVersion(0, -1, 0) }
    }

    @Test
    fun textWindowsKeepOrDropPartialOnesAndRefuseNonPositiveSizes() {
        // Windows of 3 taken every 2 characters start at 0, 2, 4 and 6. The window at 6 holds only
        // "g" and is kept only when partial windows are allowed.
        assertEquals(listOf("abc", "cde", "efg", "g"), "abcdefg".windowed(3, 2, true))
        assertEquals(listOf("abc", "cde", "efg"), "abcdefg".windowed(3, 2, false))
        // chunked(3) cuts the string into pieces of 3 and keeps the shorter last piece.
        assertEquals(listOf("abc", "def", "g"), "abcdefg".chunked(3))
        refused { "abc".windowed(0, 1, true) }
        refused { "abc".windowed(1, 0, true) }
    }
}
