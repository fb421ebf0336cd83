package app.version

/**
 * Comparable value-object for a version like `1.3.5`.
 *
 * Packed into a 24-bit `int` (major at bits 16–23, minor at 8–15, patch at 0–7)
 * so [compareTo] and [equals] become simple integer operations.
 */
class AppVersion(val major: Int, val minor: Int, val patch: Int) : Comparable<AppVersion> {
    private val packed: Int = pack(major, minor, patch)

    override fun compareTo(other: AppVersion): Int {
        // Subtraction cannot overflow, since packed is in 0..16777215. It keeps the sign of a
        // field-by-field comparison.
        return packed - other.packed
    }

    private fun pack(major: Int, minor: Int, patch: Int): Int {
        // Throws IllegalArgumentException if any component is outside 0..255.
        require(major in 0..255 && minor in 0..255 && patch in 0..255) {
            "Version components are out of range: $major.$minor.$patch"
        }
        // For example, 1.6.10 packs to 65536 + 1536 + 10 = 67082.
        return (major shl 16) + (minor shl 8) + patch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AppVersion) return false
        return packed == other.packed
    }

    /**
     * Equal versions have equal packed values, so hashCode agrees with equals.
     */
    override fun hashCode(): Int {
        return packed
    }

    override fun toString(): String {
        return "$major.$minor.$patch"
    }

    companion object {
        /**
         * This is evaluated once, when the companion object is first used.
         */
        val defaultVersion: AppVersion = AppVersions.currentVersion()
    }
}
