// Stand-in for Firebase Remote Config, under the shrunk names that AppConfig calls. With no server
// here it answers from the defaults XML given to y(); a fetch completes with no new values.
package s4

import android.content.res.XmlResourceParser
import com.google.firebase.FirebaseApp
import d3.i_2

class h_2 private constructor() {
    private val defaults = HashMap<String, String>()

    /** Applies the config settings; with no fetch to tune, there is nothing to apply. */
    fun x(settings: m_2) {
    }

    /** Reads `<entry><key>…</key><value>…</value></entry>` pairs from an XML resource. */
    fun y(xmlResId: Int) {
        val parser = FirebaseApp.getInstance().applicationContext.resources.getXml(xmlResId)
        var key: String? = null
        while (parser.next() != XmlResourceParser.END_DOCUMENT) {
            if (parser.eventType != XmlResourceParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> if (key != null) defaults[key] = parser.nextText()
            }
        }
        parser.close()
    }

    /** Fetch: there is no server to ask, so the task succeeds with nothing new. */
    fun j(minimumFetchIntervalSeconds: Int): i_2<Void?> = i_2(true)

    /** Activate: no fetched values wait, so the defaults stay in force. */
    fun k(): i_2<Boolean> = i_2(true)

    fun n(key: String): Long = defaults[key]?.trim()?.toLongOrNull() ?: 0L

    fun o(key: String): String = defaults[key] ?: ""

    companion object {
        private val instance = h_2()

        @JvmStatic
        fun l(): h_2 = instance
    }
}
