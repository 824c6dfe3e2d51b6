/*
 * Builds and caches the application-wide object graph. Each field wraps a SwitchingProvider, keyed
 * by an integer id, inside a DoubleCheck provider. SwitchingProvider.get maps that id to the
 * constructor call for one type and pulls that type's dependencies from other fields' get().
 * Because DoubleCheck keeps the first result, every binding that reads a field shares one instance
 * per component. Constructing the component only stores the wrappers and builds nothing. The first
 * get() on a field, such as through remoteConfig(), builds that object and any dependencies not
 * yet built. Most repositories need only the application context, which is read from the
 * ApplicationContextModule and null-checked before use.
 */
package app.di

import android.content.Context
import android.hardware.SensorManager
import com.google.common.collect.ImmutableSet
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions as ProvisionChecks
import dagger.internal.Provider
import analytics.AnalyticsLogger
import app.domain.AccountDataUseCase
import app.domain.ActivityManagerHolder
import app.domain.ArtistDependencies
import app.domain.ArtistMusicsRepositoryHolder
import app.domain.CampaignPopupUseCase
import app.domain.CipherUseCase
import app.domain.CloudResourceSync
import app.domain.CloudResourceUseCase
import app.domain.CloudRightsDownloadUseCase
import app.domain.CloudRightsUseCase
import app.domain.ConnectivityUseCase
import app.domain.DownloadUseCase
import app.domain.EmptyUseCase
import app.domain.FavoriteListMapper
import app.domain.FcmManagerHolder
import app.domain.FileRepositoryHolder
import app.domain.FollowArtistRepositoryHolder
import app.domain.HistoryTermsUseCase
import app.domain.HomeItemParser
import app.domain.LibraryAlbumMusicHolder
import app.domain.LibraryAlbumUseCase
import app.domain.LibraryArtistAlbumsUseCase
import app.domain.LibraryArtistHolder
import app.domain.LibraryMusicHolder
import app.domain.LibraryUseCase
import app.domain.LifecycleHolder
import app.domain.MaintenanceHolder
import app.domain.MaintenanceUseCase
import app.domain.MaintenanceDetailUseCase
import app.domain.MusicHistoryUseCase
import app.domain.MusicInfoRepositoryHolder
import app.domain.MyHitsForPlaylistBackupUseCase
import app.domain.MyHitsInfoHolder
import app.domain.MyHitsSortController
import app.domain.MyHitsUseCase
import app.domain.MyPlaylistDevelopUseCase
import app.domain.MyPlaylistUseCase
import app.domain.NoticeUseCase
import app.domain.NoticeScreensUseCase
import app.domain.PermissionUseCase
import app.domain.PlayHistoryHolder
import app.domain.PlayRepositoryHolder
import app.domain.PlayerCallbackRegistry
import app.domain.PlaylistUseCase
import app.domain.ProgramHistoryUseCase
import app.domain.RequestHeaderUseCase
import app.domain.RpcDomainKeys
import app.domain.SearchConditionMatcher
import app.domain.SearchDataSource
import app.domain.SearchUseCase
import app.domain.SyncLibraryHolder
import app.domain.UrlUseCase
import app.domain.UserStatusChecker
import app.domain.UserUseCase
import app.domain.VideoUseCase
import app.playback.CloudRightRepository
import app.playback.DataRepository
import com.ixvano.android.dhits.data.repository.ActivityManagerRepository
import com.ixvano.android.dhits.data.repository.ArtistRepository
import com.ixvano.android.dhits.data.repository.AuthorizationManagerRepository
import com.ixvano.android.dhits.data.repository.CampaignPopupRepository
import com.ixvano.android.dhits.data.repository.CipherRepository
import com.ixvano.android.dhits.data.repository.CloudResourceRepository
import com.ixvano.android.dhits.data.repository.CloudRightsApiRepository
import com.ixvano.android.dhits.data.repository.CloudRightsDownloadRepository
import com.ixvano.android.dhits.data.repository.CommonRepository
import com.ixvano.android.dhits.data.repository.ConnectivityRepository
import com.ixvano.android.dhits.data.repository.DAccountApiRepository
import com.ixvano.android.dhits.data.repository.DAccountRepository
import com.ixvano.android.dhits.data.repository.DeviceRepository
import com.ixvano.android.dhits.data.repository.DownloadRepository
import com.ixvano.android.dhits.data.repository.FavoriteArtistRepository
import com.ixvano.android.dhits.data.repository.FavoriteRepository
import com.ixvano.android.dhits.data.repository.FcmManagerRepository
import com.ixvano.android.dhits.data.repository.FileRepository
import com.ixvano.android.dhits.data.repository.HistoryApiRepository
import com.ixvano.android.dhits.data.repository.HomeApiRepository
import com.ixvano.android.dhits.data.repository.HomeRepository
import com.ixvano.android.dhits.data.repository.LibraryAlbumMusicRepository
import com.ixvano.android.dhits.data.repository.LibraryAlbumRepository
import com.ixvano.android.dhits.data.repository.LibraryArtistAlbumsRepository
import com.ixvano.android.dhits.data.repository.LibraryArtistMusicsRepository
import com.ixvano.android.dhits.data.repository.LibraryArtistRepository
import com.ixvano.android.dhits.data.repository.LibraryMusicRepository
import com.ixvano.android.dhits.data.repository.LifecycleRepository
import com.ixvano.android.dhits.data.repository.MaintenanceRepository
import com.ixvano.android.dhits.data.repository.MusicHistoryRepository
import com.ixvano.android.dhits.data.repository.MyHitsApiRepository
import com.ixvano.android.dhits.data.repository.MyHitsHistoryTermsRepository
import com.ixvano.android.dhits.data.repository.MyHitsInfoRepository
import com.ixvano.android.dhits.data.repository.MyHitsRepository
import com.ixvano.android.dhits.data.repository.MyPageApiRepository
import com.ixvano.android.dhits.data.repository.NoticeRepository
import com.ixvano.android.dhits.data.repository.PermissionRepository
import com.ixvano.android.dhits.data.repository.PlayApiRepository
import com.ixvano.android.dhits.data.repository.PlayHistoryRepository
import com.ixvano.android.dhits.data.repository.PlayRepository
import com.ixvano.android.dhits.data.repository.PlayerRepository
import com.ixvano.android.dhits.data.repository.PlaylistRepository
import com.ixvano.android.dhits.data.repository.PreferenceRepository
import com.ixvano.android.dhits.data.repository.ProgramHistoryRepository
import com.ixvano.android.dhits.data.repository.ProgramRepository
import com.ixvano.android.dhits.data.repository.RefreshDateRepository
import com.ixvano.android.dhits.data.repository.RequestHeaderRepository
import com.ixvano.android.dhits.data.repository.ResourcesRepository
import com.ixvano.android.dhits.data.repository.SearchApiRepository
import com.ixvano.android.dhits.data.repository.SearchRepository
import com.ixvano.android.dhits.data.repository.SyncLibraryRepository
import com.ixvano.android.dhits.data.repository.TrialPlayerRepository
import com.ixvano.android.dhits.data.repository.UrlRepository
import com.ixvano.android.dhits.data.repository.UserRepository
import com.ixvano.android.dhits.data.repository.VideoRepository
import com.ixvano.android.dhits.data.repository.ViewApiRepository
import helper.AppHelper

