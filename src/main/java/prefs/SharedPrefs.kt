/*
 * Wraps one private SharedPreferences file, which reload fetches again along with a new editor.
 * Reads come from preferences. Each write goes through editor and is then committed on a new
 * thread. A null context leaves both null, so reads return 0, null or false and writes do nothing.
 * Only getString and putString reload first.
 */
package prefs

import android.content.Context
import android.content.SharedPreferences

class SharedPrefs {
    val context: Context?
    var editor: SharedPreferences.Editor? = null
    var preferences: SharedPreferences? = null

    constructor(context: Context?) {
        this.context = context
        reload()
    }


    fun commitAsync() {
            // The editor is taken now, since putString's reload may replace it before the thread
            // runs, and its changes would then be lost.
            val pending = editor
            // The caller returns before the commit runs, and commit's result is dropped.
            Thread {
                if (pending != null){
                    pending.commit()
                }
            }.start()

    }

    /**
     * When preferences is null this returns 0, not defaultValue.
     */
    fun getInt(key: String, defaultValue: Int): Int {
        return if (preferences != null) {
            preferences!!.getInt(key, defaultValue)
        } else 0
    }

    fun getString(key: String, defaultValue: String?): String? {
        reload()
        return if (preferences != null) {
            preferences!!.getString(key, defaultValue)
        } else null
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // defaultValue is returned only when preferences exists; otherwise this returns false.
        return if (preferences != null && preferences!!.getBoolean(key, defaultValue)) {
            true
        } else false
    }

    fun reload() {
        if (context != null) {
            preferences = context.getSharedPreferences("demagh_telvatro", Context.MODE_PRIVATE)
            editor = if (preferences != null) preferences!!.edit() else null
        } else {
            preferences = null
            editor = null
        }
    }

    /**
     * Puts on one instance are serialized on its monitor, but their commits still run later on
     * separate threads.
     */
    @Synchronized
    fun putInt(key: String, value: Int) {
        if (editor != null) {
            editor!!.putInt(key, value)
            commitAsync()
        }
    }

    @Synchronized
    fun putString(key: String, value: String?) {
        // Reloading here gives a fresh editor, while putInt and putBoolean reuse the one from the
        // last reload.
        reload()
        if (editor != null) {
            editor!!.putString(key, value)
            commitAsync()
        }
    }

    @Synchronized
    fun putBoolean(key: String, value: Boolean) {
        if (editor != null) {
            editor!!.putBoolean(key, value)
            commitAsync()
        }
    }


}
