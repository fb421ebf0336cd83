/*
 * Keeps the Arabic level table as one fixed array of 986 encoded entries. The array is built once,
 * when the object is first used, by cycling through ten sample strings in order. A caller reads an
 * entry by level number and hands it to the decoder before parsing. The test helper level() does
 * this with StringDecoder.decrypt and then LevelInfo.parseLevel.
 */
package app.core

/**
 * The Arabic levels, each entry in the form that StringDecoder decodes. getItems() is indexed by
 * level number, below 986; the samples repeat to fill it.
 */
object StringTable {
    /**
     * Ten entries, and their count is the period with which the table repeats.
     */
    private val samples = arrayOf(
        "PT1ncVlmSzJLbU5yWXJZMnFpOXBZSEwycWk5c1lmSzJFbTlwWXpIdFlqWTJLbU5yWVRZMm5pTmlaRENoWmpZMnZpTmhaVFkyOGxZMnZpZGhaVFkybmlOSXBpTmhaclkySW05dFlEeXRZZkwydWlOZmx4R1prbG1j",
        "PVFZMm5pdGdacksyeGlOcVl6bmhaalkyRW1OaVpEU3FZZlkyRG05cFlIWTI4RkRmbEpYZG5sbVo=",
        "M2lOdFlYWTI4RkwyNWlOdFlUWTJFbU5mZml0dFluTDJLbU5JbmlOaFpqWTJnWVkybml0aFpQTDJqaU5JSG1OaFpEaWlaREwyRW05cFlEU29ZclkyMGlOaFpmSzJnY0syRm1OZmx4R1prbG1j",
        "PT1RcVlyWTJFbXRyWXpIdFlyWTI1aXRxWURpaFpyWTJqaU5mcGlOaFozSzJHbU5KMGlkdVlEaU9nRUwybWk5cFlmTDI4NTJicFJYWXNWbWM=",
        "PWNLMnZpdGhaUFkyOGhLMkNtdGlaTFkyRW05cFlEU3FZTFkyeGlOaVpEeXJZVFkyb2lOZnh3M1poeG1a",
        "R205cFlqWTJFbTlvWXpYc1lqWTIxaU5oWmZLMmdjWTJLbWRnWkR5Z1pITDJxaU50WXJLMmdjSzJGbU5meHduYzE5bVo=",
        "PT13c1lYWTIwaU5meGk5cFlmWTJHbU5oWmZLMmdvWTJCbU5JQ21kc1lUTDJxaU5meHdYYnY5bWU=",
        "emlkc1l6SzI4WlkyeGl0aVp6WE04Um1iMTkyYw==",
        "PVVZMnZpdGdaVFkybmlOSXBpZHNZUFkyOFZZMm5pOXJZTFkyamlOaFpmSzJvaU5mRm1OaFpmSzI1aU5oWmZLMmdvWTJCbU5JcGlOcVluTDJFbU5JeGk5aFpUTDJqaU5mbHhHWmtsbWM=",
        "PT1RcVlUWTJLbU5oWmpZMmdrSzJFbXRpWlRZMmdFWTJFbTlvWXpYcVlITDJLbTlxWVBZMmdRWTJuaXRpWlRZMjg5SzJuaXRzWUhMMkhtTnRZRGlxWWZLMkttOXBZUFkydGlOZmx4R1prbG1j"
    )

    /**
     * Entry i is samples[i % 10], so level 23 gets samples[3]. 986 entries are 98 full cycles plus
     * six, so the last entry, index 985, is samples[5].
     */
    private val items = Array(986) { samples[it % samples.size] }

    /**
     * Returns the stored array itself, not a copy, so every caller reads the same 986 entries.
     */
    fun getItems(): Array<String> = items
}
