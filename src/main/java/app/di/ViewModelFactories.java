/*
 * Maps each of 67 ViewModel classes, by fully qualified name, to a provider that builds it with
 * dependencies taken from an AppComponent. The constructor creates one SwitchingProvider per
 * ViewModel, each with a fixed index. getHiltViewModelMap() puts those same provider objects into
 * a map keyed by class-name strings and wraps it so callers look it up by Class.
 * SwitchingProvider.get() switches on its index to call the matching constructor, pulling each use
 * case from the component's provider fields. All providers share the one component given to the
 * constructor, and no ViewModel exists until some get() runs. For every ViewModel the field type,
 * index, map key and switch case have to stay aligned.
 */
package app.di;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import helper.AppHelper;

import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;

import com.ixvano.android.dhits.ui.viewmodel.AboutViewModel;
import com.ixvano.android.dhits.ui.viewmodel.ApplicationInformationViewModel;
import com.ixvano.android.dhits.ui.viewmodel.ArtistVideoProgramViewModel;
import com.ixvano.android.dhits.ui.viewmodel.ArtistViewModel;
import com.ixvano.android.dhits.ui.viewmodel.BgmViewModel;
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsDeleteViewModel;
import com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel;
import com.ixvano.android.dhits.ui.viewmodel.ContractRegardingViewModel;
import com.ixvano.android.dhits.ui.viewmodel.DAccountAuthViewModel;
import com.ixvano.android.dhits.ui.viewmodel.DAccountViewModel;
import com.ixvano.android.dhits.ui.viewmodel.DeleteMyHitsCacheViewModel;
import com.ixvano.android.dhits.ui.viewmodel.DeletedMyHitsViewModel;
import com.ixvano.android.dhits.ui.viewmodel.FavoriteMusicViewModel;
import com.ixvano.android.dhits.ui.viewmodel.FavoriteVideoViewModel;
import com.ixvano.android.dhits.ui.viewmodel.FavoriteViewModel;
import com.ixvano.android.dhits.ui.viewmodel.FollowArtistViewModel;
import com.ixvano.android.dhits.ui.viewmodel.GenerationViewModel;
import com.ixvano.android.dhits.ui.viewmodel.HistoryViewModel;
import com.ixvano.android.dhits.ui.viewmodel.HomeCampaignViewModel;
import com.ixvano.android.dhits.ui.viewmodel.HomeMaintenanceViewModel;
import com.ixvano.android.dhits.ui.viewmodel.HomeNoticeViewModel;
import com.ixvano.android.dhits.ui.viewmodel.HomeViewModel;
import com.ixvano.android.dhits.ui.viewmodel.InformationViewModel;
import com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel;
import com.ixvano.android.dhits.ui.viewmodel.LibraryAlbumViewModel;
import com.ixvano.android.dhits.ui.viewmodel.LibraryArtistViewModel;
import com.ixvano.android.dhits.ui.viewmodel.LibraryMusicViewModel;
import com.ixvano.android.dhits.ui.viewmodel.LibrarySearchInputViewModel;
import com.ixvano.android.dhits.ui.viewmodel.LibraryViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MaintenanceListViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MaintenanceViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MemoryViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MenuViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MusicHistoryViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MusicInfoViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MusicVideoViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MyHitsHistoryTermViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MyHitsRankingViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MyHitsViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel;
import com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel;
import com.ixvano.android.dhits.ui.viewmodel.NewReleaseViewModel;
import com.ixvano.android.dhits.ui.viewmodel.NoticeListViewModel;
import com.ixvano.android.dhits.ui.viewmodel.NoticeViewModel;
import com.ixvano.android.dhits.ui.viewmodel.NotificationOtherViewModel;
import com.ixvano.android.dhits.ui.viewmodel.PickupViewModel;
import com.ixvano.android.dhits.ui.viewmodel.PlayPagerViewModel;
import com.ixvano.android.dhits.ui.viewmodel.PlaylistAddViewModel;
import com.ixvano.android.dhits.ui.viewmodel.PlaylistDetailViewModel;
import com.ixvano.android.dhits.ui.viewmodel.PlaylistViewModel;
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryMusicViewModel;
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryVideoViewModel;
import com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryViewModel;
import com.ixvano.android.dhits.ui.viewmodel.ProgramRankingViewModel;
import com.ixvano.android.dhits.ui.viewmodel.RecommendArtistViewModel;
import com.ixvano.android.dhits.ui.viewmodel.RecommendViewModel;
import com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel;
import com.ixvano.android.dhits.ui.viewmodel.SearchInputViewModel;
import com.ixvano.android.dhits.ui.viewmodel.SearchPagerViewModel;
import com.ixvano.android.dhits.ui.viewmodel.SearchViewModel;
import com.ixvano.android.dhits.ui.viewmodel.SettingViewModel;
import com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel;
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramPageViewModel;
import com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel;
import com.ixvano.android.dhits.ui.viewmodel.WebViewModel;

