/*
 * Release application class, with Hilt generating Hilt_ReleaseApp as its base.
 */
package com.ixvano.android.dhits

import androidx.compose.runtime.internal.StabilityInferred

import dagger.hilt.android.HiltAndroidApp

@StabilityInferred(parameters = 0)
@HiltAndroidApp
class ReleaseApp : Hilt_ReleaseApp(){

}
