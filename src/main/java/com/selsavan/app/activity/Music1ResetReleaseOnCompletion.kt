/*
 * When playback completes, resets and then releases the player, so it cannot be reused afterwards.
 */
package com.selsavan.app.activity

import android.media.MediaPlayer

object Music1ResetReleaseOnCompletion : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        mp!!.reset()
        mp.release()
    }
}
