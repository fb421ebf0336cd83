/*
 * Parses one pipe-separated level description into four string fields. The first segment picks the
 * kind, the second builds the key, the third is the hint and the fourth the answer. An unmatched
 * first segment leaves every field as it was. Fewer than four segments throws an index error.
 */
package prefs

class LevelInfo {
    var key: String? = null
    var hint: String? = null
    var answer: String? = null
    var kind: String? = null

    fun parseLevel(level: Int, levelstring: String) {
        val args = levelstring.split("|").toTypedArray()
        when (args[0]) {
            "figure" -> {
                // For example, "figure|12|h|a" gives key "fig12", hint "h", answer "a".
                key = "fig" + args[1]
                answer = args[3]
                hint = args[2]
                kind = "figure"
            }
            "riddle" -> {
                // The riddle and relation kinds use the second segment as the key without a
                // prefix.
                key = args[1]
                answer = args[3]
                hint = args[2]
                kind = "riddle"
            }
            "relation" -> {
                key = args[1]
                answer = args[3]
                hint = args[2]
                kind = "relation"
            }
            "flag" -> {
                key = "flag_" + args[1]
                answer = args[3]
                hint = args[2]
                kind = "flag"
            }
            "four" -> {
                key = "four" + args[1]
                answer = args[3]
                hint = args[2]
                kind = "four"
            }
            "zoom" -> {
                key = "zoom" + args[1]
                answer = args[3]
                hint = args[2]
                kind = "zoom"
            }
            "sound" -> {
                // The sound kind's key prefix is "c", not the kind name.
                key = "c" + args[1]
                answer = args[3]
                hint = args[2]
                kind = "sound"
            }


        }
    }
}
