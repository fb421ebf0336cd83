package app.version

/**
 * Supplies the value of [AppVersion.defaultVersion].
 */
object AppVersions {
    fun currentVersion(): AppVersion {
        // Every call returns a new instance for 1.6.10.
        return AppVersion(1, 6, 10)
    }
}
