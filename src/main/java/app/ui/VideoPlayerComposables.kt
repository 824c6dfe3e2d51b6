/*
 * Holds a composable lambda that only shows the shared loading screen.
 */
package app.ui

import androidx.compose.runtime.Composable
import app.compose.common.LoadingScreen

val videoPlayerLambda = @Composable {
    LoadingScreen()
}
