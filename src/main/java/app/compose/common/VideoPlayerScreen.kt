/*
 * Shows full-screen video: a Media3 PlayerView with its own controls turned off, a loading scrim,
 * and a Compose overlay with the title, the artist, play or pause, skip, rotate and close buttons,
 * a progress bar and time texts. The view-model overload observes the model's LiveData as State
 * and hands those values, with the controller from connectPlayer, to the stateless screen, which
 * forwards them to VideoPlayerController. A tap on the screen toggles a remembered visibility flag
 * that a keyed effect clears after three seconds. Play and pause reach the MediaController
 * directly, while the other buttons only call back into the view model.
 */
package app.compose.common

import androidx.annotation.OptIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaController
import androidx.media3.ui.PlayerView
import app.viewmodel.VideoPlayerViewModel
import com.ixvano.android.dhits.R
import com.ixvano.android.dhits.data.Video
import kotlinx.coroutines.delay

/**
 * A half-transparent black scrim that fills its parent and centres a spinner; it is meant to be
 * stacked over other content inside a Box.
 */
@Composable
fun LoadingScreen() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black.copy(alpha = 0.5F)),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator()
    }
}

/**
 * A stateless overlay laid out as three stacked bands: a header row, a middle band taking all
 * leftover height, and a footer. When showControls is false, each band is kept in place by
 * transparent text or empty boxes rather than removed, so the header and the middle band do not
 * move and the video shows through.
 */
