package app.di;

import app.hilt.AdapterEntryPoint;
import app.hilt.CardEntryPoint;
import app.hilt.ContentEntryPoint;
import app.hilt.ControllerEntryPoint;
import app.hilt.DialogEntryPoint;
import app.hilt.FragmentEntryPoint;
import app.hilt.HostEntryPoint;
import app.hilt.ItemEntryPoint;
import app.hilt.ListEntryPoint;
import app.hilt.MenuEntryPoint;
import app.hilt.PageEntryPoint;
import app.hilt.PanelEntryPoint;
import app.hilt.PreferenceEntryPoint;
import app.hilt.ServiceEntryPoint;
import app.hilt.SheetEntryPoint;
import app.hilt.TabEntryPoint;
import app.hilt.ViewEntryPoint;
import app.hilt.WidgetEntryPoint;

import app.ui.ActivityInjector;
import app.ui.DialogFragmentInjector;
import app.ui.MainFragmentInjector;
import app.ui.PlayerFragmentInjector;
import app.ui.SettingsFragmentInjector;

import app.ui.callbacks.FavoriteMusicFragmentInjector;
import app.ui.callbacks.LibrarySearchFragmentInjector;
import app.ui.callbacks.TabFragmentInjector;
import app.ui.callbacks.MusicListFragmentInjector;
import app.ui.callbacks.InjectableF;
import app.ui.callbacks.PlaylistDetailFragmentInjector;
import app.ui.callbacks.AlbumDetailFragmentInjector;
import app.ui.callbacks.ReadyListener;
import app.ui.callbacks.LibraryMusicFragmentInjector;
import app.ui.callbacks.Releasable;
import app.ui.callbacks.PlaylistAddFragmentInjector;
import app.ui.callbacks.MusicHistoryFragmentInjector;
import app.ui.callbacks.WordSearchFragmentInjector;
import app.ui.callbacks.PlaylistFragmentInjector;
import app.ui.callbacks.LibraryAlbumFragmentInjector;
import app.ui.callbacks.PlayPagerFragmentInjector;
import app.ui.callbacks.PlaylistHistoryTabFragmentInjector;

/**
 * Lists the injector interfaces that the Hilt fragment bases cast their fragment component to, so
 * the concrete FragmentComponentImpl must override each one.
 */
public abstract class FragmentComponentBase
	implements
	AdapterEntryPoint,
	CardEntryPoint,
	ContentEntryPoint,
	ControllerEntryPoint,
	DialogEntryPoint,
	FragmentEntryPoint,
	HostEntryPoint,
	ItemEntryPoint,
	ListEntryPoint,
	MenuEntryPoint,
	PageEntryPoint,
	PanelEntryPoint,
	PreferenceEntryPoint,
	ServiceEntryPoint,
	SheetEntryPoint,
	TabEntryPoint,
	ViewEntryPoint,
	WidgetEntryPoint,
	ActivityInjector,
	DialogFragmentInjector,
	MainFragmentInjector,
	PlayerFragmentInjector,
	SettingsFragmentInjector,
	FavoriteMusicFragmentInjector,
	LibrarySearchFragmentInjector,
	TabFragmentInjector,
	MusicListFragmentInjector,
	InjectableF,
	PlaylistDetailFragmentInjector,
	AlbumDetailFragmentInjector,
	ReadyListener,
	LibraryMusicFragmentInjector,
	Releasable,
	PlaylistAddFragmentInjector,
	MusicHistoryFragmentInjector,
	WordSearchFragmentInjector,
	PlaylistFragmentInjector,
	LibraryAlbumFragmentInjector,
	PlayPagerFragmentInjector,
	PlaylistHistoryTabFragmentInjector,
	dagger.hilt.android.components.FragmentComponent,
	dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.FragmentEntryPoint,
	dagger.hilt.internal.GeneratedComponent
{
}
