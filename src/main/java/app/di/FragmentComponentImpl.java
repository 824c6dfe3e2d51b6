package app.di;

import com.ixvano.android.dhits.data.Album;
import com.ixvano.android.dhits.data.Artist;
import com.ixvano.android.dhits.data.Playlist;
import com.ixvano.android.dhits.data.VideoPlayingTask;

import fragment.LibraryAlbumMusicFragment;
import fragment.LibraryArtistAlbumsFragment;
import fragment.LibraryArtistMusicsFragment;
import fragment.LibrarySearchFragment;
import fragment.PlaylistEditFragment;

import app.ui.VideoPlayerFragment;

import app.viewmodel2.LibraryAlbumMusicViewModel;
import app.viewmodel2.LibraryArtistAlbumsViewModel;
import app.viewmodel2.LibraryArtistMusicsViewModel;
import app.viewmodel2.LibrarySearchViewModel;
import app.viewmodel2.PlaylistEditViewModel;
import viewmodel.VideoPlayerViewModel;

/**
 * Fragment-level component. Only the six fragments whose view models need arguments at creation
 * get a field set. Every other inject method leaves its fragment untouched.
 */
public final class FragmentComponentImpl extends FragmentComponentBase {
    public final AppComponent singletonC;
    public final ActivityComponentImpl activityC;
    public p8.a_2<VideoPlayerViewModel.VideoPlayerViewModelFactory> videoPlayingTaskFactory;
    public p8.a_2<LibraryAlbumMusicViewModel.Factory> libraryAlbumMusicFactory;
    public p8.a_2<LibraryArtistAlbumsViewModel.Factory> libraryArtistAlbumsFactory;
    public p8.a_2<LibraryArtistMusicsViewModel.LibraryArtistMusicsViewModelAssistedFactory> libraryArtistMusicsFactory;
    public p8.a_2<LibrarySearchViewModel.LibrarySearchViewModelProvider> librarySearchFactory;
    public p8.a_2<PlaylistEditViewModel.ViewModelFactory> playlistEditFactory;

    public FragmentComponentImpl(AppComponent singletonC, ActivityRetainedComponentImpl activityRetainedC,
            ActivityComponentImpl activityC) {
        this.singletonC = singletonC;
        this.activityC = activityC;
        // The index picks the branch in FragmentFactory.get() and must match the field's type. The
        // cast there is unchecked, so a mismatch (say index 2 for videoPlayingTaskFactory) fails
        // with ClassCastException only when the inject method assigns the result.
        videoPlayingTaskFactory = o8.b.a(new FragmentFactory<>(singletonC, 0));
        libraryAlbumMusicFactory = o8.b.a(new FragmentFactory<>(singletonC, 1));
        libraryArtistAlbumsFactory = o8.b.a(new FragmentFactory<>(singletonC, 2));
        libraryArtistMusicsFactory = o8.b.a(new FragmentFactory<>(singletonC, 3));
        librarySearchFactory = o8.b.a(new FragmentFactory<>(singletonC, 4));
        playlistEditFactory = o8.b.a(new FragmentFactory<>(singletonC, 5));
    }

    @Override
    public void injectAboutFragment() {}

    @Override
    public void injectApplicationInformationFragment() {}

    @Override
    public void injectArtistVideoProgramFragment() {}

    @Override
    public void injectArtistFragment() {}

    @Override
    public void injectLibraryArtistAlbumsFragment(LibraryArtistAlbumsFragment fragment) {
        // A factory rather than a view model, because the view model can only be built once the
        // artist is known.
        fragment.viewModelFactory = libraryArtistAlbumsFactory.get();
    }

    @Override
    public void injectBgmFragment() {}

    @Override
    public void injectCloudRightsDeleteFragment() {}

    @Override
    public void injectCloudRightsFragment() {}

    @Override
    public void injectLibraryAlbumMusicFragment(LibraryAlbumMusicFragment fragment) {
        // A factory again, because the view model needs both an album and an artist supplied by
        // the caller.
        fragment.viewModelFactory = libraryAlbumMusicFactory.get();
    }

    @Override
    public void injectContractRegardingFragment() {}

    @Override
    public void injectDAccountAuthFragment() {}

    @Override
    public void injectDAccountFragment() {}

    @Override
    public void injectDeleteMyHitsCacheFragment() {}

    @Override
    public void injectDeletedMyHitsFragment() {}

    @Override
    public void injectFavoriteMusicFragment() {}

    @Override
    public void injectFavoriteVideoFragment() {}

    @Override
    public void injectFavoriteFragment() {}

    @Override
    public void injectLibrarySearchFragment(LibrarySearchFragment fragment) {
        // The search view model takes a request string at creation, so the fragment gets the
        // factory.
        fragment.viewModelFactory = librarySearchFactory.get();
    }

    @Override
    public void injectFollowArtistFragment() {}

    @Override
    public void injectPlaylistEditFragment(PlaylistEditFragment fragment) {
        // The playlist being edited is passed to create, hence a factory here too.
        fragment.viewModelFactory = playlistEditFactory.get();
    }

    @Override
    public void injectHistoryFragment() {}

    @Override
    public void injectHomeCampaignFragment() {}

    @Override
    public void injectHomeMaintenanceFragment() {}

    @Override
    public void injectHomeNoticeFragment() {}

    @Override
    public void injectHomeFragment() {}

    @Override
    public void injectInformationFragment() {}

    /**
     * Delegates to the activity component, so fragments get the same view-model keys as their
     * activity, in a fresh object each call.
     */
    @Override
    public j8.a_2.c a() {
        return activityC.a();
    }

    @Override
    public void injectItemVideoFragment() {}

    @Override
    public void injectLibraryAlbumFragment() {}

    @Override
    public void injectLibraryArtistFragment() {}

