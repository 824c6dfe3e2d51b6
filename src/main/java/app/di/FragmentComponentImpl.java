/*
 * Builds the view-model factories that six fragments need and stores one in each fragment when it
 * is injected. The constructor wraps six FragmentFactory instances, indexed 0 to 5, in SingleCheck
 * providers. The first get() on a field builds that field's anonymous factory, and later calls
 * reuse it for the life of this component. Each factory's create method then pulls use cases from
 * the application component every time it builds a view model. View-model key lookup is not done
 * here: getHiltInternalFactoryFactory() defers to the activity component.
 */
package app.di;

import com.ixvano.android.dhits.data.Album;
import com.ixvano.android.dhits.data.Artist;
import com.ixvano.android.dhits.data.Playlist;
import com.ixvano.android.dhits.data.VideoPlayingTask;

import app.ui.callbacks.AlbumDetailFragment;
import app.ui.callbacks.ArtistDetailFragment;
import app.ui.callbacks.FragmentArgHolderTwo;
import app.ui.callbacks.LibraryArtistAlbumsFragment;
import app.ui.callbacks.WordSearchFragment;

import app.ui.VideoPlayerFragment;

import app.viewmodel.LibraryAlbumMusicViewModel;
import app.viewmodel.LibraryArtistAlbumsViewModel;
import app.viewmodel.LibraryArtistMusicsViewModel;
import app.viewmodel.LibrarySearchViewModel;
import app.viewmodel.PlaylistEditViewModel;
import app.viewmodel.VideoPlayerViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.internal.Provider;
import dagger.internal.SingleCheck;

/**
 * Fragment-level component. Only the six fragments whose view models need arguments at creation
 * get a field set. Every other inject method leaves its fragment untouched: the no-argument ones
 * answer the injector interfaces the Hilt fragment bases cast this component to.
 */
public final class FragmentComponentImpl extends FragmentComponentBase {
    /**
     * Source of every use case and repository that the factories and VideoPlayerFragment draw on.
     */
    public final AppComponent singletonC;
    /**
     * Activity parent, read only by getHiltInternalFactoryFactory().
     */
    public final ActivityComponentImpl activityC;
    public Provider<VideoPlayerViewModel.VideoPlayerViewModelFactory> videoPlayingTaskFactory;
    public Provider<LibraryAlbumMusicViewModel.Factory> libraryAlbumMusicFactory;
    public Provider<LibraryArtistAlbumsViewModel.Factory> libraryArtistAlbumsFactory;
    public Provider<LibraryArtistMusicsViewModel.LibraryArtistMusicsViewModelAssistedFactory> libraryArtistMusicsFactory;
    public Provider<LibrarySearchViewModel.LibrarySearchViewModelProvider> librarySearchFactory;
    public Provider<PlaylistEditViewModel.ViewModelFactory> playlistEditFactory;

    public FragmentComponentImpl(AppComponent singletonC, ActivityRetainedComponentImpl activityRetainedC,
            ActivityComponentImpl activityC) {
        this.singletonC = singletonC;
        this.activityC = activityC;
        // Each index must match its case in FragmentFactory.get(): 0 video player, 1 album music,
        // 2 artist albums, 3 artist musics, 4 library search, 5 playlist edit. If an index and a
        // field disagree, the unchecked cast passes inside get(). A ClassCastException is thrown
        // only where the result is assigned to a typed field. An index above 5 throws
        // AssertionError, but only on the first get().
        videoPlayingTaskFactory = SingleCheck.provider(new FragmentFactory<>(singletonC, 0));
        libraryAlbumMusicFactory = SingleCheck.provider(new FragmentFactory<>(singletonC, 1));
        libraryArtistAlbumsFactory = SingleCheck.provider(new FragmentFactory<>(singletonC, 2));
        libraryArtistMusicsFactory = SingleCheck.provider(new FragmentFactory<>(singletonC, 3));
        librarySearchFactory = SingleCheck.provider(new FragmentFactory<>(singletonC, 4));
        playlistEditFactory = SingleCheck.provider(new FragmentFactory<>(singletonC, 5));
    }

    public void injectAboutFragment() {}

    public void injectApplicationInformationFragment() {}

    public void injectArtistVideoProgramFragment() {}

    public void injectArtistFragment() {}

    /**
     * Reads the cached index-2 factory, so every fragment injected by this component shares one
     * factory instance.
     */
    public void injectLibraryArtistAlbumsFragment(LibraryArtistAlbumsFragment fragment) {
        fragment.viewModelAssistedFactory = libraryArtistAlbumsFactory.get();
    }

    public void injectBgmFragment() {}

    public void injectCloudRightsDeleteFragment() {}