/**
 * ViewModelのクラス名から生成用Providerへの対応を保持する.
 */
public final class ViewModelFactories extends ViewModelBase {
    /**
     * Each of these 67 fields holds the provider for one ViewModel class, and its type argument
     * names the class its get() is meant to return. The fields are not final, but in this code
     * only the constructor assigns them. getHiltViewModelMap() reads them each time it runs, so
     * reassigning one later would change what new maps hand out, while maps already returned keep
     * the old object.
     */
    public SwitchingProvider<AboutViewModel> aboutViewModelProvider;
    public SwitchingProvider<ApplicationInformationViewModel> applicationInformationViewModelProvider;
    public SwitchingProvider<ArtistVideoProgramViewModel> artistVideoProgramViewModelProvider;
    public SwitchingProvider<ArtistViewModel> artistViewModelProvider;
    public SwitchingProvider<BgmViewModel> bgmViewModelProvider;
    public SwitchingProvider<CloudRightsDeleteViewModel> cloudRightsDeleteViewModelProvider;
    public SwitchingProvider<CloudRightsViewModel> cloudRightsViewModelProvider;
    public SwitchingProvider<ContractRegardingViewModel> contractRegardingViewModelProvider;
    public SwitchingProvider<DAccountAuthViewModel> dAccountAuthViewModelProvider;
    public SwitchingProvider<DAccountViewModel> dAccountViewModelProvider;
    public SwitchingProvider<DeleteMyHitsCacheViewModel> deleteMyHitsCacheViewModelProvider;
    public SwitchingProvider<DeletedMyHitsViewModel> deletedMyHitsViewModelProvider;
    public SwitchingProvider<FavoriteMusicViewModel> favoriteMusicViewModelProvider;
    public SwitchingProvider<FavoriteVideoViewModel> favoriteVideoViewModelProvider;
    public SwitchingProvider<FavoriteViewModel> favoriteViewModelProvider;
    public SwitchingProvider<FollowArtistViewModel> followArtistViewModelProvider;
    public SwitchingProvider<GenerationViewModel> generationViewModelProvider;
    public SwitchingProvider<HistoryViewModel> historyViewModelProvider;
    public SwitchingProvider<HomeCampaignViewModel> homeCampaignViewModelProvider;
    public SwitchingProvider<HomeMaintenanceViewModel> homeMaintenanceViewModelProvider;
    public SwitchingProvider<HomeNoticeViewModel> homeNoticeViewModelProvider;
    public SwitchingProvider<HomeViewModel> homeViewModelProvider;
    public SwitchingProvider<InformationViewModel> informationViewModelProvider;
    public SwitchingProvider<ItemVideoViewModel> itemVideoViewModelProvider;
    public SwitchingProvider<LibraryAlbumViewModel> libraryAlbumViewModelProvider;
    public SwitchingProvider<LibraryArtistViewModel> libraryArtistViewModelProvider;
    public SwitchingProvider<LibraryMusicViewModel> libraryMusicViewModelProvider;
    public SwitchingProvider<LibrarySearchInputViewModel> librarySearchInputViewModelProvider;
    public SwitchingProvider<LibraryViewModel> libraryViewModelProvider;
    public SwitchingProvider<MaintenanceListViewModel> maintenanceListViewModelProvider;
    public SwitchingProvider<MaintenanceViewModel> maintenanceViewModelProvider;
    public SwitchingProvider<MemoryViewModel> memoryViewModelProvider;
    public SwitchingProvider<MenuViewModel> menuViewModelProvider;
    public SwitchingProvider<MusicHistoryViewModel> musicHistoryViewModelProvider;
    public SwitchingProvider<MusicInfoViewModel> musicInfoViewModelProvider;
    public SwitchingProvider<MusicVideoViewModel> musicVideoViewModelProvider;
    public SwitchingProvider<MyHitsEditViewModel> myHitsEditViewModelProvider;
    public SwitchingProvider<MyHitsHistoryTermViewModel> myHitsHistoryTermViewModelProvider;
    public SwitchingProvider<MyHitsRankingViewModel> myHitsRankingViewModelProvider;
    public SwitchingProvider<MyHitsViewModel> myHitsViewModelProvider;
    public SwitchingProvider<MyPlaylistBackupDevelopViewModel> myPlaylistBackupDevelopViewModelProvider;
    public SwitchingProvider<MyPlaylistBackupListViewModel> myPlaylistBackupListViewModelProvider;
    public SwitchingProvider<MyPlaylistServerManageViewModel> myPlaylistServerManageViewModelProvider;
    public SwitchingProvider<NewReleaseViewModel> newReleaseViewModelProvider;
    public SwitchingProvider<NoticeListViewModel> noticeListViewModelProvider;
    public SwitchingProvider<NoticeViewModel> noticeViewModelProvider;
    public SwitchingProvider<NotificationOtherViewModel> notificationOtherViewModelProvider;
    public SwitchingProvider<PickupViewModel> pickupViewModelProvider;
    public SwitchingProvider<PlayPagerViewModel> playPagerViewModelProvider;
    public SwitchingProvider<PlaylistAddViewModel> playlistAddViewModelProvider;
    public SwitchingProvider<PlaylistDetailViewModel> playlistDetailViewModelProvider;
    public SwitchingProvider<PlaylistViewModel> playlistViewModelProvider;
    public SwitchingProvider<ProgramHistoryMusicViewModel> programHistoryMusicViewModelProvider;
    public SwitchingProvider<ProgramHistoryVideoViewModel> programHistoryVideoViewModelProvider;
    public SwitchingProvider<ProgramHistoryViewModel> programHistoryViewModelProvider;
    public SwitchingProvider<ProgramRankingViewModel> programRankingViewModelProvider;
    public SwitchingProvider<RecommendArtistViewModel> recommendArtistViewModelProvider;
    public SwitchingProvider<RecommendViewModel> recommendViewModelProvider;
    public SwitchingProvider<SearchDefaultViewModel> searchDefaultViewModelProvider;
    public SwitchingProvider<SearchInputViewModel> searchInputViewModelProvider;
    public SwitchingProvider<SearchPagerViewModel> searchPagerViewModelProvider;
    public SwitchingProvider<SearchViewModel> searchViewModelProvider;
    public SwitchingProvider<SettingViewModel> settingViewModelProvider;
    public SwitchingProvider<SleepTimerViewModel> sleepTimerViewModelProvider;
    public SwitchingProvider<VideoProgramPageViewModel> videoProgramPageViewModelProvider;
    public SwitchingProvider<VideoProgramViewModel> videoProgramViewModelProvider;
    /**
     * The last field pairs with the highest index, 66, and the switch in get() has no case above
     * it. A ViewModel appended after this one therefore needs a new index and a matching case
     * rather than a reused number.
     */
    public SwitchingProvider<WebViewModel> webViewModelProvider;