@Composable
fun VideoPlayerController(
    title: String,
    artist: String,
    positionText: State<String>,
    durationText: State<String>,
    position: State<Long>,
    duration: State<Long>,
    isPlaying: State<Boolean>,
    isLastVideo: State<Boolean>,
    showControls: Boolean,
    onClickClose: () -> Unit,
    onClickPlay: () -> Unit,
    onClickPause: () -> Unit,
    onClickSkip: () -> Unit,
    onClickRotate: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val resources = context.resources
    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(all = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Weight 1 gives the text column all the width left after the 32dp close button,
                // so long names scroll in the marquee instead of pushing the button off the row.
                Column(
                    modifier = Modifier.weight(weight = 1.0F),
                    verticalArrangement = Arrangement.Top
                ) {
                    // The marquee scrolls overflowing text three times and then stops. Hiding the
                    // controls turns the colour transparent instead of dropping the Text, so the
                    // header keeps its height.
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .basicMarquee(iterations = 3),
                        color = colorResource(id = if (showControls) R.color.alvono_white else R.color.transparent),
                        fontSize = 16.dp.dpToSp(),
                        fontWeight = FontWeight.Bold
                    )
                    // This is the same as the title, but the marquee speed is set to 35dp per
                    // second.
                    Text(
                        text = artist,
                        modifier = Modifier
                            .fillMaxWidth()
                            .basicMarquee(iterations = 3, velocity = 35.dp),
                        color = colorResource(id = if (showControls) R.color.alvono_white else R.color.transparent),
                        fontSize = 16.dp.dpToSp(),
                        fontWeight = FontWeight.Bold
                    )
                }
                if (showControls) {
                    Image(
                        painter = painterResource(id = R.drawable.cell_button_delete),
                        contentDescription = null,
                        modifier = Modifier
                            .clickableController(enabled = false, onClick = onClickClose)
                            .align(Alignment.CenterVertically)
                            .size(size = 32.dp)
                            .padding(all = 4.dp),
                        colorFilter = ColorFilter.tint(
                            color = Color(
                                resources.getColor(R.color.alvono_white, context.theme)
                            )
                        )
                    )
                } else {
                    // An empty box the same size as the close button keeps the header row's layout
                    // unchanged while the controls are hidden.
                    Box(modifier = Modifier
                        .size(size = 32.dp)
                        .padding(all = 4.dp))
                }
            }
            // The middle band takes the column's remaining height through weight 1, which pushes
            // the footer to the bottom of the screen.
            if (showControls) {
                // Each of the three icons below carries weight 1, so the row's width is split into
                // equal thirds.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(weight = 1.0F),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The rewind icon is tinted gray, and its tap detector is given
                    // NoOpTapHandler, so a tap on it is picked up here and nothing follows.
                    Image(
                        painter = painterResource(R.drawable.ic_vector_rewind_video),
                        contentDescription = null,
                        modifier = Modifier
                            .size(size = 32.dp)
                            .align(Alignment.CenterVertically)
                            .weight(weight = 1.0F)
                            .pointerInput(Unit) {
                                detectTapGestures(
                                    onTap = NoOpTapHandler
                                )
                            },
                        colorFilter = ColorFilter.tint(
                            color = Color(
                                resources.getColor(R.color.alvono_gray, context.theme)
                            )
                        )
                    )
                    // Pause and play share one slot: the stop icon calling onClickPause appears
                    // while isPlaying is true, and the play icon calling onClickPlay appears
                    // otherwise.
                    if (isPlaying.value) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_vector_stop_video),
                            contentDescription = null,
                            modifier = Modifier
                                .clickableController(enabled = false, onClick = onClickPause)
                                .size(size = 48.dp)
                                .align(Alignment.CenterVertically )
                                .weight(weight = 1.0F)
                        )
                    } else {
                        Image(
                            painter = painterResource(R.drawable.ic_vector_play_video),
                            contentDescription = null,
                            modifier = Modifier
                                .clickableController(enabled = false, onClick = onClickPlay)
                                .size(size = 48.dp)
                                .align(Alignment.CenterVertically)
                                .weight(weight = 1.0F)
                        )
                    }
                    // While isLastVideo is true, skip is tinted gray and passed enabled = false;
                    // otherwise it is white and enabled.
                    Image(
                        painter = painterResource(R.drawable.ic_vector_skip_video),
                        contentDescription = null,
                        modifier = Modifier
                            .clickableController(
                                enabled = !isLastVideo.value,
                                onClick = onClickSkip
                            )
                            .size(size = 32.dp)
                            .align(Alignment.CenterVertically )
                            .weight(weight = 1.0F),
                        colorFilter = ColorFilter.tint(
                            color = Color(
                                resources.getColor(
                                    if (isLastVideo.value)
                                        R.color.alvono_gray
                                    else
                                        R.color.alvono_white,
                                    context.theme
                                )
                            )
                        )
                    )
                }
            } else {
                // A weighted empty band keeps the footer placeholder pinned to the bottom while
                // the controls are hidden.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(weight = 1.0F)
                )
            }
            if (showControls) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        modifier = Modifier
                            .weight(weight = 1.0F)
                            .padding(end = 12.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // This is the fraction of playback done: position 30000 and duration
                        // 120000 give 0.25. Before a duration is known, both are 0, and 0/0 yields
                        // NaN, which the line below replaces with 0.
                        val ratio = position.value.toFloat() / duration.value.toFloat()
                        NoThumbSlider(
                            progress = if (ratio.isNaN()) 0.0F else ratio,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp)
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = positionText.value,
                                color = Color(resources.getColor(R.color.alvono_white, context.theme))
                            )
                            Text(
                                text = durationText.value,
                                color = Color(resources.getColor(R.color.alvono_white, context.theme))
                            )
                        }
                    }
                    // The rotate button is aligned to the top of the footer row, level with the
                    // slider rather than the time texts.
                    Image(
                        painter = painterResource(id = R.drawable.ic_vector_screen_rotate),
                        contentDescription = null,
                        modifier = Modifier
                            .clickableController(enabled = false, onClick = onClickRotate)
                            .size(size = 32.dp)
                            .padding(all = 2.dp)
                            .align(Alignment.Top)
                    )
                }
            } else {
                // A fixed 32dp spacer stands in for the footer while the controls are hidden.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(32.dp)
                )
            }
        }
    }
}

