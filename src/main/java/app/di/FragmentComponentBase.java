package app.di;

import dialog.ContractRegardingFragmentInjector;
import dialog.DAccountAuthFragmentInjector;
import dialog.DAccountFragmentInjector;
import dialog.DeleteMyHitsCacheFragmentInjector;
import dialog.DeletedMyHitsFragmentInjector;
import dialog.FavoriteFragmentInjector;
import dialog.FavoriteMusicFragmentInjector;
import dialog.FavoriteVideoFragmentInjector;
import dialog.FollowArtistFragmentInjector;
import dialog.HistoryFragmentInjector;
import dialog.HomeCampaignFragmentInjector;
import dialog.HomeFragmentInjector;
import dialog.HomeMaintenanceFragmentInjector;
import dialog.HomeNoticeFragmentInjector;
import dialog.InformationFragmentInjector;
import dialog.ItemVideoFragmentInjector;
import dialog.LibraryAlbumFragmentInjector;
import dialog.LibraryArtistFragmentInjector;

import fragment.LibraryAlbumMusicFragmentInjector;
import fragment.LibraryArtistAlbumsFragmentInjector;
import fragment.LibraryArtistMusicsFragmentInjector;
import fragment.LibraryFragmentInjector;
import fragment.LibraryMusicFragmentInjector;
import fragment.LibrarySearchFragmentInjector;
import fragment.LibrarySearchInputFragmentInjector;
import fragment.MaintenanceFragmentInjector;
import fragment.MaintenanceListFragmentInjector;
import fragment.MusicHistoryFragmentInjector;
import fragment.MusicInfoFragmentInjector;
import fragment.MusicVideoFragmentInjector;
import fragment.MyHitsEditFragmentInjector;
import fragment.MyHitsFragmentInjector;
import fragment.MyHitsHistoryTermFragmentInjector;
import fragment.MyHitsRankingFragmentInjector;
import fragment.MyPlaylistBackupDevelopFragmentInjector;
import fragment.MyPlaylistBackupListFragmentInjector;
import fragment.MyPlaylistServerManageFragmentInjector;
import fragment.NewReleaseFragmentInjector;
import fragment.NoticeFragmentInjector;
import fragment.NoticeListFragmentInjector;
import fragment.NotificationOtherFragmentInjector;
import fragment.PickupFragmentInjector;
import fragment.PlaylistAddFragmentInjector;
import fragment.PlaylistDetailFragmentInjector;
import fragment.PlaylistEditFragmentInjector;
import fragment.PlaylistFragmentInjector;

import page.CloudRightsFragmentInjector;

import screen.ApplicationInformationFragmentInjector;
import screen.ArtistFragmentInjector;
import screen.ArtistVideoProgramFragmentInjector;
import screen.BgmFragmentInjector;
import screen.CloudRightsDeleteFragmentInjector;
import screen.VideoPlayerFragmentInjector;

import ui.AboutFragmentInjector;

import view.ProgramHistoryFragmentInjector;
import view.ProgramHistoryMusicFragmentInjector;
import view.ProgramHistoryVideoFragmentInjector;
import view.ProgramRankingFragmentInjector;
import view.RecommendArtistFragmentInjector;
import view.RecommendFragmentInjector;
import view.SearchDefaultFragmentInjector;
import view.SearchFragmentInjector;
import view.SearchInputFragmentInjector;
import view.SearchPagerFragmentInjector;
import view.SettingFragmentInjector;
import view.VideoProgramFragmentInjector;
import view.VideoProgramPageFragmentInjector;

/**
 * Gathers every fragment injector interface, so one component object can serve any fragment that
 * asks for its own injector type. Because FragmentComponentImpl is concrete, each interface listed
 * here forces a matching override there. Adding a fragment means adding both, or that class stops
 * compiling. Listing order has no effect. a() in FragmentComponentImpl overrides a method declared
 * somewhere in this list.
 */
public abstract class FragmentComponentBase
	implements
	AboutFragmentInjector,
	ApplicationInformationFragmentInjector,
	ArtistVideoProgramFragmentInjector,
	VideoPlayerFragmentInjector,
	ArtistFragmentInjector,
	BgmFragmentInjector,
	CloudRightsDeleteFragmentInjector,
	CloudRightsFragmentInjector,
	ContractRegardingFragmentInjector,
	DAccountAuthFragmentInjector,
	DAccountFragmentInjector,
	DeleteMyHitsCacheFragmentInjector,
	DeletedMyHitsFragmentInjector,
	FavoriteMusicFragmentInjector,
	FavoriteVideoFragmentInjector,
	FavoriteFragmentInjector,
	FollowArtistFragmentInjector,
	HistoryFragmentInjector,
	HomeCampaignFragmentInjector,
	HomeMaintenanceFragmentInjector,
	HomeNoticeFragmentInjector,
	HomeFragmentInjector,
	InformationFragmentInjector,
	ItemVideoFragmentInjector,
	LibraryAlbumFragmentInjector,
	LibraryArtistFragmentInjector,
	LibraryMusicFragmentInjector,
	LibrarySearchInputFragmentInjector,
	LibraryFragmentInjector,
	MaintenanceListFragmentInjector,
	MaintenanceFragmentInjector,
	MusicHistoryFragmentInjector,
	MusicInfoFragmentInjector,
	MusicVideoFragmentInjector,
	LibraryAlbumMusicFragmentInjector,
	LibraryArtistAlbumsFragmentInjector,
	MyHitsEditFragmentInjector,
	LibraryArtistMusicsFragmentInjector,
	MyHitsHistoryTermFragmentInjector,
	MyHitsRankingFragmentInjector,
	LibrarySearchFragmentInjector,
	MyHitsFragmentInjector,
	MyPlaylistBackupDevelopFragmentInjector,
	MyPlaylistBackupListFragmentInjector,
	MyPlaylistServerManageFragmentInjector,
	NewReleaseFragmentInjector,
	NoticeListFragmentInjector,
	NoticeFragmentInjector,
	NotificationOtherFragmentInjector,
	PlaylistEditFragmentInjector,
	PickupFragmentInjector,
	PlaylistAddFragmentInjector,
	PlaylistDetailFragmentInjector,
	PlaylistFragmentInjector,
	ProgramHistoryMusicFragmentInjector,
	ProgramHistoryVideoFragmentInjector,
	ProgramHistoryFragmentInjector,
	ProgramRankingFragmentInjector,
	RecommendArtistFragmentInjector,
	RecommendFragmentInjector,
	SearchDefaultFragmentInjector,
	SearchInputFragmentInjector,
	SearchPagerFragmentInjector,
	SearchFragmentInjector,
	SettingFragmentInjector,
	VideoProgramPageFragmentInjector,
	VideoProgramFragmentInjector,
	j8.a_2.b,
	n8.a_2
{
}