    /**
     * Each provider gets a fixed index from 0 to 66, and get() switches on that same index. The
     * index and the field's type must describe the same ViewModel. For example,
     * homeViewModelProvider is given 21 and case 21 builds a HomeViewModel. If a number is
     * mistyped here, no compile error appears. The provider then returns a different ViewModel
     * class, and the failure only shows up where the caller uses the result as the declared type.
     * When adding a ViewModel, give it a new index, add a matching case, and register it in
     * getHiltViewModelMap().
     */
    public ViewModelFactories(AppComponent component, ActivityRetainedComponentImpl parentComponent) {
        // Every provider receives the same component reference. A provider only keeps that
        // reference and its index, so creating all 67 here constructs no ViewModel and calls no
        // use-case provider. That work happens later, each time a provider's get() runs.
        aboutViewModelProvider = new SwitchingProvider<>(component, 0);
        applicationInformationViewModelProvider = new SwitchingProvider<>(component, 1);
        artistVideoProgramViewModelProvider = new SwitchingProvider<>(component, 2);
        artistViewModelProvider = new SwitchingProvider<>(component, 3);
        bgmViewModelProvider = new SwitchingProvider<>(component, 4);
        cloudRightsDeleteViewModelProvider = new SwitchingProvider<>(component, 5);
        cloudRightsViewModelProvider = new SwitchingProvider<>(component, 6);
        contractRegardingViewModelProvider = new SwitchingProvider<>(component, 7);
        dAccountAuthViewModelProvider = new SwitchingProvider<>(component, 8);
        dAccountViewModelProvider = new SwitchingProvider<>(component, 9);
        deleteMyHitsCacheViewModelProvider = new SwitchingProvider<>(component, 10);
        deletedMyHitsViewModelProvider = new SwitchingProvider<>(component, 11);
        favoriteMusicViewModelProvider = new SwitchingProvider<>(component, 12);
        favoriteVideoViewModelProvider = new SwitchingProvider<>(component, 13);
        favoriteViewModelProvider = new SwitchingProvider<>(component, 14);
        followArtistViewModelProvider = new SwitchingProvider<>(component, 15);
        generationViewModelProvider = new SwitchingProvider<>(component, 16);
        historyViewModelProvider = new SwitchingProvider<>(component, 17);
        homeCampaignViewModelProvider = new SwitchingProvider<>(component, 18);
        homeMaintenanceViewModelProvider = new SwitchingProvider<>(component, 19);
        homeNoticeViewModelProvider = new SwitchingProvider<>(component, 20);
        homeViewModelProvider = new SwitchingProvider<>(component, 21);
        informationViewModelProvider = new SwitchingProvider<>(component, 22);
        itemVideoViewModelProvider = new SwitchingProvider<>(component, 23);
        libraryAlbumViewModelProvider = new SwitchingProvider<>(component, 24);
        libraryArtistViewModelProvider = new SwitchingProvider<>(component, 25);
        libraryMusicViewModelProvider = new SwitchingProvider<>(component, 26);
        librarySearchInputViewModelProvider = new SwitchingProvider<>(component, 27);
        libraryViewModelProvider = new SwitchingProvider<>(component, 28);
        maintenanceListViewModelProvider = new SwitchingProvider<>(component, 29);
        maintenanceViewModelProvider = new SwitchingProvider<>(component, 30);
        memoryViewModelProvider = new SwitchingProvider<>(component, 31);
        menuViewModelProvider = new SwitchingProvider<>(component, 32);
        musicHistoryViewModelProvider = new SwitchingProvider<>(component, 33);
        musicInfoViewModelProvider = new SwitchingProvider<>(component, 34);
        musicVideoViewModelProvider = new SwitchingProvider<>(component, 35);
        myHitsEditViewModelProvider = new SwitchingProvider<>(component, 36);
        myHitsHistoryTermViewModelProvider = new SwitchingProvider<>(component, 37);
        myHitsRankingViewModelProvider = new SwitchingProvider<>(component, 38);
        myHitsViewModelProvider = new SwitchingProvider<>(component, 39);
        myPlaylistBackupDevelopViewModelProvider = new SwitchingProvider<>(component, 40);
        myPlaylistBackupListViewModelProvider = new SwitchingProvider<>(component, 41);
        myPlaylistServerManageViewModelProvider = new SwitchingProvider<>(component, 42);
        newReleaseViewModelProvider = new SwitchingProvider<>(component, 43);
        noticeListViewModelProvider = new SwitchingProvider<>(component, 44);
        noticeViewModelProvider = new SwitchingProvider<>(component, 45);
        notificationOtherViewModelProvider = new SwitchingProvider<>(component, 46);
        pickupViewModelProvider = new SwitchingProvider<>(component, 47);
        playPagerViewModelProvider = new SwitchingProvider<>(component, 48);
        playlistAddViewModelProvider = new SwitchingProvider<>(component, 49);
        playlistDetailViewModelProvider = new SwitchingProvider<>(component, 50);
        playlistViewModelProvider = new SwitchingProvider<>(component, 51);
        programHistoryMusicViewModelProvider = new SwitchingProvider<>(component, 52);
        programHistoryVideoViewModelProvider = new SwitchingProvider<>(component, 53);
        programHistoryViewModelProvider = new SwitchingProvider<>(component, 54);
        programRankingViewModelProvider = new SwitchingProvider<>(component, 55);
        recommendArtistViewModelProvider = new SwitchingProvider<>(component, 56);
        recommendViewModelProvider = new SwitchingProvider<>(component, 57);
        searchDefaultViewModelProvider = new SwitchingProvider<>(component, 58);
        searchInputViewModelProvider = new SwitchingProvider<>(component, 59);
        searchPagerViewModelProvider = new SwitchingProvider<>(component, 60);
        searchViewModelProvider = new SwitchingProvider<>(component, 61);
        settingViewModelProvider = new SwitchingProvider<>(component, 62);
        sleepTimerViewModelProvider = new SwitchingProvider<>(component, 63);
        videoProgramPageViewModelProvider = new SwitchingProvider<>(component, 64);
        videoProgramViewModelProvider = new SwitchingProvider<>(component, 65);
        // The indices follow the same alphabetical order as the fields and the map entries. Each
        // index equals the field's position counted from zero, so a skipped or doubled number
        // shows up when the lists are compared side by side.
        webViewModelProvider = new SwitchingProvider<>(component, 66);
    }

