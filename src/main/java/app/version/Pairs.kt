package app.version

/**
 * pairOf builds a Pair and is static for Java callers.
 */
object Pairs {
    @JvmStatic
    fun <A, B> pairOf(a: A, b: B): Pair<A, B> {
        return Pair(a, b)
    }
}