@OptIn(UnstableApi::class)
@Composable
fun VideoPlayerScreen(
    mediaController: MediaController?,
    isReady: State<Boolean>,
    isInPiPMode: State<Boolean>,
    currentVideo: State<Video?>,
    positionText: State<String>,
    durationText: State<String>,
    position: State<Long>,
    duration: State<Long>,
    isPlaying: State<Boolean>,
    isLastVideo: State<Boolean>,
    onClickClose: () -> Unit,
    onClickPlay: () -> Unit,
    onClickPause: () -> Unit,
    onClickSkip: () -> Unit,
    onClickRotate: () -> Unit
) {
    val video = currentVideo.value
    // The controls start hidden, and remember keeps the flag across recompositions.
    val controlsVisible = remember { mutableStateOf(value = false) }
    // Hide the controls again three seconds after they were shown
    LaunchedEffect(key1 = isControlsShown(controlsVisible)) {
        // The effect is keyed on the flag's current value, so every toggle cancels the running
        // delay. Turning the controls on restarts the three-second timer, and turning them off
        // early lands in this branch's false case, which does nothing.
        if (isControlsShown(controlsVisible)) {
            delay(timeMillis = 3000)
            controlsVisible.value = false
        }
    }
    // The clickable has no indication, so any tap toggles the overlay without a ripple. The
    // interaction source is remembered so the same one is reused on every recomposition.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color.Black)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = { controlsVisible.value = !isControlsShown(controlsVisible) }
            )
    ) {
        // The factory runs once when the view is created, so only the update block can attach a
        // controller that arrives later.
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    // PlayerView's built-in controls are switched off because the Compose overlay
                    // below draws its own.
                    useController = false
                    player = mediaController
                }
            },
            modifier = Modifier.fillMaxSize(),
            // The controller connects after the view is made (see the view model's playEvent).
            update = { view -> view.player = mediaController }
        )
        // The scrim is drawn after the player view and before the controller, so it dims the video
        // while the controls stay on top. It shows while isReady is true or no controller exists
        // yet.
        if (isReady.value || mediaController === null)
            LoadingScreen()
        // Controls are shown only when the flag is on and isInPiPMode is false. Missing video
        // fields fall back to empty strings.
        VideoPlayerController(
            title = video?.musicTitle ?: "",
            artist = video?.artistName ?: "",
            positionText = positionText,
            durationText = durationText,
            position = position,
            duration = duration,
            isPlaying = isPlaying,
            isLastVideo = isLastVideo,
            showControls = isControlsShown(controlsVisible) && !isInPiPMode.value,
            onClickClose = onClickClose,
            onClickPlay = { mediaController?.play(); onClickPlay() },
            onClickPause = { mediaController?.pause(); onClickPause() },
            onClickSkip = onClickSkip,
            onClickRotate = onClickRotate
        )
    }
}

/**
 * Connects a VideoPlayerViewModel to the stateless screen by observing each LiveData as State,
 * using the given initial values until that LiveData holds a value.
 */
@Composable
fun VideoPlayerScreen(viewModel: VideoPlayerViewModel) {
    // playEvent fires when a new controller has connected to the player service.
    val connected = viewModel.playEventData.observeAsState()
    // connectPlayer runs on first composition and again whenever playEventData holds a different
    // value. In between, the remembered controller is reused.
    val mediaController = remember(connected.value) { viewModel.connectPlayer() }
    // isReady starts true, so the scrim covers the screen until the buffering LiveData emits.
    // Positions start at 0, which gives a slider ratio of 0. Play and pause get empty callbacks
    // because the inner screen already calls play or pause on the controller.
    VideoPlayerScreen(
        mediaController = mediaController,
        isReady = viewModel.buffering.observeAsState(initial = true),
        isInPiPMode = viewModel.ready.observeAsState(initial = false),
        currentVideo = viewModel.currentVideoData.observeAsState(),
        positionText = viewModel.positionTextData.observeAsState(initial = "00:00"),
        durationText = viewModel.durationTextData.observeAsState(initial = "00:00"),
        position = viewModel.positionLiveData.observeAsState(initial = 0L),
        duration= viewModel.durationLiveData.observeAsState(initial = 0L),
        isPlaying = viewModel.isPlaying.observeAsState(initial = false),
        isLastVideo = viewModel.canPlayNextData.observeAsState(initial = false),
        onClickClose = viewModel::onClickClose,
        onClickPlay = {},
        onClickPause = {},
        onClickSkip = viewModel::onClickSkip,
        onClickRotate = viewModel::onClickRotate
    )
}

/**
 * Returns the flag's value. When this is called during composition, the read makes the calling
 * scope recompose when the flag changes.
 */
fun isControlsShown(state: MutableState<Boolean>): Boolean {
    return state.value
}
