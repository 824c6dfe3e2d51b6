package com.ixvano.android.dhits.data.repository

import android.content.Context
import com.ixvano.android.dhits.data.outline.Music
import player.TrialPlayerClient

/** Data layer: forwards trial playback requests to [TrialPlayerClient]. */
class TrialPlayerRepository(private val context: Context) {
    /**
     * Returns whatever TrialPlayerClient.play returns for this context and music.
     */
    fun playTrialMusic(music: Music) = TrialPlayerClient.play(context, music)
}