/**
 * The module's context, read the way the generated factory reads it.
 */
private val ApplicationContextModule.context: Context
    get() = ApplicationContextModule_ProvideContextFactory.provideContext(this)

/**
 * The component's only constructor input is the ApplicationContextModule. Every branch of
 * SwitchingProvider that needs a Context reads it from this module on each build, so the module
 * must stay the one created for the application.
 */
class AppComponent(@JvmField val applicationModule: ApplicationContextModule) :
    ServiceComponentBase() {

    /**
     * This is the same object as this. It is handed to each ActivityRetainedBuilder and
     * ServiceBuilder built below.
     */
    @JvmField val self: AppComponent = this
    // Id 0 is the Remote Config instance. It is reached from remoteConfig() and from id 115,
    // RequestHeaderRepository. DoubleCheck runs the id 0 branch on the first get() only, so
    // settings and fetch are started once for all readers.
    @JvmField var remoteConfigProvider: Provider<FirebaseRemoteConfig> = DoubleCheck.provider<FirebaseRemoteConfig>(SwitchingProvider(this, 0))
    // Holds the AnalyticsLogger that id 1 obtains, despite the field's name. Ids are free to
    // differ from declaration order: 147 is id 1, then ids 3 and 4 come before id 2.
    @JvmField var storageFactoryProvider: Provider<AnalyticsLogger> = DoubleCheck.provider<AnalyticsLogger>(SwitchingProvider(this, 1))
    @JvmField var videoRepositoryProvider: Provider<VideoRepository> = DoubleCheck.provider<VideoRepository>(SwitchingProvider(this, 3))
    // One PlayerRepository instance is shared by VideoUseCase (id 2), PlayerCallbackRegistry (id
    // 13) and CloudRightsUseCase (id 30), because each of them reads this field rather than
    // building its own.
    @JvmField var playerRepositoryProvider: Provider<PlayerRepository> = DoubleCheck.provider<PlayerRepository>(SwitchingProvider(this, 4))
    // Id 2 depends on ids 3 and 4, which are declared just above. Declaration order does not have
    // to follow dependency order, because no get() runs while the fields are being initialised.
    // Dependencies are looked up on the component only when id 2 is first requested.
    @JvmField var videoPlaybackProvider: Provider<VideoUseCase> = DoubleCheck.provider<VideoUseCase>(SwitchingProvider(this, 2))
    // The ConnectivityRepository from id 6 is shared by ConnectivityUseCase (id 5),
    // SearchDataSource (id 26) and MyHitsUseCase (id 49).
    @JvmField var connectivityRepositoryProvider: Provider<ConnectivityRepository> = DoubleCheck.provider<ConnectivityRepository>(SwitchingProvider(this, 6))
    @JvmField var connectivityUseCaseProvider: Provider<ConnectivityUseCase> = DoubleCheck.provider<ConnectivityUseCase>(SwitchingProvider(this, 5))
    // The PreferenceRepository from id 8 is read by ids 7, 22, 26, 42 and 74. All five get the
    // same instance once any one of them has been built.
    @JvmField var preferenceRepositoryProvider: Provider<PreferenceRepository> = DoubleCheck.provider<PreferenceRepository>(SwitchingProvider(this, 8))
    // The DeviceRepository from id 9 is shared by MyHitsSortController (id 7) and
    // CloudRightsUseCase (id 30).
    @JvmField var deviceRepositoryProvider: Provider<DeviceRepository> = DoubleCheck.provider<DeviceRepository>(SwitchingProvider(this, 9))
    // Holds a MyHitsSortController, built by id 7 from the preference and device repositories.
    // FcmManagerHolder (id 101) takes this same instance through this field.
    @JvmField var preferenceUseCaseProvider: Provider<MyHitsSortController> = DoubleCheck.provider<MyHitsSortController>(SwitchingProvider(this, 7))
    // The SensorManager is fetched from the system once and then kept. Later get() calls return
    // the cached object without asking the context again.
    @JvmField var sensorManagerProvider: Provider<SensorManager> = DoubleCheck.provider<SensorManager>(SwitchingProvider(this, 10))
    @JvmField var libraryAlbumMusicRepositoryProvider: Provider<LibraryAlbumMusicRepository> = DoubleCheck.provider<LibraryAlbumMusicRepository>(SwitchingProvider(this, 12))
    @JvmField var libraryAlbumMusicUseCaseProvider: Provider<LibraryAlbumMusicHolder> = DoubleCheck.provider<LibraryAlbumMusicHolder>(SwitchingProvider(this, 11))
    // Holds the PlayerCallbackRegistry from id 13. It wraps the same PlayerRepository that
    // VideoUseCase receives.
    @JvmField var playerUseCaseProvider: Provider<PlayerCallbackRegistry> = DoubleCheck.provider<PlayerCallbackRegistry>(SwitchingProvider(this, 13))
    @JvmField var libraryArtistAlbumsRepositoryProvider: Provider<LibraryArtistAlbumsRepository> = DoubleCheck.provider<LibraryArtistAlbumsRepository>(SwitchingProvider(this, 15))
    @JvmField var libraryArtistAlbumsUseCaseProvider: Provider<LibraryArtistAlbumsUseCase> = DoubleCheck.provider<LibraryArtistAlbumsUseCase>(SwitchingProvider(this, 14))
    @JvmField var libraryArtistMusicsRepositoryProvider: Provider<LibraryArtistMusicsRepository> = DoubleCheck.provider<LibraryArtistMusicsRepository>(SwitchingProvider(this, 17))
    @JvmField var libraryArtistMusicsUseCaseProvider: Provider<ArtistMusicsRepositoryHolder> = DoubleCheck.provider<ArtistMusicsRepositoryHolder>(SwitchingProvider(this, 16))
    // Holds the SearchConditionMatcher from id 18, which takes no dependencies. MyHitsUseCase (id
    // 49) receives this cached instance as its last argument.
    @JvmField var stringUseCaseProvider: Provider<SearchConditionMatcher> = DoubleCheck.provider<SearchConditionMatcher>(SwitchingProvider(this, 18))
    // The ResourcesRepository from id 20 is the most widely shared binding here. It is read by ids
    // 19, 24, 26, 30, 42, 49, 61 and 82, all of which receive one instance.
    @JvmField var resourcesRepositoryProvider: Provider<ResourcesRepository> = DoubleCheck.provider<ResourcesRepository>(SwitchingProvider(this, 20))
    // The SearchRepository from id 21 is shared by SearchUseCase (id 19) and SearchDataSource (id
    // 26).
    @JvmField var searchRepositoryProvider: Provider<SearchRepository> = DoubleCheck.provider<SearchRepository>(SwitchingProvider(this, 21))
    // Holds a SearchUseCase built by id 19, despite the field's name.
    @JvmField var resourcesUseCaseProvider: Provider<SearchUseCase> = DoubleCheck.provider<SearchUseCase>(SwitchingProvider(this, 19))
    @JvmField var playlistRepositoryProvider: Provider<PlaylistRepository> = DoubleCheck.provider<PlaylistRepository>(SwitchingProvider(this, 23))
    @JvmField var playlistUseCaseProvider: Provider<PlaylistUseCase> = DoubleCheck.provider<PlaylistUseCase>(SwitchingProvider(this, 22))
    @JvmField var artistRepositoryProvider: Provider<ArtistRepository> = DoubleCheck.provider<ArtistRepository>(SwitchingProvider(this, 25))
    @JvmField var artistUseCaseProvider: Provider<ArtistDependencies> = DoubleCheck.provider<ArtistDependencies>(SwitchingProvider(this, 24))
    // The RefreshDateRepository from id 27 is shared by SearchDataSource (id 26) and
    // HomeItemParser (id 74).
    @JvmField var refreshDateRepositoryProvider: Provider<RefreshDateRepository> = DoubleCheck.provider<RefreshDateRepository>(SwitchingProvider(this, 27))
    @JvmField var viewApiRepositoryProvider: Provider<ViewApiRepository> = DoubleCheck.provider<ViewApiRepository>(SwitchingProvider(this, 28))
    @JvmField var searchApiRepositoryProvider: Provider<SearchApiRepository> = DoubleCheck.provider<SearchApiRepository>(SwitchingProvider(this, 29))
    // Holds the SearchDataSource from id 26. Its first get() can build up to seven repositories,
    // in argument order, if none of them exist yet.
    @JvmField var searchUseCaseProvider: Provider<SearchDataSource> = DoubleCheck.provider<SearchDataSource>(SwitchingProvider(this, 26))
    @JvmField var cloudRightsRepositoryProvider: Provider<CloudRightRepository> = DoubleCheck.provider<CloudRightRepository>(SwitchingProvider(this, 31))
    @JvmField var cloudRightsApiRepositoryProvider: Provider<CloudRightsApiRepository> = DoubleCheck.provider<CloudRightsApiRepository>(SwitchingProvider(this, 32))
    @JvmField var musicRepositoryProvider: Provider<DataRepository> = DoubleCheck.provider<DataRepository>(SwitchingProvider(this, 33))
    // The PermissionRepository from id 34 is shared by CloudRightsUseCase (id 30) and
    // PermissionUseCase (id 38).
    @JvmField var permissionRepositoryProvider: Provider<PermissionRepository> = DoubleCheck.provider<PermissionRepository>(SwitchingProvider(this, 34))
    @JvmField var commonRepositoryProvider: Provider<CommonRepository> = DoubleCheck.provider<CommonRepository>(SwitchingProvider(this, 35))
    // Id 30 has the most arguments of any binding: eight repositories. Several of them, such as
    // resources, player and device, are the same instances used elsewhere in the graph.
    @JvmField var cloudRightsUseCaseProvider: Provider<CloudRightsUseCase> = DoubleCheck.provider<CloudRightsUseCase>(SwitchingProvider(this, 30))
    @JvmField var fileRepositoryProvider: Provider<FileRepository> = DoubleCheck.provider<FileRepository>(SwitchingProvider(this, 37))
    @JvmField var fileUseCaseProvider: Provider<FileRepositoryHolder> = DoubleCheck.provider<FileRepositoryHolder>(SwitchingProvider(this, 36))
    @JvmField var permissionUseCaseProvider: Provider<PermissionUseCase> = DoubleCheck.provider<PermissionUseCase>(SwitchingProvider(this, 38))
    @JvmField var cloudRightsDownloadRepositoryProvider: Provider<CloudRightsDownloadRepository> = DoubleCheck.provider<CloudRightsDownloadRepository>(SwitchingProvider(this, 40))
    @JvmField var cloudRightsDownloadUseCaseProvider: Provider<CloudRightsDownloadUseCase> = DoubleCheck.provider<CloudRightsDownloadUseCase>(SwitchingProvider(this, 39))
    // Holds the UserStatusChecker from id 41, which is built from the context alone.
    // AccountDataUseCase (id 45) receives it as its third argument.
    @JvmField var loginUseCaseProvider: Provider<UserStatusChecker> = DoubleCheck.provider<UserStatusChecker>(SwitchingProvider(this, 41))
    @JvmField var authorizationManagerRepositoryProvider: Provider<AuthorizationManagerRepository> = DoubleCheck.provider<AuthorizationManagerRepository>(SwitchingProvider(this, 43))
    // The UserRepository from id 44 is shared by RpcDomainKeys (id 42) and UserUseCase (id 57).
    @JvmField var userRepositoryProvider: Provider<UserRepository> = DoubleCheck.provider<UserRepository>(SwitchingProvider(this, 44))
    // Holds an RpcDomainKeys from id 42, built from the authorization manager, preference,
    // resources and user repositories.
    @JvmField var authorizationUseCaseProvider: Provider<RpcDomainKeys> = DoubleCheck.provider<RpcDomainKeys>(SwitchingProvider(this, 42))
    @JvmField var dAccountRepositoryProvider: Provider<DAccountRepository> = DoubleCheck.provider<DAccountRepository>(SwitchingProvider(this, 46))
    @JvmField var dAccountApiRepositoryProvider: Provider<DAccountApiRepository> = DoubleCheck.provider<DAccountApiRepository>(SwitchingProvider(this, 47))
    // Holds an AccountDataUseCase from id 45. It combines two repositories with the
    // UserStatusChecker from id 41.
    @JvmField var dAccountUseCaseProvider: Provider<AccountDataUseCase> = DoubleCheck.provider<AccountDataUseCase>(SwitchingProvider(this, 45))
    // Holds a CloudResourceSync from id 48. Unlike the other bindings, it is not given the
    // MyHitsRepository cached in myHitsRepositoryProvider. Id 48 constructs its own
    // MyHitsRepository inline.
    @JvmField var myHitsUseCaseProvider: Provider<CloudResourceSync> = DoubleCheck.provider<CloudResourceSync>(SwitchingProvider(this, 48))
    // This MyHitsRepository (id 50) is shared only by MyHitsUseCase (id 49) and
    // MyHitsForPlaylistBackupUseCase (id 96). It is a different object from the one held inside
    // CloudResourceSync.
    @JvmField var myHitsRepositoryProvider: Provider<MyHitsRepository> = DoubleCheck.provider<MyHitsRepository>(SwitchingProvider(this, 50))
    // The MyHitsApiRepository from id 51 is shared by ids 49 and 96.
    @JvmField var myHitsApiRepositoryProvider: Provider<MyHitsApiRepository> = DoubleCheck.provider<MyHitsApiRepository>(SwitchingProvider(this, 51))
    // The CloudResourceRepository from id 52 is shared by MyHitsUseCase (id 49) and
    // CloudResourceUseCase (id 98).
    @JvmField var cloudResourceRepositoryProvider: Provider<CloudResourceRepository> = DoubleCheck.provider<CloudResourceRepository>(SwitchingProvider(this, 52))
    // Holds the MyHitsUseCase from id 49. Its first get() may build six dependencies, including
    // the SearchConditionMatcher from id 18.
    @JvmField var myHitsCombinedUseCaseProvider: Provider<MyHitsUseCase> = DoubleCheck.provider<MyHitsUseCase>(SwitchingProvider(this, 49))
    @JvmField var favoriteRepositoryProvider: Provider<FavoriteRepository> = DoubleCheck.provider<FavoriteRepository>(SwitchingProvider(this, 54))
    // The PlayApiRepository from id 55 is shared by FavoriteListMapper (id 53),
    // MusicHistoryUseCase (id 86) and ProgramHistoryUseCase (id 109).
    @JvmField var playApiRepositoryProvider: Provider<PlayApiRepository> = DoubleCheck.provider<PlayApiRepository>(SwitchingProvider(this, 55))
    @JvmField var programRepositoryProvider: Provider<ProgramRepository> = DoubleCheck.provider<ProgramRepository>(SwitchingProvider(this, 56))
    // Holds a FavoriteListMapper from id 53, built from the favorite, play API and program
    // repositories.
    @JvmField var favoriteUseCaseProvider: Provider<FavoriteListMapper> = DoubleCheck.provider<FavoriteListMapper>(SwitchingProvider(this, 53))
    @JvmField var userUseCaseProvider: Provider<UserUseCase> = DoubleCheck.provider<UserUseCase>(SwitchingProvider(this, 57))
    // The MyPageApiRepository from id 59 is shared by FollowArtistRepositoryHolder (id 58) and
    // MusicInfoRepositoryHolder (id 87).
    @JvmField var myPageApiRepositoryProvider: Provider<MyPageApiRepository> = DoubleCheck.provider<MyPageApiRepository>(SwitchingProvider(this, 59))
    @JvmField var favoriteArtistRepositoryProvider: Provider<FavoriteArtistRepository> = DoubleCheck.provider<FavoriteArtistRepository>(SwitchingProvider(this, 60))
    @JvmField var myPageUseCaseProvider: Provider<FollowArtistRepositoryHolder> = DoubleCheck.provider<FollowArtistRepositoryHolder>(SwitchingProvider(this, 58))
    // Holds a LibraryUseCase from id 61, whose only dependency is the shared ResourcesRepository.
    @JvmField var resourcesCacheUseCaseProvider: Provider<LibraryUseCase> = DoubleCheck.provider<LibraryUseCase>(SwitchingProvider(this, 61))
    @JvmField var campaignPopupRepositoryProvider: Provider<CampaignPopupRepository> = DoubleCheck.provider<CampaignPopupRepository>(SwitchingProvider(this, 63))
    @JvmField var campaignPopupUseCaseProvider: Provider<CampaignPopupUseCase> = DoubleCheck.provider<CampaignPopupUseCase>(SwitchingProvider(this, 62))
    @JvmField var urlRepositoryProvider: Provider<UrlRepository> = DoubleCheck.provider<UrlRepository>(SwitchingProvider(this, 65))
    @JvmField var urlUseCaseProvider: Provider<UrlUseCase> = DoubleCheck.provider<UrlUseCase>(SwitchingProvider(this, 64))
    // The MaintenanceRepository from id 67 backs three bindings: MaintenanceHolder (id 66),
    // MaintenanceUseCase (id 84) and MaintenanceDetailUseCase (id 85).
    @JvmField var maintenanceRepositoryProvider: Provider<MaintenanceRepository> = DoubleCheck.provider<MaintenanceRepository>(SwitchingProvider(this, 67))
    @JvmField var maintenanceUseCaseProvider: Provider<MaintenanceHolder> = DoubleCheck.provider<MaintenanceHolder>(SwitchingProvider(this, 66))
    @JvmField var noticeRepositoryProvider: Provider<NoticeRepository> = DoubleCheck.provider<NoticeRepository>(SwitchingProvider(this, 69))
    @JvmField var noticeUseCaseProvider: Provider<NoticeUseCase> = DoubleCheck.provider<NoticeUseCase>(SwitchingProvider(this, 68))
    @JvmField var cipherRepositoryProvider: Provider<CipherRepository> = DoubleCheck.provider<CipherRepository>(SwitchingProvider(this, 71))
    @JvmField var cipherUseCaseProvider: Provider<CipherUseCase> = DoubleCheck.provider<CipherUseCase>(SwitchingProvider(this, 70))
    @JvmField var myHitsInfoRepositoryProvider: Provider<MyHitsInfoRepository> = DoubleCheck.provider<MyHitsInfoRepository>(SwitchingProvider(this, 73))
    @JvmField var myHitsInfoUseCaseProvider: Provider<MyHitsInfoHolder> = DoubleCheck.provider<MyHitsInfoHolder>(SwitchingProvider(this, 72))
    // The TrialPlayerRepository from id 75 is shared by HomeItemParser (id 74) and
    // MusicHistoryUseCase (id 86).
    @JvmField var trialPlayerRepositoryProvider: Provider<TrialPlayerRepository> = DoubleCheck.provider<TrialPlayerRepository>(SwitchingProvider(this, 75))
    @JvmField var homeRepositoryProvider: Provider<HomeRepository> = DoubleCheck.provider<HomeRepository>(SwitchingProvider(this, 76))
    @JvmField var homeApiRepositoryProvider: Provider<HomeApiRepository> = DoubleCheck.provider<HomeApiRepository>(SwitchingProvider(this, 77))
    // Holds a HomeItemParser from id 74, built from five repositories: trial player, refresh date,
    // preference, home and home API.
    @JvmField var trialPlayerUseCaseProvider: Provider<HomeItemParser> = DoubleCheck.provider<HomeItemParser>(SwitchingProvider(this, 74))
    @JvmField var libraryAlbumRepositoryProvider: Provider<LibraryAlbumRepository> = DoubleCheck.provider<LibraryAlbumRepository>(SwitchingProvider(this, 79))
    @JvmField var libraryAlbumUseCaseProvider: Provider<LibraryAlbumUseCase> = DoubleCheck.provider<LibraryAlbumUseCase>(SwitchingProvider(this, 78))
    @JvmField var libraryArtistRepositoryProvider: Provider<LibraryArtistRepository> = DoubleCheck.provider<LibraryArtistRepository>(SwitchingProvider(this, 81))
    @JvmField var libraryArtistUseCaseProvider: Provider<LibraryArtistHolder> = DoubleCheck.provider<LibraryArtistHolder>(SwitchingProvider(this, 80))
    @JvmField var libraryMusicRepositoryProvider: Provider<LibraryMusicRepository> = DoubleCheck.provider<LibraryMusicRepository>(SwitchingProvider(this, 83))
    @JvmField var libraryMusicUseCaseProvider: Provider<LibraryMusicHolder> = DoubleCheck.provider<LibraryMusicHolder>(SwitchingProvider(this, 82))
    // Ids 84 and 85 each wrap the same MaintenanceRepository in a different use case. Each
    // provider caches its own use case.
    @JvmField var maintenanceCheckUseCaseProvider: Provider<MaintenanceUseCase> = DoubleCheck.provider<MaintenanceUseCase>(SwitchingProvider(this, 84))
    @JvmField var maintenanceStatusUseCaseProvider: Provider<MaintenanceDetailUseCase> = DoubleCheck.provider<MaintenanceDetailUseCase>(SwitchingProvider(this, 85))
    // Holds a MusicHistoryUseCase from id 86, built from the play API and trial player
    // repositories.
    @JvmField var trialPlaybackUseCaseProvider: Provider<MusicHistoryUseCase> = DoubleCheck.provider<MusicHistoryUseCase>(SwitchingProvider(this, 86))
    @JvmField var musicHistoryRepositoryProvider: Provider<MusicHistoryRepository> = DoubleCheck.provider<MusicHistoryRepository>(SwitchingProvider(this, 88))
    // Holds a MusicInfoRepositoryHolder from id 87, built from the my-page API and music history
    // repositories.
    @JvmField var musicHistoryUseCaseProvider: Provider<MusicInfoRepositoryHolder> = DoubleCheck.provider<MusicInfoRepositoryHolder>(SwitchingProvider(this, 87))
    @JvmField var lifecycleRepositoryProvider: Provider<LifecycleRepository> = DoubleCheck.provider<LifecycleRepository>(SwitchingProvider(this, 90))
    @JvmField var lifecycleUseCaseProvider: Provider<LifecycleHolder> = DoubleCheck.provider<LifecycleHolder>(SwitchingProvider(this, 89))
    @JvmField var historyApiRepositoryProvider: Provider<HistoryApiRepository> = DoubleCheck.provider<HistoryApiRepository>(SwitchingProvider(this, 92))
    @JvmField var myHitsHistoryTermsRepositoryProvider: Provider<MyHitsHistoryTermsRepository> = DoubleCheck.provider<MyHitsHistoryTermsRepository>(SwitchingProvider(this, 93))
    @JvmField var historyUseCaseProvider: Provider<HistoryTermsUseCase> = DoubleCheck.provider<HistoryTermsUseCase>(SwitchingProvider(this, 91))
    // Ids 94 and 95 take the application context directly instead of going through a repository
    // binding.
    @JvmField var myPlaylistDevelopUseCaseProvider: Provider<MyPlaylistDevelopUseCase> = DoubleCheck.provider<MyPlaylistDevelopUseCase>(SwitchingProvider(this, 94))
    @JvmField var myPlaylistUseCaseProvider: Provider<MyPlaylistUseCase> = DoubleCheck.provider<MyPlaylistUseCase>(SwitchingProvider(this, 95))
    @JvmField var myHitsMergeUseCaseProvider: Provider<MyHitsForPlaylistBackupUseCase> = DoubleCheck.provider<MyHitsForPlaylistBackupUseCase>(SwitchingProvider(this, 96))
    @JvmField var noticeCheckUseCaseProvider: Provider<NoticeScreensUseCase> = DoubleCheck.provider<NoticeScreensUseCase>(SwitchingProvider(this, 97))
    @JvmField var cloudResourceUseCaseProvider: Provider<CloudResourceUseCase> = DoubleCheck.provider<CloudResourceUseCase>(SwitchingProvider(this, 98))
    @JvmField var downloadRepositoryProvider: Provider<DownloadRepository> = DoubleCheck.provider<DownloadRepository>(SwitchingProvider(this, 100))
    // DownloadUseCase is id 99 in the first range, while its repository is id 100 in the second.
    // It reaches it through this component's field, so the split in SwitchingProvider.get does not
    // affect it.
    @JvmField var downloadUseCaseProvider: Provider<DownloadUseCase> = DoubleCheck.provider<DownloadUseCase>(SwitchingProvider(this, 99))
    @JvmField var fcmManagerRepositoryProvider: Provider<FcmManagerRepository> = DoubleCheck.provider<FcmManagerRepository>(SwitchingProvider(this, 102))
    // Holds an FcmManagerHolder from id 101, built from the FcmManagerRepository and the
    // MyHitsSortController from id 7.
    @JvmField var fcmManagerUseCaseProvider: Provider<FcmManagerHolder> = DoubleCheck.provider<FcmManagerHolder>(SwitchingProvider(this, 101))
    @JvmField var activityManagerRepositoryProvider: Provider<ActivityManagerRepository> = DoubleCheck.provider<ActivityManagerRepository>(SwitchingProvider(this, 104))
    @JvmField var activityManagerUseCaseProvider: Provider<ActivityManagerHolder> = DoubleCheck.provider<ActivityManagerHolder>(SwitchingProvider(this, 103))
    @JvmField var playRepositoryProvider: Provider<PlayRepository> = DoubleCheck.provider<PlayRepository>(SwitchingProvider(this, 106))
    @JvmField var playUseCaseProvider: Provider<PlayRepositoryHolder> = DoubleCheck.provider<PlayRepositoryHolder>(SwitchingProvider(this, 105))
    @JvmField var playHistoryRepositoryProvider: Provider<PlayHistoryRepository> = DoubleCheck.provider<PlayHistoryRepository>(SwitchingProvider(this, 108))
    @JvmField var playHistoryUseCaseProvider: Provider<PlayHistoryHolder> = DoubleCheck.provider<PlayHistoryHolder>(SwitchingProvider(this, 107))
    @JvmField var programHistoryRepositoryProvider: Provider<ProgramHistoryRepository> = DoubleCheck.provider<ProgramHistoryRepository>(SwitchingProvider(this, 110))
    @JvmField var playProgramHistoryUseCaseProvider: Provider<ProgramHistoryUseCase> = DoubleCheck.provider<ProgramHistoryUseCase>(SwitchingProvider(this, 109))
    // Holds the EmptyUseCase from id 111, which is constructed without arguments.
    @JvmField var appInfoUseCaseProvider: Provider<EmptyUseCase> = DoubleCheck.provider<EmptyUseCase>(SwitchingProvider(this, 111))
    @JvmField var syncLibraryRepositoryProvider: Provider<SyncLibraryRepository> = DoubleCheck.provider<SyncLibraryRepository>(SwitchingProvider(this, 113))
    @JvmField var syncLibraryUseCaseProvider: Provider<SyncLibraryHolder> = DoubleCheck.provider<SyncLibraryHolder>(SwitchingProvider(this, 112))
    @JvmField var requestHeaderRepositoryProvider: Provider<RequestHeaderRepository> = DoubleCheck.provider<RequestHeaderRepository>(SwitchingProvider(this, 115))
    // Getting this use case for the first time builds RequestHeaderRepository (id 115). That in
    // turn gets the Remote Config from id 0, so this path can be the one that starts the settings
    // and fetch.
    @JvmField var requestHeaderUseCaseProvider: Provider<RequestHeaderUseCase> = DoubleCheck.provider<RequestHeaderUseCase>(SwitchingProvider(this, 114))

    override fun inject() {

    }

    override fun remoteConfig(): FirebaseRemoteConfig {
        // The first call runs the id 0 branch. Every later call, and id 115, receives that same
        // cached instance.
        return remoteConfigProvider.get()
    }

    /**
     * This returns the empty set on every call, so the fragment getContext fix stays enabled.
     */
    override fun getDisableFragmentGetContextFix(): Set<Boolean> {
        // Guava's ImmutableSet rejects mutation, so a caller that tries to add to this set gets an
        // UnsupportedOperationException.
        return ImmutableSet.of()
    }

    /**
     * Each call constructs a new ActivityRetainedBuilder around self. A caller that needs the same
     * builder instance must keep the one it received.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder {
        return ActivityRetainedBuilder(self)
    }

    /**
     * Each call returns a new ServiceBuilder. Builders from separate calls are distinct objects
     * bound to the same component.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder {
        return ServiceBuilder(self)
    }

    companion object {
        /**
         * Exposed as a static method for Java callers. Unlike the fields above, nothing caches the
         * result, so each call builds a new AppHelper around the application context.
         */
        @JvmStatic
        fun provideContextHelper(instance: AppComponent): AppHelper {
            // Same context read as in the SwitchingProvider branches. The null check throws a
            // NullPointerException before AppHelper could receive a null context.
            val context = instance.applicationModule.context
            ProvisionChecks.checkNotNull(context)
            return AppHelper(context)
        }
    }

    // Builds the binding registered under the given id.
    class SwitchingProvider<T>(
        @JvmField val component: AppComponent,
        @JvmField val switchId: Int
    ) : Provider<T> {
        /**
         * The object is rebuilt on every call, with no caching. Sharing comes only from the
         * DoubleCheck wrapper in the component's fields, so calling a SwitchingProvider directly
         * always yields a fresh object. Its dependencies still come from the cached fields.
         */
        override fun get(): T {
            // Integer division picks a range. For example, id 42 gives 0 and goes to the first
            // inner when, while id 115 gives 1 and goes to the second. Id 250 gives 2 and hits the
            // outer else. A negative id such as -3 truncates to 0 and then fails in the first
            // inner else.
            val o: Any = when (switchId / 100) {
                0 -> when (switchId) {
                    0 -> {
                        // The RemoteConfig is the default instance (namespace "firebase"). Because
                        // SwitchingProvider does not cache, this whole branch reruns each time id 0
                        // is reached. That includes building and submitting settings and fetching.
                        val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
                        // The builder is built with no setters called, so the settings carry the
                        // library's default values.
                        val settings = FirebaseRemoteConfigSettings.Builder().build()
                        // The settings are handed over before the fetch is started below. The
                        // returned task is not kept.
                        remoteConfig.setConfigSettingsAsync(settings)
                        // Neither the settings task nor this fetch is awaited. The instance below
                        // is returned before either completes, so callers reading values right
                        // away see whatever was already active.
                        remoteConfig.fetchAndActivate()
                        remoteConfig
                    }
                    // The logger is obtained through the class's static getInstance, not a
                    // constructor, and DoubleCheck then keeps the object that call returned.
                    1 -> {
                        // Every context-based branch repeats this pattern. The module's context is
                        // read through the extension property and checked with Dagger's
                        // checkNotNull, which throws a NullPointerException on null. As a result,
                        // no repository is ever constructed with a null context.
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        AnalyticsLogger.getInstance(context)
                    }
                    // Both arguments come from the cached fields, so VideoUseCase shares its
                    // PlayerRepository with ids 13 and 30.
                    2 -> VideoUseCase(component.videoRepositoryProvider.get(), component.playerRepositoryProvider.get())
                    3 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        VideoRepository(context)
                    }
                    4 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        PlayerRepository(context)
                    }
                    5 -> ConnectivityUseCase(component.connectivityRepositoryProvider.get())
                    6 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        ConnectivityRepository(context)
                    }
                    7 -> MyHitsSortController(component.preferenceRepositoryProvider.get(), component.deviceRepositoryProvider.get())
                    8 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        PreferenceRepository(context)
                    }
                    9 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        DeviceRepository(context)
                    }
                    10 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        // The system service is looked up by its string name. The cast to a
                        // non-null SensorManager throws rather than returning null if the service
                        // is absent.
                        context.getSystemService("sensor") as SensorManager
                    }
                    11 -> LibraryAlbumMusicHolder(component.libraryAlbumMusicRepositoryProvider.get())
                    12 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        LibraryAlbumMusicRepository(context)
                    }
                    13 -> PlayerCallbackRegistry(component.playerRepositoryProvider.get())
                    14 -> LibraryArtistAlbumsUseCase(component.libraryArtistAlbumsRepositoryProvider.get())
                    15 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        LibraryArtistAlbumsRepository(context)
                    }
                    16 -> ArtistMusicsRepositoryHolder(component.libraryArtistMusicsRepositoryProvider.get())
                    17 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        LibraryArtistMusicsRepository(context)
                    }
                    // This is one of the two bindings, with id 111, that take no arguments at all.
                    18 -> SearchConditionMatcher()
                    19 -> SearchUseCase(component.resourcesRepositoryProvider.get(), component.searchRepositoryProvider.get())
                    20 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        ResourcesRepository(context)
                    }
                    21 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        SearchRepository(context)
                    }
                    22 -> PlaylistUseCase(component.playlistRepositoryProvider.get(), component.preferenceRepositoryProvider.get())
                    23 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        PlaylistRepository(context)
                    }
                    24 -> ArtistDependencies(component.resourcesRepositoryProvider.get(), component.artistRepositoryProvider.get())
                    25 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        ArtistRepository(context)
                    }
                    // The arguments are fetched left to right. If several repositories are not
                    // built yet, each is constructed at this point in that order, before
                    // SearchDataSource itself.
                    26 -> SearchDataSource(component.searchRepositoryProvider.get(), component.refreshDateRepositoryProvider.get(), component.resourcesRepositoryProvider.get(), component.preferenceRepositoryProvider.get(), component.viewApiRepositoryProvider.get(), component.connectivityRepositoryProvider.get(), component.searchApiRepositoryProvider.get())
                    27 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        RefreshDateRepository(context)
                    }
                    28 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        ViewApiRepository(context)
                    }
                    29 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        SearchApiRepository(context)
                    }
                    // Each of the eight get() calls returns the component-wide instance. Building
                    // this use case first can therefore construct shared repositories that other
                    // bindings later reuse.
                    30 -> CloudRightsUseCase(component.resourcesRepositoryProvider.get(), component.cloudRightsRepositoryProvider.get(), component.cloudRightsApiRepositoryProvider.get(), component.musicRepositoryProvider.get(), component.playerRepositoryProvider.get(), component.deviceRepositoryProvider.get(), component.permissionRepositoryProvider.get(), component.commonRepositoryProvider.get())
                    31 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        CloudRightRepository(context)
                    }
                    32 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        CloudRightsApiRepository(context)
                    }
                    33 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        DataRepository(context)
                    }
                    34 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        PermissionRepository(context)
                    }
                    35 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        CommonRepository(context)
                    }
                    36 -> FileRepositoryHolder(component.fileRepositoryProvider.get())
                    37 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        FileRepository(context)
                    }
                    38 -> PermissionUseCase(component.permissionRepositoryProvider.get())
                    39 -> CloudRightsDownloadUseCase(component.cloudRightsDownloadRepositoryProvider.get())
                    40 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        CloudRightsDownloadRepository(context)
                    }
                    41 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        UserStatusChecker(context)
                    }
                    // The authorization manager repository is the only dependency here not used by
                    // another binding. The other three are shared.
                    42 -> RpcDomainKeys(component.authorizationManagerRepositoryProvider.get(), component.preferenceRepositoryProvider.get(), component.resourcesRepositoryProvider.get(), component.userRepositoryProvider.get())
                    43 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        AuthorizationManagerRepository(context)
                    }
                    44 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        UserRepository(context)
                    }
                    // The third argument is the cached UserStatusChecker (id 41), not a new one,
                    // so any state it holds is shared with its other readers.
                    45 -> AccountDataUseCase(component.dAccountRepositoryProvider.get(), component.dAccountApiRepositoryProvider.get(), component.loginUseCaseProvider.get())
                    46 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        DAccountRepository(context)
                    }
                    47 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        DAccountApiRepository(context)
                    }
                    48 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        // The MyHitsRepository is constructed inline from the same context.
                        // CloudResourceSync therefore holds an instance separate from the one
                        // cached in myHitsRepositoryProvider (id 50).
                        CloudResourceSync(context, MyHitsRepository(context))
                    }
                    // The argument order is repository, API, cloud resource, resources,
                    // connectivity, then matcher.
                    49 -> MyHitsUseCase(component.myHitsRepositoryProvider.get(), component.myHitsApiRepositoryProvider.get(), component.cloudResourceRepositoryProvider.get(), component.resourcesRepositoryProvider.get(), component.connectivityRepositoryProvider.get(), component.stringUseCaseProvider.get())
                    50 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        MyHitsRepository(context)
                    }
                    51 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        MyHitsApiRepository(context)
                    }
                    52 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        CloudResourceRepository(context)
                    }
                    // Uses the favorite (54), play API (55) and program (56) bindings, all cached
                    // at component level.
                    53 -> FavoriteListMapper(component.favoriteRepositoryProvider.get(), component.playApiRepositoryProvider.get(), component.programRepositoryProvider.get())
                    54 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        FavoriteRepository(context)
                    }
                    55 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        PlayApiRepository(context)
                    }
                    56 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        ProgramRepository(context)
                    }
                    57 -> UserUseCase(component.userRepositoryProvider.get())
                    58 -> FollowArtistRepositoryHolder(component.myPageApiRepositoryProvider.get(), component.favoriteArtistRepositoryProvider.get())
                    59 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        MyPageApiRepository(context)
                    }
                    60 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        FavoriteArtistRepository(context)
                    }
                    61 -> LibraryUseCase(component.resourcesRepositoryProvider.get())
                    62 -> CampaignPopupUseCase(component.campaignPopupRepositoryProvider.get())
                    63 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        CampaignPopupRepository(context)
                    }
                    64 -> UrlUseCase(component.urlRepositoryProvider.get())
                    65 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        UrlRepository(context)
                    }
                    66 -> MaintenanceHolder(component.maintenanceRepositoryProvider.get())
                    67 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        MaintenanceRepository(context)
                    }
                    // NoticeScreensUseCase (id 97) draws from the same noticeRepositoryProvider.
                    68 -> NoticeUseCase(component.noticeRepositoryProvider.get())
                    69 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        NoticeRepository(context)
                    }
                    70 -> CipherUseCase(component.cipherRepositoryProvider.get())
                    71 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        CipherRepository(context)
                    }
                    72 -> MyHitsInfoHolder(component.myHitsInfoRepositoryProvider.get())
                    73 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        MyHitsInfoRepository(context)
                    }
                    // Five arguments are fetched in order: trial player, refresh date, preference,
                    // home, home API.
                    74 -> HomeItemParser(component.trialPlayerRepositoryProvider.get(), component.refreshDateRepositoryProvider.get(), component.preferenceRepositoryProvider.get(), component.homeRepositoryProvider.get(), component.homeApiRepositoryProvider.get())
                    75 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        TrialPlayerRepository(context)
                    }
                    76 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        HomeRepository(context)
                    }
                    77 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        HomeApiRepository(context)
                    }
                    78 -> LibraryAlbumUseCase(component.libraryAlbumRepositoryProvider.get())
                    79 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        LibraryAlbumRepository(context)
                    }
                    80 -> LibraryArtistHolder(component.libraryArtistRepositoryProvider.get())
                    81 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        LibraryArtistRepository(context)
                    }
                    // The only library holder built from two repositories. The second one is the
                    // widely shared ResourcesRepository.
                    82 -> LibraryMusicHolder(component.libraryMusicRepositoryProvider.get(), component.resourcesRepositoryProvider.get())
                    83 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        LibraryMusicRepository(context)
                    }
                    // Ids 66, 84 and 85 all receive the one MaintenanceRepository, so anything one
                    // of them changes in it is visible to the other two.
                    84 -> MaintenanceUseCase(component.maintenanceRepositoryProvider.get())
                    85 -> MaintenanceDetailUseCase(component.maintenanceRepositoryProvider.get())
                    // Shares the PlayApiRepository with ids 53 and 109, and the
                    // TrialPlayerRepository with id 74.
                    86 -> MusicHistoryUseCase(component.playApiRepositoryProvider.get(), component.trialPlayerRepositoryProvider.get())
                    // Shares the MyPageApiRepository with FollowArtistRepositoryHolder (id 58).
                    87 -> MusicInfoRepositoryHolder(component.myPageApiRepositoryProvider.get(), component.musicHistoryRepositoryProvider.get())
                    88 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        MusicHistoryRepository(context)
                    }
                    89 -> LifecycleHolder(component.lifecycleRepositoryProvider.get())
                    90 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        LifecycleRepository(context)
                    }
                    91 -> HistoryTermsUseCase(component.historyApiRepositoryProvider.get(), component.myHitsHistoryTermsRepositoryProvider.get())
                    92 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        HistoryApiRepository(context)
                    }
                    93 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        MyHitsHistoryTermsRepository(context)
                    }
                    94 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        MyPlaylistDevelopUseCase(context)
                    }
                    95 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        MyPlaylistUseCase(context)
                    }
                    // The argument order is API repository first, then MyHitsRepository, which is
                    // the reverse of id 49's order. Keep that in mind when editing either
                    // constructor.
                    96 -> MyHitsForPlaylistBackupUseCase(component.myHitsApiRepositoryProvider.get(), component.myHitsRepositoryProvider.get())
                    97 -> NoticeScreensUseCase(component.noticeRepositoryProvider.get())
                    98 -> CloudResourceUseCase(component.cloudResourceRepositoryProvider.get())
                    // Reads a field whose id, 100, lies in the second range. The lookup goes
                    // through the component, so it works across the range split.
                    99 -> DownloadUseCase(component.downloadRepositoryProvider.get())
                    else -> throw AssertionError(switchId)
                }
                // Only ids 100 to 115 are handled in this range. Any other value from 100 to 199
                // reaches the inner else and throws an AssertionError carrying the id.
                1 -> when (switchId) {
                    100 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        DownloadRepository(context)
                    }
                    // The second argument is the cached MyHitsSortController from id 7.
                    101 -> FcmManagerHolder(component.fcmManagerRepositoryProvider.get(), component.preferenceUseCaseProvider.get())
                    102 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        FcmManagerRepository(context)
                    }
                    103 -> ActivityManagerHolder(component.activityManagerRepositoryProvider.get())
                    104 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        ActivityManagerRepository(context)
                    }
                    105 -> PlayRepositoryHolder(component.playRepositoryProvider.get())
                    106 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        PlayRepository(context)
                    }
                    107 -> PlayHistoryHolder(component.playHistoryRepositoryProvider.get())
                    108 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        PlayHistoryRepository(context)
                    }
                    // Shares the PlayApiRepository with ids 53 and 86.
                    109 -> ProgramHistoryUseCase(component.playApiRepositoryProvider.get(), component.programHistoryRepositoryProvider.get())
                    110 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        ProgramHistoryRepository(context)
                    }
                    // Built with no arguments. DoubleCheck keeps the first instance for every
                    // caller.
                    111 -> EmptyUseCase()
                    112 -> SyncLibraryHolder(component.syncLibraryRepositoryProvider.get())
                    113 -> {
                        val context = component.applicationModule.context
                        ProvisionChecks.checkNotNull(context)
                        SyncLibraryRepository(context)
                    }
                    114 -> RequestHeaderUseCase(component.requestHeaderRepositoryProvider.get())
                    // The only repository built from the Remote Config instance instead of the
                    // context. Building it gets id 0, which may trigger the settings and fetch if
                    // nothing else has requested Remote Config yet.
                    115 -> RequestHeaderRepository(component.remoteConfigProvider.get())
                    else -> throw AssertionError(switchId)
                }
                else -> throw AssertionError(switchId)
            }
            // T is erased, so this cast performs no check at runtime. A field must pair a Provider
            // type with the id that builds that type. Otherwise the ClassCastException appears
            // later, where the caller uses the value.
            @Suppress("UNCHECKED_CAST")
            return o as T
        }
    }
}