    public void injectCloudRightsFragment() {}

    @Override
    public void injectAlbumDetailFragment(AlbumDetailFragment fragment) {
        // Album detail gets the album-music factory (index 1), whose create method takes an album
        // and an artist.
        fragment.viewModelAssistedFactory = libraryAlbumMusicFactory.get();
    }

    public void injectContractRegardingFragment() {}

    public void injectDAccountAuthFragment() {}

    public void injectDAccountFragment() {}

    public void injectDeleteMyHitsCacheFragment() {}

    public void injectDeletedMyHitsFragment() {}

    public void injectFavoriteMusicFragment() {}

    public void injectFavoriteVideoFragment() {}

    public void injectFavoriteFragment() {}

    @Override
    public void inject(WordSearchFragment fragment) {
        // Word search gets the library-search factory (index 4), which takes a request string.
        fragment.viewModelAssistedFactory = librarySearchFactory.get();
    }

    public void injectFollowArtistFragment() {}

    public void injectPlaylistEditFragment(FragmentArgHolderTwo fragment) {
        // FragmentArgHolderTwo gets the playlist-edit factory (index 5), whose create method takes
        // a Playlist.
        fragment.viewModelAssistedFactory = playlistEditFactory.get();
    }

    public void injectHistoryFragment() {}

    public void injectHomeCampaignFragment() {}

    public void injectHomeMaintenanceFragment() {}

    public void injectHomeNoticeFragment() {}

    public void injectHomeFragment() {}