    /**
     * MapBuilder is used raw so that SwitchingProvider objects with 67 different type arguments
     * can sit under the single Provider<ViewModel> value type without a cast on each entry. These
     * suppressions hide the warnings that this raw use produces.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
        // The argument is the expected number of entries, matching the 67 puts that follow, and is
        // used to size the map that backs the builder.
        MapBuilder builder = MapBuilder.newMapBuilder(67);
        // The keys are fully qualified class names held as strings, not Class objects. Each string
        // must equal the class's getName() exactly. A misspelled key still compiles, but a lookup
        // for that class then finds no provider. The values are the same provider instances the
        // constructor created, so every map this method returns shares them.
        builder.put("com.ixvano.android.dhits.ui.viewmodel.AboutViewModel", aboutViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.ApplicationInformationViewModel", applicationInformationViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.ArtistVideoProgramViewModel", artistVideoProgramViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.ArtistViewModel", artistViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.BgmViewModel", bgmViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.CloudRightsDeleteViewModel", cloudRightsDeleteViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.CloudRightsViewModel", cloudRightsViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.ContractRegardingViewModel", contractRegardingViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.DAccountAuthViewModel", dAccountAuthViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.DAccountViewModel", dAccountViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.DeleteMyHitsCacheViewModel", deleteMyHitsCacheViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.DeletedMyHitsViewModel", deletedMyHitsViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.FavoriteMusicViewModel", favoriteMusicViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.FavoriteVideoViewModel", favoriteVideoViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.FavoriteViewModel", favoriteViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.FollowArtistViewModel", followArtistViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.GenerationViewModel", generationViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.HistoryViewModel", historyViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.HomeCampaignViewModel", homeCampaignViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.HomeMaintenanceViewModel", homeMaintenanceViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.HomeNoticeViewModel", homeNoticeViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.HomeViewModel", homeViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.InformationViewModel", informationViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.ItemVideoViewModel", itemVideoViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.LibraryAlbumViewModel", libraryAlbumViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.LibraryArtistViewModel", libraryArtistViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.LibraryMusicViewModel", libraryMusicViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.LibrarySearchInputViewModel", librarySearchInputViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.LibraryViewModel", libraryViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MaintenanceListViewModel", maintenanceListViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MaintenanceViewModel", maintenanceViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MemoryViewModel", memoryViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MenuViewModel", menuViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MusicHistoryViewModel", musicHistoryViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MusicInfoViewModel", musicInfoViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MusicVideoViewModel", musicVideoViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MyHitsEditViewModel", myHitsEditViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MyHitsHistoryTermViewModel", myHitsHistoryTermViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MyHitsRankingViewModel", myHitsRankingViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MyHitsViewModel", myHitsViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupDevelopViewModel", myPlaylistBackupDevelopViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MyPlaylistBackupListViewModel", myPlaylistBackupListViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.MyPlaylistServerManageViewModel", myPlaylistServerManageViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.NewReleaseViewModel", newReleaseViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.NoticeListViewModel", noticeListViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.NoticeViewModel", noticeViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.NotificationOtherViewModel", notificationOtherViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.PickupViewModel", pickupViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.PlayPagerViewModel", playPagerViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.PlaylistAddViewModel", playlistAddViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.PlaylistDetailViewModel", playlistDetailViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.PlaylistViewModel", playlistViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryMusicViewModel", programHistoryMusicViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryVideoViewModel", programHistoryVideoViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.ProgramHistoryViewModel", programHistoryViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.ProgramRankingViewModel", programRankingViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.RecommendArtistViewModel", recommendArtistViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.RecommendViewModel", recommendViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.SearchDefaultViewModel", searchDefaultViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.SearchInputViewModel", searchInputViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.SearchPagerViewModel", searchPagerViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.SearchViewModel", searchViewModelProvider);
        // This entry shows the pairing for one ViewModel. The key string, the
        // settingViewModelProvider field and index 62 all refer to SettingViewModel, so a lookup
        // of SettingViewModel.class returns this provider, and its get() runs case 62.
        builder.put("com.ixvano.android.dhits.ui.viewmodel.SettingViewModel", settingViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.SleepTimerViewModel", sleepTimerViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.VideoProgramPageViewModel", videoProgramPageViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.VideoProgramViewModel", videoProgramViewModelProvider);
        builder.put("com.ixvano.android.dhits.ui.viewmodel.WebViewModel", webViewModelProvider);
        // builder.build() produces a map keyed by strings. LazyClassKeyMap.of presents it as a
        // Class-keyed map whose lookups go through the class name, so the string keys above are
        // what a Class argument is matched against. A new map is built on every call, but the
        // provider values inside it are the shared fields.
        return LazyClassKeyMap.of(builder.build());
    }

    /**
     * No view model here takes assisted arguments; those are built by FragmentComponentImpl.
     */
    @Override
    public final Map<Class<?>, Object> getHiltViewModelAssistedMap() {
        // Collections.emptyMap() is immutable. A caller that tries to add an entry gets an
        // UnsupportedOperationException instead of registering anything.
        return Collections.emptyMap();
    }