    @Override
    public void injectLibraryMusicFragment() {}

    @Override
    public void injectLibrarySearchInputFragment() {}

    @Override
    public void injectLibraryFragment() {}

    @Override
    public void injectMaintenanceListFragment() {}

    @Override
    public void injectMaintenanceFragment() {}

    @Override
    public void injectMusicHistoryFragment() {}

    @Override
    public void injectMusicInfoFragment() {}

    @Override
    public void injectMusicVideoFragment() {}

    @Override
    public void injectMyHitsEditFragment() {}

    @Override
    public void injectMyHitsHistoryTermFragment() {}

    @Override
    public void injectMyHitsRankingFragment() {}

    @Override
    public void injectMyHitsFragment() {}

    @Override
    public void injectMyPlaylistBackupDevelopFragment() {}

    @Override
    public void injectMyPlaylistBackupListFragment() {}

    @Override
    public void injectMyPlaylistServerManageFragment() {}

    @Override
    public void injectNewReleaseFragment() {}

    @Override
    public void injectNoticeListFragment() {}

    @Override
    public void injectNoticeFragment() {}

    @Override
    public void injectNotificationOtherFragment() {}

    @Override
    public void injectPickupFragment() {}

    @Override
    public void injectPlaylistAddFragment() {}

    @Override
    public void injectPlaylistDetailFragment() {}

    @Override
    public void injectPlaylistFragment() {}

    @Override
    public void injectProgramHistoryMusicFragment() {}

    @Override
    public void injectProgramHistoryVideoFragment() {}

    @Override
    public void injectProgramHistoryFragment() {}

    @Override
    public void injectVideoPlayerFragment(VideoPlayerFragment fragment) {
        // Both fields come from the application component. The view-model factory looks up its own
        // storage factory again each time create runs.
        fragment.storageFactory = singletonC.storageFactory.get();
        fragment.viewModelFactory = videoPlayingTaskFactory.get();
    }

    @Override
    public void injectProgramRankingFragment() {}

    @Override
    public void injectRecommendArtistFragment() {}

    @Override
    public void injectRecommendFragment() {}

    @Override
    public void injectSearchDefaultFragment() {}

    @Override
    public void injectLibraryArtistMusicsFragment(LibraryArtistMusicsFragment fragment) {
        // The artist is supplied at creation, so the fragment receives the factory.
        fragment.viewModelFactory = libraryArtistMusicsFactory.get();
    }

    @Override
    public void injectSearchInputFragment() {}

    @Override
    public void injectSearchPagerFragment() {}

    @Override
    public void injectSearchFragment() {}

    @Override
    public void injectSettingFragment() {}

    @Override
    public void injectVideoProgramPageFragment() {}

    @Override
    public void injectVideoProgramFragment() {}

    /**
     * Builds one of six assisted factories, chosen by index. Each create looks up its dependencies
     * from the application component at call time and appends the caller's arguments last.
     */
    public static final class FragmentFactory<T> implements p8.a_2<T> {
        public final AppComponent singletonC;
        public final int index;

        public FragmentFactory(AppComponent singletonC, int index) {
            this.singletonC = singletonC;
            this.index = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            // Indexes 0 to 5 must stay in step with the constructor. Any other value throws
            // AssertionError on get(), not when the FragmentFactory is made.
            switch (index) {
                case 0:
                return (T) new VideoPlayerViewModel.VideoPlayerViewModelFactory() {
                    @Override
                    public VideoPlayerViewModel create(VideoPlayingTask task,
                        String request) {
                        return new VideoPlayerViewModel(singletonC.videoPlayback.get(), singletonC.storageFactory.get(), singletonC.connectivityUseCase.get(), singletonC.preferenceUseCase.get(), singletonC.sensorManager.get(), task, request);
                    }
                };
                case 1:
                return (T) new LibraryAlbumMusicViewModel.Factory() {
                    @Override
                    public LibraryAlbumMusicViewModel createViewModel(Album
                            album, Artist artist) {
                        // Arguments go artist then album, the reverse of createViewModel's
                        // parameters. The two distinct types keep an accidental swap from
                        // compiling.
                        return new LibraryAlbumMusicViewModel(singletonC.libraryAlbumMusicUseCase.get(), singletonC.playerUseCase.get(), artist, album);
                    }
                };
                case 2:
                return (T) new LibraryArtistAlbumsViewModel.Factory() {
                    @Override
                    public LibraryArtistAlbumsViewModel create(Artist artist) {
                        return new LibraryArtistAlbumsViewModel(singletonC.libraryArtistAlbumsUseCase.get(), artist);
                    }
                };
                case 3:
                return (T) new LibraryArtistMusicsViewModel.LibraryArtistMusicsViewModelAssistedFactory() {
                    @Override
                    public LibraryArtistMusicsViewModel create(Artist artist
                            ) {
                        return new LibraryArtistMusicsViewModel(singletonC.libraryArtistMusicsUseCase.get(), singletonC.playerUseCase.get(), artist);
                    }
                };
                case 4:
                return (T) new LibrarySearchViewModel.LibrarySearchViewModelProvider() {
                    @Override
                    public LibrarySearchViewModel createViewModel(String request) {
                        return new LibrarySearchViewModel(singletonC.stringUseCase.get(), singletonC.resourcesUseCase.get(), singletonC.preferenceUseCase.get(), singletonC.playerUseCase.get(), request);
                    }
                };
                case 5:
                return (T) new PlaylistEditViewModel.ViewModelFactory() {
                    @Override
                    public PlaylistEditViewModel create(Playlist playlist) {
                        return new PlaylistEditViewModel(singletonC.playlistUseCase.get(), playlist);
                    }
                };
                default: throw new AssertionError(index);
            }
        }
    }
}
