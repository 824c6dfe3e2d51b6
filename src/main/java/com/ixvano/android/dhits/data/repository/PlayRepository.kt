/*
 * Reads and writes the player tab position kept in the application's sequence field.
 */
package com.ixvano.android.dhits.data.repository

import android.content.Context
import com.ixvano.android.dhits.DhitsApplication

class PlayRepository(private val context: Context) {

    fun fetchPlayerTabPosition(): Int?{
        if(context is DhitsApplication){
            return context.sequence
        }
        // A null result means the Context was not the DhitsApplication, not that no position was
        // stored.
        return null

    }

    fun setPlayerTabPosition(position: Int){
        if(context is DhitsApplication){
            context.sequence = position
        }
    }



}