    /**
     * One class serves all 67 ViewModels. Instead of a separate provider type per ViewModel, each
     * instance carries an index that get() switches on. The compiler checks T only where the
     * fields are declared. Inside get() the (T) casts are unchecked, so at runtime nothing ties
     * the index to T.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
        /**
         * Every dependency that get() passes to a constructor comes from here. Use cases come from
         * its provider fields, while the Application and the AppHelper come from static helpers
         * that take this component as an argument.
         */
        public final AppComponent component;
        /**
         * Chooses which constructor get() calls. It is final, so a given provider always builds
         * the same class.
         */
        public final int index;

        /**
         * Neither argument is checked here. A null component fails only when a case that reads it
         * runs. An index outside the switch's cases fails only at get(), through the default
         * branch.
         */
        public SwitchingProvider(AppComponent appComponent, int i) {
            this.component = appComponent;
            this.index = i;
        }

        /**
         * Each call constructs a new ViewModel with new, and this provider keeps no cache, so
         * reusing an instance is up to whoever calls get(). Dependencies are fetched from the
         * component at that moment, with one provider get() per argument.
         */
        @Override
        public final T get() {
            // The cases run without gaps, so every index the constructor assigns has a branch. For
            // example, an index of 67 falls to the default branch and throws an AssertionError
            // whose message is 67.
            switch (index) {
                case 0:
                    // Cases 0, 1, 14, 22 and 54 call no-argument constructors and never read the
                    // component.
                    return (T) new AboutViewModel();
                case 1:
                    return (T) new ApplicationInformationViewModel();
                case 2:
                    // Java evaluates constructor arguments left to right. Here the artist use case
                    // is fetched first, then the search use case, and the AppHelper last.
                    return (T) new ArtistVideoProgramViewModel(component.artistUseCaseProvider.get(), component.searchUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 3: {
                    // Cases 3, 4 and 16 fetch the AppHelper into a local before the search use
                    // case. That is the reverse of cases such as 56 and 65, where the helper is
                    // the last argument evaluated. Only the order of the two fetches differs.
                    AppHelper contextHelper = AppComponent.provideContextHelper(component);
                    return (T) new ArtistViewModel(component.searchUseCaseProvider.get(), contextHelper);
                }
                case 4: {
                    AppHelper contextHelper = AppComponent.provideContextHelper(component);
                    return (T) new BgmViewModel(component.searchUseCaseProvider.get(), contextHelper);
                }
                case 5:
                    // Cases 5 and 6 both take the cloud rights use case first and the permission
                    // use case last. Case 5 puts the file use case in the middle, and case 6 puts
                    // the cloud rights download use case there.
                    return (T) new CloudRightsDeleteViewModel(component.cloudRightsUseCaseProvider.get(), component.fileUseCaseProvider.get(), component.permissionUseCaseProvider.get());
                case 6:
                    return (T) new CloudRightsViewModel(component.cloudRightsUseCaseProvider.get(), component.cloudRightsDownloadUseCaseProvider.get(), component.permissionUseCaseProvider.get());
                case 7:
                    return (T) new ContractRegardingViewModel(component.loginUseCaseProvider.get());
                case 8:
                    // Four separate use-case providers are asked on each call. Building a second
                    // DAccountAuthViewModel asks all four again.
                    return (T) new DAccountAuthViewModel(component.authorizationUseCaseProvider.get(), component.preferenceUseCaseProvider.get(), component.loginUseCaseProvider.get(), component.connectivityUseCaseProvider.get());
                case 9:
                    return (T) new DAccountViewModel(component.loginUseCaseProvider.get(), component.dAccountUseCaseProvider.get());
                case 10: {
                    // Cases 10 and 36 are the only ones that pass the Application itself as the
                    // first constructor argument. It is taken from component.applicationModule
                    // and checked for null before the ViewModel is constructed. Only after that
                    // call returns normally is the constructor reached.
                    Application application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.applicationModule);
                    // If the Application is null this call throws a NullPointerException. No
                    // ViewModel is built, and the exception reaches whoever called get().
                    Preconditions.checkNotNullFromProvides(application);
                    // The two use-case providers are asked only after the Application check has
                    // passed. A null Application therefore stops before either of them is touched.
                    return (T) new DeleteMyHitsCacheViewModel(application, component.myHitsUseCaseProvider.get(), component.playerUseCaseProvider.get());
                }
                case 11:
                    // Cases 11, 36 and 39 read myHitsCombinedUseCaseProvider, while cases 10 and
                    // 46 read myHitsUseCaseProvider. These are separate component fields.
                    return (T) new DeletedMyHitsViewModel(component.myHitsCombinedUseCaseProvider.get(), component.loginUseCaseProvider.get());
                case 12:
                    // Cases 12 and 13 pass the same first four dependencies in the same order.
                    // Case 13 adds the preference use case as a fifth argument.
                    return (T) new FavoriteMusicViewModel(component.favoriteUseCaseProvider.get(), component.connectivityUseCaseProvider.get(), component.userUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 13:
                    return (T) new FavoriteVideoViewModel(component.favoriteUseCaseProvider.get(), component.connectivityUseCaseProvider.get(), component.userUseCaseProvider.get(), AppComponent.provideContextHelper(component), component.preferenceUseCaseProvider.get());
                case 14:
                    return (T) new FavoriteViewModel();
                case 15:
                    return (T) new FollowArtistViewModel(component.myPageUseCaseProvider.get());
                case 16: {
                    AppHelper contextHelper = AppComponent.provideContextHelper(component);
                    return (T) new GenerationViewModel(component.searchUseCaseProvider.get(), contextHelper);
                }
                case 17:
                    return (T) new HistoryViewModel(component.resourcesCacheUseCaseProvider.get());
                case 18:
                    // Cases 18, 48 and 60 each receive the connectivity, campaign popup,
                    // preference and URL use cases. Case 18 passes them in the order connectivity,
                    // campaign popup, preference, URL, whereas 48 and 60 begin with preference,
                    // campaign popup, connectivity, URL. Each order must match its own
                    // constructor.
                    return (T) new HomeCampaignViewModel(component.connectivityUseCaseProvider.get(), component.campaignPopupUseCaseProvider.get(), component.preferenceUseCaseProvider.get(), component.urlUseCaseProvider.get());
                case 19:
                    return (T) new HomeMaintenanceViewModel(component.maintenanceUseCaseProvider.get());
                case 20:
                    return (T) new HomeNoticeViewModel(component.noticeUseCaseProvider.get());
                case 21:
                    // Seven dependencies, each fetched through a separate provider get() on every
                    // call. Building two HomeViewModel instances asks each of these seven
                    // providers twice.
                    return (T) new HomeViewModel(component.preferenceUseCaseProvider.get(), component.cipherUseCaseProvider.get(), component.connectivityUseCaseProvider.get(), component.myHitsInfoUseCaseProvider.get(), component.trialPlayerUseCaseProvider.get(), component.userUseCaseProvider.get(), component.loginUseCaseProvider.get());
                case 22:
                    return (T) new InformationViewModel();
                case 23:
                    // Cases 23 and 64 read videoPlaybackProvider, a component field that lacks the
                    // UseCase suffix the other fields carry. It is read the same way, through
                    // get().
                    return (T) new ItemVideoViewModel(component.videoPlaybackProvider.get(), component.preferenceUseCaseProvider.get(), component.connectivityUseCaseProvider.get());
                case 24:
                    // Cases 24 and 25 pair a library use case with the AppHelper. Case 26 instead
                    // pairs its library use case with the player use case.
                    return (T) new LibraryAlbumViewModel(component.libraryAlbumUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 25:
                    return (T) new LibraryArtistViewModel(component.libraryArtistUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 26:
                    return (T) new LibraryMusicViewModel(component.libraryMusicUseCaseProvider.get(), component.playerUseCaseProvider.get());
                case 27:
                    // stringUseCaseProvider is read in cases 27, 49, 59 and 62.
                    return (T) new LibrarySearchInputViewModel(component.preferenceUseCaseProvider.get(), component.resourcesUseCaseProvider.get(), component.stringUseCaseProvider.get());
                case 28:
                    return (T) new LibraryViewModel(component.permissionUseCaseProvider.get(), component.resourcesCacheUseCaseProvider.get());
                case 29:
                    // Cases 29 and 30 read two different maintenance fields, the check use case
                    // and the status use case. Case 19 reads a third, maintenanceUseCaseProvider.
                    return (T) new MaintenanceListViewModel(component.maintenanceCheckUseCaseProvider.get());
                case 30:
                    return (T) new MaintenanceViewModel(component.maintenanceStatusUseCaseProvider.get());
                case 31:
                    return (T) new MemoryViewModel(component.searchUseCaseProvider.get(), component.preferenceUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 32:
                    return (T) new MenuViewModel(component.playerUseCaseProvider.get());
                case 33:
                    // Cases 33 and 61 receive the trial playback use case. Case 21 instead
                    // receives trialPlayerUseCaseProvider, a separate field.
                    return (T) new MusicHistoryViewModel(component.trialPlaybackUseCaseProvider.get(), component.userUseCaseProvider.get());
                case 34:
                    return (T) new MusicInfoViewModel(component.musicHistoryUseCaseProvider.get());
                case 35:
                    return (T) new MusicVideoViewModel(component.searchUseCaseProvider.get(), component.preferenceUseCaseProvider.get());
                case 36: {
                    // This case repeats the Application lookup and null check from case 10. The
                    // check runs before any of its three use-case providers is asked.
                    Application application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(component.applicationModule);
                    Preconditions.checkNotNullFromProvides(application);
                    return (T) new MyHitsEditViewModel(application, component.myHitsCombinedUseCaseProvider.get(), component.preferenceUseCaseProvider.get(), component.lifecycleUseCaseProvider.get());
                }
                case 37:
                    return (T) new MyHitsHistoryTermViewModel(component.historyUseCaseProvider.get());
                case 38:
                    return (T) new MyHitsRankingViewModel(component.searchUseCaseProvider.get());
                case 39:
                    // Five dependencies. The myHitsInfo use case is read here and in case 21 only.
                    return (T) new MyHitsViewModel(component.myHitsCombinedUseCaseProvider.get(), component.myHitsInfoUseCaseProvider.get(), component.userUseCaseProvider.get(), component.preferenceUseCaseProvider.get(), component.playerUseCaseProvider.get());
                case 40:
                    return (T) new MyPlaylistBackupDevelopViewModel(component.myPlaylistDevelopUseCaseProvider.get());
                case 41:
                    // myHitsMergeUseCaseProvider is read only by this case. Case 42 takes the same
                    // first and last arguments as this case, the myPlaylist and login use cases,
                    // and nothing between them.
                    return (T) new MyPlaylistBackupListViewModel(component.myPlaylistUseCaseProvider.get(), component.myHitsMergeUseCaseProvider.get(), component.cloudRightsUseCaseProvider.get(), component.loginUseCaseProvider.get());
                case 42:
                    return (T) new MyPlaylistServerManageViewModel(component.myPlaylistUseCaseProvider.get(), component.loginUseCaseProvider.get());
                case 43:
                    return (T) new NewReleaseViewModel(component.searchUseCaseProvider.get());
                case 44:
                    // Cases 44 and 45 both read noticeCheckUseCaseProvider, whereas case 20 reads
                    // noticeUseCaseProvider.
                    return (T) new NoticeListViewModel(component.noticeCheckUseCaseProvider.get());
                case 45:
                    return (T) new NoticeViewModel(component.noticeCheckUseCaseProvider.get());
                case 46:
                    // This is the longest argument list in the switch, with ten dependencies
                    // ending in the AppHelper. They are evaluated left to right, so if one
                    // provider throws, the ones after it are not called and no
                    // NotificationOtherViewModel is built.
                    return (T) new NotificationOtherViewModel(component.myHitsUseCaseProvider.get(), component.preferenceUseCaseProvider.get(), component.cloudResourceUseCaseProvider.get(), component.playerUseCaseProvider.get(), component.downloadUseCaseProvider.get(), component.fileUseCaseProvider.get(), component.fcmManagerUseCaseProvider.get(), component.activityManagerUseCaseProvider.get(), component.loginUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 47:
                    return (T) new PickupViewModel(component.searchUseCaseProvider.get());
                case 48:
                    // The first four dependencies match case 60. The fifth position holds
                    // playUseCaseProvider here, where case 60 puts the search use case.
                    return (T) new PlayPagerViewModel(component.preferenceUseCaseProvider.get(), component.campaignPopupUseCaseProvider.get(), component.connectivityUseCaseProvider.get(), component.urlUseCaseProvider.get(), component.playUseCaseProvider.get());
                case 49:
                    return (T) new PlaylistAddViewModel(component.preferenceUseCaseProvider.get(), component.stringUseCaseProvider.get(), component.playlistUseCaseProvider.get());
                case 50:
                    // Cases 49, 50 and 51 all take playlistUseCaseProvider. It is the third, first
                    // and only argument in those cases respectively.
                    return (T) new PlaylistDetailViewModel(component.playlistUseCaseProvider.get(), component.playHistoryUseCaseProvider.get(), component.playerUseCaseProvider.get());
                case 51:
                    return (T) new PlaylistViewModel(component.playlistUseCaseProvider.get());
                case 52:
                    return (T) new ProgramHistoryMusicViewModel(component.playProgramHistoryUseCaseProvider.get(), component.userUseCaseProvider.get());
                case 53:
                    // This case repeats case 52's two arguments in the same order and adds the
                    // preference use case as a third.
                    return (T) new ProgramHistoryVideoViewModel(component.playProgramHistoryUseCaseProvider.get(), component.userUseCaseProvider.get(), component.preferenceUseCaseProvider.get());
                case 54:
                    return (T) new ProgramHistoryViewModel();
                case 55:
                    return (T) new ProgramRankingViewModel(component.searchUseCaseProvider.get());
                case 56:
                    return (T) new RecommendArtistViewModel(component.searchUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 57:
                    return (T) new RecommendViewModel(component.searchUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 58:
                    return (T) new SearchDefaultViewModel(component.searchUseCaseProvider.get());
                case 59:
                    // Three use cases plus the AppHelper. The helper comes from the static
                    // AppComponent.provideContextHelper rather than from a provider field.
                    return (T) new SearchInputViewModel(component.searchUseCaseProvider.get(), component.preferenceUseCaseProvider.get(), component.stringUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 60:
                    return (T) new SearchPagerViewModel(component.preferenceUseCaseProvider.get(), component.campaignPopupUseCaseProvider.get(), component.connectivityUseCaseProvider.get(), component.urlUseCaseProvider.get(), component.searchUseCaseProvider.get());
                case 61:
                    return (T) new SearchViewModel(component.searchUseCaseProvider.get(), component.trialPlaybackUseCaseProvider.get());
                case 62:
                    // Seven arguments, the same count as case 21 and second only to case 46.
                    return (T) new SettingViewModel(component.playerUseCaseProvider.get(), component.preferenceUseCaseProvider.get(), component.appInfoUseCaseProvider.get(), component.stringUseCaseProvider.get(), component.permissionUseCaseProvider.get(), component.syncLibraryUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 63:
                    // Cases 32 and 63 both take only the player use case.
                    return (T) new SleepTimerViewModel(component.playerUseCaseProvider.get());
                case 64:
                    return (T) new VideoProgramPageViewModel(component.videoPlaybackProvider.get(), component.artistUseCaseProvider.get());
                case 65:
                    return (T) new VideoProgramViewModel(component.searchUseCaseProvider.get(), AppComponent.provideContextHelper(component));
                case 66:
                    // This is the highest index with a branch. WebViewModel receives only the
                    // request-header use case.
                    return (T) new WebViewModel(component.requestHeaderUseCaseProvider.get());
                default:
                    // Reached only for an index with no case above. ViewModelFactories never
                    // assigns such an index, but the public SwitchingProvider constructor accepts
                    // one, and the failure appears on the first get(), not when the provider is
                    // created.
                    throw new AssertionError(index);
            }
        }
    }
}