    public void injectInformationFragment() {}

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Delegates to the activity component, so fragments see the same view-model key set, along
        // with a new ViewModelMapBuilder on each call.
        return activityC.getHiltInternalFactoryFactory();
    }

    public void injectItemVideoFragment() {}

    public void injectLibraryAlbumFragment() {}

    public void injectLibraryArtistFragment() {}

    public void injectLibraryMusicFragment() {}

    public void injectLibrarySearchInputFragment() {}

    public void injectLibraryFragment() {}

    public void injectMaintenanceListFragment() {}

    public void injectMaintenanceFragment() {}

    public void injectMusicHistoryFragment() {}

    public void injectMusicInfoFragment() {}

    public void injectMusicVideoFragment() {}

    public void injectMyHitsEditFragment() {}

    public void injectMyHitsHistoryTermFragment() {}

    public void injectMyHitsRankingFragment() {}

    public void injectMyHitsFragment() {}

    public void injectMyPlaylistBackupDevelopFragment() {}

    public void injectMyPlaylistBackupListFragment() {}

    public void injectMyPlaylistServerManageFragment() {}

    public void injectNewReleaseFragment() {}

    public void injectNoticeListFragment() {}

    public void injectNoticeFragment() {}

    public void injectNotificationOtherFragment() {}

    public void injectPickupFragment() {}

    public void injectPlaylistAddFragment() {}

    public void injectPlaylistDetailFragment() {}

    public void injectPlaylistFragment() {}

    public void injectProgramHistoryMusicFragment() {}

    public void injectProgramHistoryVideoFragment() {}

    public void injectProgramHistoryFragment() {}

    public void injectVideoPlayerFragment(VideoPlayerFragment fragment) {
        // Filled from singletonC.storageFactoryProvider, the same provider that case 0 also passes
        // into each VideoPlayerViewModel it creates.
        fragment.firebaseAnalyticsHelper = singletonC.storageFactoryProvider.get();
        fragment.viewModelAssistedFactory = videoPlayingTaskFactory.get();
    }

    public void injectProgramRankingFragment() {}

    public void injectRecommendArtistFragment() {}

    public void injectRecommendFragment() {}

    public void injectSearchDefaultFragment() {}

    public void injectLibraryArtistMusicsFragment(ArtistDetailFragment fragment) {
        fragment.viewModelAssistedFactory = libraryArtistMusicsFactory.get();
    }

    public void injectSearchInputFragment() {}

    public void injectSearchPagerFragment() {}

    public void injectSearchFragment() {}

    public void injectSettingFragment() {}

    public void injectVideoProgramPageFragment() {}

    public void injectVideoProgramFragment() {}

    // Injectors of the fragments whose bases cast this component to the interfaces above; those
    // fragments declare no injected members.
    @Override
    public void injectAdapter() {}

    @Override
    public void injectCard() {}

    @Override
    public void injectContent() {}

    @Override
    public void injectController() {}

    @Override
    public void injectDialog() {}

    @Override
    public void injectFragment2() {}

    @Override
    public void injectHost() {}

    @Override
    public void injectItem() {}

    @Override
    public void injectList() {}

    @Override
    public void injectMenu() {}

    @Override
    public void injectPage() {}

    @Override
    public void injectPanel() {}

    @Override
    public void injectPreference() {}

    @Override
    public void injectService() {}

    @Override
    public void injectSheet() {}

    @Override
    public void injectTab() {}

    @Override
    public void injectView() {}

    @Override
    public void injectWidget() {}

    @Override
    public void inject19() {}

    @Override
    public void inject20() {}

    @Override
    public void inject21() {}

    @Override
    public void inject22() {}

    @Override
    public void inject23() {}

    @Override
    public void injectFragment() {}

    @Override
    public void injectLibrarySearchFragment() {}

    @Override
    public void inject12() {}

    @Override
    public void inject13() {}

    @Override
    public void inject18() {}

    @Override
    public void inject11() {}

    /**
     * onReady, refresh, release, reset, run and onSetup are callbacks declared by the listed
     * interfaces; here each one does nothing, so a caller invoking them on this component sees no
     * effect.
     */
    @Override
    public void onReady() {}

    @Override
    public void refresh() {}

    @Override
    public void release() {}

    @Override
    public void reset() {}

    @Override
    public void run() {}

    @Override
    public void onSetup() {}

    @Override
    public void injectPlayPagerFragment() {}

    @Override
    public void injectPlaylistHistoryTabFragment() {}

    /**
     * One class serves six factory types. The index picks the case, and T is fixed only by the
     * field the provider is assigned to, so the compiler cannot check that the two match.
     */
    public static final class FragmentFactory<T> implements Provider<T> {
        public final AppComponent singletonC;
        public final int index;

        public FragmentFactory(AppComponent singletonC, int index) {
            this.singletonC = singletonC;
            this.index = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            // Each case returns a new anonymous factory; the SingleCheck wrapper, not this method,
            // keeps it to one per component.
            switch (index) {
                case 0:
                return (T) new VideoPlayerViewModel.VideoPlayerViewModelFactory() {
                    @Override
                    public VideoPlayerViewModel create(VideoPlayingTask task,
                        String request) {
                        // Five application-level dependencies are fetched on each create(), then
                        // the caller's task and request are appended in that order.
                        return new VideoPlayerViewModel(singletonC.videoPlaybackProvider.get(), singletonC.storageFactoryProvider.get(), singletonC.connectivityUseCaseProvider.get(), singletonC.preferenceUseCaseProvider.get(), singletonC.sensorManagerProvider.get(), task, request);
                    }
                };
                case 1:
                return (T) new LibraryAlbumMusicViewModel.Factory() {
                    @Override
                    public LibraryAlbumMusicViewModel createViewModel(Album
                            album, Artist artist) {
                        // The order flips: the factory receives (album, artist), but the
                        // constructor is given artist before album.
                        return new LibraryAlbumMusicViewModel(singletonC.libraryAlbumMusicUseCaseProvider.get(), singletonC.playerUseCaseProvider.get(), artist, album);
                    }
                };
                case 2:
                return (T) new LibraryArtistAlbumsViewModel.Factory() {
                    @Override
                    public LibraryArtistAlbumsViewModel create(Artist artist) {
                        return new LibraryArtistAlbumsViewModel(singletonC.libraryArtistAlbumsUseCaseProvider.get(), artist);
                    }
                };
                case 3:
                return (T) new LibraryArtistMusicsViewModel.LibraryArtistMusicsViewModelAssistedFactory() {
                    @Override
                    public LibraryArtistMusicsViewModel create(Artist artist
                            ) {
                        return new LibraryArtistMusicsViewModel(singletonC.libraryArtistMusicsUseCaseProvider.get(), singletonC.playerUseCaseProvider.get(), artist);
                    }
                };
                case 4:
                return (T) new LibrarySearchViewModel.LibrarySearchViewModelProvider() {
                    @Override
                    public LibrarySearchViewModel createViewModel(String request) {
                        // The request string goes last, after four application-level use cases.
                        return new LibrarySearchViewModel(singletonC.stringUseCaseProvider.get(), singletonC.resourcesUseCaseProvider.get(), singletonC.preferenceUseCaseProvider.get(), singletonC.playerUseCaseProvider.get(), request);
                    }
                };
                case 5:
                return (T) new PlaylistEditViewModel.ViewModelFactory() {
                    @Override
                    public PlaylistEditViewModel create(Playlist playlist) {
                        return new PlaylistEditViewModel(singletonC.playlistUseCaseProvider.get(), playlist);
                    }
                };
                // Reached only with an index outside 0 to 5, such as 6; it fails on the first
                // get(), not at construction.
                default: throw new AssertionError(index);
            }
        }
    }
}
