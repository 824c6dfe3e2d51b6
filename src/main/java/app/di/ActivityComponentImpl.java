/*
 * Sits between the retained component and the fragment components. ActivityComponentBuilder
 * creates it. getHiltInternalFactoryFactory() hands Hilt a factory keyed by view-model class
 * names, together with a new ViewModelMapBuilder. fragmentComponentBuilder() passes both parents
 * and this instance down to each fragment component. All fields are final, so these calls can come
 * in any order and any number of times.
 */
package app.di;

import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.LazyClassKeyMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Activity-level component built from the application and retained components. Its inject methods
 * set no fields. What it actually supplies is the view-model key set from
 * getHiltInternalFactoryFactory() and fragment component builders from fragmentComponentBuilder().
 */
public final class ActivityComponentImpl extends ActivityComponentBase {
    /**
     * Application-wide component, passed on unchanged to every ViewModelMapBuilder and fragment
     * builder created here.
     */
    public final AppComponent singletonC;
    /**
     * Retained parent, handed to ViewModelMapBuilder and the fragment builders so they share this
     * same instance.
     */
    public final ActivityRetainedComponentImpl activityRetainedC;
    /**
     * Alias of this, used as the activity parent in fragmentComponentBuilder(); field initializers
     * run before the constructor body, so it is never null once construction finishes.
     */
    public final ActivityComponentImpl activityComponent = this;
    public ActivityComponentImpl(AppComponent singletonC,
        ActivityRetainedComponentImpl activityRetainedC) {
        this.singletonC = singletonC;
        this.activityRetainedC = activityRetainedC;
    }

    /**
     * Like the other empty inject methods here, this sets nothing; it exists only because an
     * interface in ActivityComponentBase declares it, and calling it has no effect.
     */
    @Override
    public void injectWebPopupActivity() {}

    @Override
    public void injectMenuActivity() {}

    @Override
    public void injectPlayActivity() {}

    @Override
    public void injectService() {}

    @Override
    public void injectProvider() {}

    // Keys of the view models that can be created through the factory
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Uses the ImmutableSet.of overload that takes six elements plus varargs, so the first six
        // names are separate arguments and the rest sit in the String array; iteration order is
        // kept, and a repeated name would collapse into one entry. The set is rebuilt on every
        // call. A view model that should be created through this factory needs its fully qualified
        // name added to this list.
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(viewModelKeys(ImmutableSet.of("com.ixvano.android.dhits.ui.viewmodel.AboutViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.ApplicationInformationViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.ArtistVideoProgramViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.ArtistViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.BgmViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.CloudRightsDeleteViewModel",
                new String[]{"com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.ContractRegardingViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.DAccountAuthViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.DAccountViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.DeleteMyHitsCacheViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.DeletedMyHitsViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.FavoriteMusicViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.FavoriteVideoViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.FavoriteViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.FollowArtistViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.GenerationViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.HistoryViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.HomeCampaignViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.HomeMaintenanceViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.HomeNoticeViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.HomeViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.InformationViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.LibraryAlbumViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.LibraryArtistViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.LibraryMusicViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.LibrarySearchInputViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.LibraryViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MaintenanceListViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MaintenanceViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MemoryViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MenuViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MusicHistoryViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MusicInfoViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MusicVideoViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MyHitsHistoryTermViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MyHitsRankingViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MyHitsViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.NewReleaseViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.NoticeListViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.NoticeViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.NotificationOtherViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.PickupViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.PlayPagerViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.PlaylistAddViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.PlaylistDetailViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.PlaylistViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryMusicViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryVideoViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.ProgramRankingViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.RecommendArtistViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.RecommendViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.SearchInputViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.SearchPagerViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.SearchViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.SettingViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.VideoProgramPageViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel",
                "com.ixvano.android.dhits.ui.viewmodel.WebViewModel"})),
                new ViewModelMapBuilder(singletonC, activityRetainedC));
    }

    /**
     * The factory looks classes up by name, so view models not loaded yet stay unloaded.
     */
    static Map<Class<?>, Boolean> viewModelKeys(Set<String> classNames) {
        // LinkedHashMap keeps the set's order; every value is true because only the presence of a
        // key matters.
        Map<String, Boolean> keys = new LinkedHashMap<>();
        for (String name : classNames) {
            // A repeated name would only overwrite the same true entry, so duplicates are
            // harmless.
            keys.put(name, true);
        }
        // Wraps the String-keyed map as a Class-keyed map, so a lookup with AboutViewModel.class
        // matches the key "com.ixvano.android.dhits.ui.viewmodel.AboutViewModel".
        return LazyClassKeyMap.of(keys);
    }

    @Override
    public void injectPlayerController() {}

    @Override
    public void injectMainActivity() {}

    @Override
    public void injectLoginActivity() {}

    @Override
    public void injectLyricsActivity() {}

    @Override
    public void injectSearchActivity() {}

    @Override
    public void injectDialogActivity() {}

    @Override
    public void injectSleepTimerActivity() {}

    @Override
    public void injectReceiver() {}

    @Override
    public void injectCampaignPopupActivity() {}

    @Override
    public void injectVideoPlayerActivity() {}

    @Override
    public void injectWebActivity() {}

    @Override
    public void injectRootActivity() {}

    public void injectBaseActivity() {}

    /**
     * Each call returns a new fragment component builder that shares this activity's parents and the
     * activity itself. Nothing is cached.
     */
    @Override
    public ServiceComponent fragmentComponentBuilder() {
        // Passes activityComponent, which is this, as the activity parent, so a
        // FragmentComponentImpl built later can forward getHiltInternalFactoryFactory() back here.
        return new ServiceComponent(singletonC, activityRetainedC, activityComponent);
    }
}
