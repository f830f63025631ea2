/*
 * When playback completes, resets and then releases the player, leaving that instance unusable
 * afterwards.
 */
package com.selsavan.app.activity

import android.media.MediaPlayer

object Music2ResetReleaseOnCompletion : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        mp!!.reset()
        mp.release()
    }
}
