/*
 * Plays sound files from assets through one MediaPlayer shared by every caller of this object. The
 * first call creates the player, later calls reset it and reuse it, and releaseMediaPlayer frees
 * it so that the next call builds a new one. If opening, preparing or starting fails, the player
 * is released and the stack trace is printed, and nothing is thrown.
 */
package com.torvinor.support.basewebview.common.utils

import android.content.Context
import android.media.MediaPlayer

object MediaPlayerUtils {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * The volume is a percentage: 50 becomes 0.5f on both channels. Values outside 0–100 are not
     * clamped.
     */
    fun playSound(context: Context, audioName: String, volume: Int) {

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        } else {
            // Reset puts the player back in the idle state, which setDataSource needs before a new
            // file can be loaded.
            mediaPlayer?.reset()
        }

        try { // Initializes the MediaPlayer object.
            val fileDescriptor = context.assets.openFd(audioName)
            mediaPlayer?.apply {
                try {
                    setDataSource(
                            fileDescriptor.fileDescriptor,
                            fileDescriptor.startOffset,
                            fileDescriptor.length
                    )
                } finally {
                    // Closed in finally, so the asset descriptor is released even if setDataSource
                    // throws.
                    fileDescriptor.close()
                }
                // Prepares synchronously, so the calling thread waits until the file is ready.
                prepare()
                // Stops playback if a media file is already playing.
                if (isPlaying) {
                    stop()
                }
                val volumeFloat = volume.toFloat() / 100
                setVolume(volumeFloat, volumeFloat)
                start()
            }
        } catch (e: Exception) {
            releaseMediaPlayer()
            e.printStackTrace()
        }
    }

    fun releaseMediaPlayer() {
        mediaPlayer?.apply {
            release()

        }
        // The field is nulled after release, so later calls create a new player instead of
        // touching a released one.
        mediaPlayer = null
    }
}
