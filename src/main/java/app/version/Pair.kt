/*
 * A serializable two-value holder whose toString prints both values in parentheses.
 */
package app.version

import java.io.Serializable

data class Pair<A, B>(val first: A, val second: B) : Serializable {
    override fun toString(): String = "($first, $second)"
}
