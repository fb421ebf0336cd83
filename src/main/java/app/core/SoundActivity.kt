/*
 * A base activity that sets its saved language on the context before creation and plays one sound
 * resource at a time through a single MediaPlayer. playSound either starts the existing player
 * again or releases it and builds a new one. onDestroy releases any player that is left.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log

import com.telvatro.app.App

abstract class SoundActivity : Activity() {
    private var player: MediaPlayer? = null
    var currentResId: Int = 0

    private var language: String? = null

    override fun attachBaseContext(newBase: Context) {
        // The language is read only once per instance, from preference key "6". The log call needs
        // that value to be non-null.
        if (language == null) {
            language = App.instance!!.prefs!!
                .getString("6", "")
                .also {
                    Log.d("attachBaseContext", it!!)
                }
        }
        super.attachBaseContext(LocaleContextWrapper.wrapLocale(newBase, language))
    }

    fun playSound(resId: Int) {
        // A new player is built when the resource differs from currentResId or the old player is
        // still playing. Otherwise the existing player is started again.
        if (currentResId != resId || player?.isPlaying == true) {
            player?.stop()
            player?.release()

            // MediaPlayer.create returns a prepared player, or null if creation fails, and then
            // nothing plays.
            player = MediaPlayer.create(this, resId)

            player?.let {
                it.start()
                it.setOnVideoSizeChangedListener { mp: MediaPlayer?, width: Int, height: Int ->
                    onVideoSizeChanged(
                        mp!!, width, height
                    )
                }
                it.setOnPreparedListener { mp: MediaPlayer? ->
                    onPlayerPrepared(
                        mp!!
                    )
                }
                it.setOnSeekCompleteListener { mp: MediaPlayer? ->
                    onSeekDone(
                        mp!!
                    )
                }
                it.setOnCompletionListener { mp: MediaPlayer? ->
                    onPlaybackComplete(
                        mp!!
                    )
                }
            }
        } else {
            player?.start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()

        player?.let {
            it.stop()
            it.release()
            player = null
        }
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        private fun onPlaybackComplete(mp: MediaPlayer) {}

        private fun onSeekDone(mp: MediaPlayer) {}

        private fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {}

        /**
         * The prepared listener starts playback. The other handlers do nothing.
         */
        private fun onPlayerPrepared(mp: MediaPlayer) {
            mp.start()
        }
    }
}
