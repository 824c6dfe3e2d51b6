/*
 * Gathers every interface the activity-level component must satisfy: the component interfaces from
 * the activity package, Hilt's ActivityComponent, the view-model factory entry point and the
 * fragment-builder entry point. It is abstract and declares no members, so ActivityComponentImpl,
 * which extends it, must override each inject method and both entry-point getters. Adding an
 * interface here forces a matching override there.
 */
package app.di;

public abstract class ActivityComponentBase
	implements
    com.ixvano.android.dhits.activity.CampaignPopupActivityComponent,
    com.ixvano.android.dhits.activity.DialogActivityComponent,
    com.ixvano.android.dhits.activity.ServiceComponent,
    com.ixvano.android.dhits.activity.ReceiverComponent,
    com.ixvano.android.dhits.activity.ProviderComponent,
    com.ixvano.android.dhits.activity.LyricsActivityComponent,
    com.ixvano.android.dhits.activity.MenuActivityComponent,
    com.ixvano.android.dhits.activity.PlayActivityComponent,
    com.ixvano.android.dhits.activity.PlayerControllerComponent,
    com.ixvano.android.dhits.activity.MainActivityComponent,
    com.ixvano.android.dhits.activity.LoginActivityComponent,
    com.ixvano.android.dhits.activity.RootActivityComponent,
    com.ixvano.android.dhits.activity.SearchActivityComponent,
    com.ixvano.android.dhits.activity.SleepTimerActivityComponent,
    com.ixvano.android.dhits.activity.VideoPlayerActivityComponent,
    com.ixvano.android.dhits.activity.WebActivityComponent,
    com.ixvano.android.dhits.activity.WebPopupActivityComponent,
    dagger.hilt.android.components.ActivityComponent,
    dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
    dagger.hilt.android.internal.managers.FragmentComponentManager.FragmentComponentBuilderEntryPoint,
    dagger.hilt.internal.GeneratedComponent
{
}
