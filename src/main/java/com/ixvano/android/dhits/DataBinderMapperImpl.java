/*
 * Resolves which data-binding class to build for each of this app's inflated layouts, and answers
 * the reverse lookups the data binding runtime asks for. A layout resource id is first narrowed
 * through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 38. getDataBinder switches on that
 * number, checks the root view's tag against the one tag string recorded for the layout, and
 * constructs the matching binding from the view and component. getLayoutId goes the other way,
 * from tag string to resource id through InnerLayoutIdLookup, and convertBrIdToString maps a
 * variable id to its name through InnerBrLookup. All tables are static, filled once when their
 * class loads and only read afterwards, and collectDependencies supplies the base adapters mapper
 * as the one dependency.
 */
package com.ixvano.android.dhits;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import databinding.MyPlaylistBackupFragmentBinding;
import databinding.BgmListBinding;
import databinding.FragmentMyPlaylistBackupDevelopBindingImpl;
import databinding.FragmentRecyclerRefreshTabBindingImpl;
import databinding.ParallaxHeaderAlbumDetailBindingImpl;
import databinding.FragmentContainerWithDisplayTypeBindingImpl;
import databinding.FragmentMyPlaylistBackupListBinding;
import databinding.ArtistTitleBinding;
import databinding.ParallaxHeaderArtistDetailBindingImpl;
import databinding.FragmentSearchDefaultBindingImpl;
import databinding.FragmentPagerBindingImpl;
import databinding.FragmentPagerBindingLargeImpl;
import databinding.FragmentProgramDetailBindingImpl;
import databinding.FragmentNoticeBindingImpl;
import databinding.FragmentMaintenanceBindingImpl;
import databinding.FragmentRecyclerRefreshNoneToolbarBindingImpl;
import databinding.FragmentRecyclerRefreshBindingImpl;
import databinding.FragmentScreenBlockLoadingBindingImpl;
import databinding.FragmentPlaylistAddBindingImpl;
import databinding.EditTitleBinding;
import databinding.FragmentHistoryMyHitsTermBindingImpl;
import databinding.FragmentRecyclerBindingImpl;
import databinding.FragmentRecyclerMenuBindingImpl;
import databinding.EmptyRecyclerBinding;
import databinding.FragmentRecyclerParallaxBindingImpl;
import databinding.FragmentSearchArtistBindingImpl;
import databinding.FragmentSearchGenerationBindingImpl;
import databinding.FragmentSearchGenreBinding;
import databinding.FragmentSearchMemoryBindingImpl;
import databinding.SleepTimerFragmentBinding;
import databinding.ItemListMyPlaylistBackupBindingImpl;
import databinding.FragmentMenuApplicationInformationBindingImpl;
import databinding.FragmentMenuNotificationOtherBindingImpl;
import databinding.FragmentMenuPlaylistBackupBindingImpl;
import databinding.FragmentMenuSettingBindingImpl;
import databinding.SingleViewBindingImpl;
import databinding.ItemBinding;
import databinding.FragmentFollowArtistBindingImpl;
import databinding.FragmentLibraryBindingImpl;

/**
 * Holds no instance fields, so every instance gives the same answers; the tables it reads live in
 * static fields here and in the two nested classes.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local layout numbers run without gaps from 1 to 38, sorted by layout name. Zero is never
   * assigned: SparseIntArray.get returns 0 for a missing key, and getDataBinder treats only values
   * above 0 as known layouts, so a constant of 0 would make its layout look unknown.
   */
  private static final int LAYOUT_DIVIDER = 1;

  private static final int LAYOUT_FRAGMENTCONTAINERWITHDISPLAYTYPE = 2;

  private static final int LAYOUT_FRAGMENTDUMMY = 3;

  private static final int LAYOUT_FRAGMENTFOLLOWARTIST = 4;

  private static final int LAYOUT_FRAGMENTHISTORYMYHITSTERM = 5;

  private static final int LAYOUT_FRAGMENTLIBRARY = 6;

  private static final int LAYOUT_FRAGMENTMAINTENANCE = 7;

  private static final int LAYOUT_FRAGMENTMENUAPPLICATIONINFORMATION = 8;

  private static final int LAYOUT_FRAGMENTMENUNOTIFICATIONOTHER = 9;

  private static final int LAYOUT_FRAGMENTMENUPLAYLISTBACKUP = 10;

  private static final int LAYOUT_FRAGMENTMENUSETTING = 11;

  private static final int LAYOUT_FRAGMENTMYPLAYLISTBACKUP = 12;

  private static final int LAYOUT_FRAGMENTMYPLAYLISTBACKUPDEVELOP = 13;

  private static final int LAYOUT_FRAGMENTMYPLAYLISTBACKUPLIST = 14;

  private static final int LAYOUT_FRAGMENTNOTICE = 15;

  private static final int LAYOUT_FRAGMENTPAGER = 16;

  private static final int LAYOUT_FRAGMENTPLAYLISTADD = 17;

  private static final int LAYOUT_FRAGMENTPLAYLISTEDIT = 18;

  private static final int LAYOUT_FRAGMENTPROGRAMDETAIL = 19;

  private static final int LAYOUT_FRAGMENTRECYCLER = 20;

  private static final int LAYOUT_FRAGMENTRECYCLERMENU = 21;

  private static final int LAYOUT_FRAGMENTRECYCLERNONETOOLBAR = 22;

  private static final int LAYOUT_FRAGMENTRECYCLERPARALLAX = 23;

  private static final int LAYOUT_FRAGMENTRECYCLERREFRESH = 24;

  private static final int LAYOUT_FRAGMENTRECYCLERREFRESHNONETOOLBAR = 25;

  private static final int LAYOUT_FRAGMENTRECYCLERREFRESHTAB = 26;

  private static final int LAYOUT_FRAGMENTSCREENBLOCKLOADING = 27;

  private static final int LAYOUT_FRAGMENTSEARCHARTIST = 28;

  private static final int LAYOUT_FRAGMENTSEARCHBGM = 29;

  private static final int LAYOUT_FRAGMENTSEARCHDEFAULT = 30;

  private static final int LAYOUT_FRAGMENTSEARCHGENERATION = 31;

  private static final int LAYOUT_FRAGMENTSEARCHGENRE = 32;

  private static final int LAYOUT_FRAGMENTSEARCHMEMORY = 33;

  private static final int LAYOUT_FRAGMENTSLEEPTIMER = 34;

  private static final int LAYOUT_ITEMLISTMYPLAYLISTBACKUP = 35;

  private static final int LAYOUT_PARALLAXHEADERALBUMDETAIL = 36;

  private static final int LAYOUT_PARALLAXHEADERARTISTDETAIL = 37;

  /**
   * The highest local number, 38, is also the entry count and the capacity given to
   * INTERNAL_LAYOUT_ID_LOOKUP. Adding a layout takes a new constant here, a put in the static
   * block below, a case in getDataBinder and a tag in InnerLayoutIdLookup. Without the case,
   * getDataBinder falls out of the switch and returns null for that layout; without the put, it
   * returns null before the switch.
   */
  private static final int LAYOUT_PARALLAXHEADERVIDEOPROGRAMPAGEDETAIL = 38;

  /**
   * Keyed by R.layout resource id, with the local numbers above as values. Each layout is put
   * once, so fragment_pager has one entry here although two tags lead to it. The initial capacity
   * of 38 matches the 38 puts.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(38);

  static {
    // Resource ids are not the small 1-to-38 range the switch uses, so this table narrows them.
    // Whatever int R.layout.fragment_pager holds, get on it yields 16, and get on an id that was
    // never put yields 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.divider, LAYOUT_DIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_container_with_display_type, LAYOUT_FRAGMENTCONTAINERWITHDISPLAYTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_dummy, LAYOUT_FRAGMENTDUMMY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_follow_artist, LAYOUT_FRAGMENTFOLLOWARTIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_history_my_hits_term, LAYOUT_FRAGMENTHISTORYMYHITSTERM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_library, LAYOUT_FRAGMENTLIBRARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_maintenance, LAYOUT_FRAGMENTMAINTENANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu_application_information, LAYOUT_FRAGMENTMENUAPPLICATIONINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu_notification_other, LAYOUT_FRAGMENTMENUNOTIFICATIONOTHER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu_playlist_backup, LAYOUT_FRAGMENTMENUPLAYLISTBACKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_menu_setting, LAYOUT_FRAGMENTMENUSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_playlist_backup, LAYOUT_FRAGMENTMYPLAYLISTBACKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_playlist_backup_develop, LAYOUT_FRAGMENTMYPLAYLISTBACKUPDEVELOP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_my_playlist_backup_list, LAYOUT_FRAGMENTMYPLAYLISTBACKUPLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_notice, LAYOUT_FRAGMENTNOTICE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pager, LAYOUT_FRAGMENTPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_playlist_add, LAYOUT_FRAGMENTPLAYLISTADD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_playlist_edit, LAYOUT_FRAGMENTPLAYLISTEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_program_detail, LAYOUT_FRAGMENTPROGRAMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler, LAYOUT_FRAGMENTRECYCLER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler_menu, LAYOUT_FRAGMENTRECYCLERMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler_none_toolbar, LAYOUT_FRAGMENTRECYCLERNONETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler_parallax, LAYOUT_FRAGMENTRECYCLERPARALLAX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler_refresh, LAYOUT_FRAGMENTRECYCLERREFRESH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler_refresh_none_toolbar, LAYOUT_FRAGMENTRECYCLERREFRESHNONETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler_refresh_tab, LAYOUT_FRAGMENTRECYCLERREFRESHTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_screen_block_loading, LAYOUT_FRAGMENTSCREENBLOCKLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_artist, LAYOUT_FRAGMENTSEARCHARTIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_bgm, LAYOUT_FRAGMENTSEARCHBGM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_default, LAYOUT_FRAGMENTSEARCHDEFAULT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_generation, LAYOUT_FRAGMENTSEARCHGENERATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_genre, LAYOUT_FRAGMENTSEARCHGENRE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_search_memory, LAYOUT_FRAGMENTSEARCHMEMORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_sleep_timer, LAYOUT_FRAGMENTSLEEPTIMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_list_my_playlist_backup, LAYOUT_ITEMLISTMYPLAYLISTBACKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parallax_header_album_detail, LAYOUT_PARALLAXHEADERALBUMDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parallax_header_artist_detail, LAYOUT_PARALLAXHEADERARTISTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.parallax_header_video_program_page_detail, LAYOUT_PARALLAXHEADERVIDEOPROGRAMPAGEDETAIL);
  }

  /**
   * Builds the binding for a layout inflated as a single root view. An id missing from
   * INTERNAL_LAYOUT_ID_LOOKUP returns null without reading the view at all. For a known id, the
   * root's tag must be set and must equal that layout's recorded tag. A null tag throws
   * RuntimeException, and a different tag throws IllegalArgumentException naming the layout and
   * the received value. A match returns a newly constructed binding, so each call creates a fresh
   * object.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown ids get SparseIntArray's default of 0, which the next check rejects.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Ids missing from the table skip the tag check entirely, so views of those layouts need no
    // tag.
    if(localizedLayoutId > 0) {
      // The tag is compared with String.equals against the stored Object, so a tag that is not a
      // String, or a String that differs by any character, falls to the throw of its case.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag and a wrong tag raise different exception types: RuntimeException here and
        // IllegalArgumentException in each case below.
        throw new RuntimeException("view must have a tag");
      }
      // All 38 local numbers have a case, and every case either returns or throws. No case falls
      // through to the next, and the switch never exits normally for a value the table holds.
      switch(localizedLayoutId) {
        case  LAYOUT_DIVIDER: {
          // Tags follow folder, slash, layout name, underscore, index. Only index 0 is accepted
          // for each layout, so a root tagged 'layout/divider_1' would be rejected here.
          if ("layout/divider_0".equals(tag)) {
            // The class built for a layout is fixed by its case and need not echo the layout's
            // name; here divider yields SingleViewBindingImpl. Changing the class for a layout
            // means editing only its case.
            return new SingleViewBindingImpl(view, component);
          }
          // Reached when a tag exists but differs, for example a root whose tag names another
          // folder, such as 'layout-land/divider_0', which has no check here.
          throw new IllegalArgumentException("The tag for divider is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCONTAINERWITHDISPLAYTYPE: {
          if ("layout/fragment_container_with_display_type_0".equals(tag)) {
            return new FragmentContainerWithDisplayTypeBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_container_with_display_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDUMMY: {
          if ("layout/fragment_dummy_0".equals(tag)) {
            return new ItemBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_dummy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFOLLOWARTIST: {
          if ("layout/fragment_follow_artist_0".equals(tag)) {
            return new FragmentFollowArtistBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_follow_artist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHISTORYMYHITSTERM: {
          if ("layout/fragment_history_my_hits_term_0".equals(tag)) {
            return new FragmentHistoryMyHitsTermBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_history_my_hits_term is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIBRARY: {
          if ("layout/fragment_library_0".equals(tag)) {
            return new FragmentLibraryBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_library is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMAINTENANCE: {
          if ("layout/fragment_maintenance_0".equals(tag)) {
            return new FragmentMaintenanceBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_maintenance is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUAPPLICATIONINFORMATION: {
          if ("layout/fragment_menu_application_information_0".equals(tag)) {
            return new FragmentMenuApplicationInformationBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_application_information is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUNOTIFICATIONOTHER: {
          if ("layout/fragment_menu_notification_other_0".equals(tag)) {
            return new FragmentMenuNotificationOtherBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_notification_other is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUPLAYLISTBACKUP: {
          if ("layout/fragment_menu_playlist_backup_0".equals(tag)) {
            return new FragmentMenuPlaylistBackupBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_playlist_backup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENUSETTING: {
          if ("layout/fragment_menu_setting_0".equals(tag)) {
            return new FragmentMenuSettingBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_menu_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYPLAYLISTBACKUP: {
          if ("layout/fragment_my_playlist_backup_0".equals(tag)) {
            return new MyPlaylistBackupFragmentBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_my_playlist_backup is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYPLAYLISTBACKUPDEVELOP: {
          if ("layout/fragment_my_playlist_backup_develop_0".equals(tag)) {
            return new FragmentMyPlaylistBackupDevelopBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_my_playlist_backup_develop is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMYPLAYLISTBACKUPLIST: {
          if ("layout/fragment_my_playlist_backup_list_0".equals(tag)) {
            return new FragmentMyPlaylistBackupListBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_my_playlist_backup_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTICE: {
          if ("layout/fragment_notice_0".equals(tag)) {
            return new FragmentNoticeBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_notice is invalid. Received: " + tag);
        }
        // fragment_pager is the one layout with two variants. They share one layout id, but each
        // tag yields a different binding class: FragmentPagerBindingImpl for the default,
        // FragmentPagerBindingLargeImpl for layout-large. The tags are distinct, so the order of the two
        // checks does not change the result.
        case  LAYOUT_FRAGMENTPAGER: {
          if ("layout/fragment_pager_0".equals(tag)) {
            return new FragmentPagerBindingImpl(view, component);
          }
          // Reached only when the default tag did not match. A root carrying neither tag, for
          // example 'layout-land/fragment_pager_0', goes on to the throw.
          if ("layout-large/fragment_pager_0".equals(tag)) {
            return new FragmentPagerBindingLargeImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_pager is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYLISTADD: {
          if ("layout/fragment_playlist_add_0".equals(tag)) {
            return new FragmentPlaylistAddBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_playlist_add is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPLAYLISTEDIT: {
          if ("layout/fragment_playlist_edit_0".equals(tag)) {
            return new EditTitleBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_playlist_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROGRAMDETAIL: {
          if ("layout/fragment_program_detail_0".equals(tag)) {
            return new FragmentProgramDetailBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_program_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLER: {
          if ("layout/fragment_recycler_0".equals(tag)) {
            return new FragmentRecyclerBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLERMENU: {
          if ("layout/fragment_recycler_menu_0".equals(tag)) {
            return new FragmentRecyclerMenuBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLERNONETOOLBAR: {
          if ("layout/fragment_recycler_none_toolbar_0".equals(tag)) {
            return new EmptyRecyclerBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler_none_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLERPARALLAX: {
          if ("layout/fragment_recycler_parallax_0".equals(tag)) {
            return new FragmentRecyclerParallaxBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler_parallax is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLERREFRESH: {
          if ("layout/fragment_recycler_refresh_0".equals(tag)) {
            return new FragmentRecyclerRefreshBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler_refresh is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLERREFRESHNONETOOLBAR: {
          if ("layout/fragment_recycler_refresh_none_toolbar_0".equals(tag)) {
            return new FragmentRecyclerRefreshNoneToolbarBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler_refresh_none_toolbar is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRECYCLERREFRESHTAB: {
          if ("layout/fragment_recycler_refresh_tab_0".equals(tag)) {
            return new FragmentRecyclerRefreshTabBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_recycler_refresh_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSCREENBLOCKLOADING: {
          if ("layout/fragment_screen_block_loading_0".equals(tag)) {
            return new FragmentScreenBlockLoadingBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_screen_block_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHARTIST: {
          if ("layout/fragment_search_artist_0".equals(tag)) {
            return new FragmentSearchArtistBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_search_artist is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHBGM: {
          if ("layout/fragment_search_bgm_0".equals(tag)) {
            return new BgmListBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_search_bgm is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHDEFAULT: {
          if ("layout/fragment_search_default_0".equals(tag)) {
            return new FragmentSearchDefaultBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_search_default is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHGENERATION: {
          if ("layout/fragment_search_generation_0".equals(tag)) {
            return new FragmentSearchGenerationBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_search_generation is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHGENRE: {
          if ("layout/fragment_search_genre_0".equals(tag)) {
            return new FragmentSearchGenreBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_search_genre is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSEARCHMEMORY: {
          if ("layout/fragment_search_memory_0".equals(tag)) {
            return new FragmentSearchMemoryBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_search_memory is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSLEEPTIMER: {
          if ("layout/fragment_sleep_timer_0".equals(tag)) {
            return new SleepTimerFragmentBinding(view, component);
          }
          throw new IllegalArgumentException("The tag for fragment_sleep_timer is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLISTMYPLAYLISTBACKUP: {
          if ("layout/item_list_my_playlist_backup_0".equals(tag)) {
            return new ItemListMyPlaylistBackupBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for item_list_my_playlist_backup is invalid. Received: " + tag);
        }
        case  LAYOUT_PARALLAXHEADERALBUMDETAIL: {
          if ("layout/parallax_header_album_detail_0".equals(tag)) {
            return new ParallaxHeaderAlbumDetailBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for parallax_header_album_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_PARALLAXHEADERARTISTDETAIL: {
          if ("layout/parallax_header_artist_detail_0".equals(tag)) {
            return new ParallaxHeaderArtistDetailBindingImpl(view, component);
          }
          throw new IllegalArgumentException("The tag for parallax_header_artist_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_PARALLAXHEADERVIDEOPROGRAMPAGEDETAIL: {
          if ("layout/parallax_header_video_program_page_detail_0".equals(tag)) {
            return new ArtistTitleBinding(view, component);
          }
          // The message names the layout, while the binding this case builds is
          // ArtistTitleBinding, so trace this error by layout name.
          throw new IllegalArgumentException("The tag for parallax_header_video_program_page_detail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the id has no local number. Null tells the caller this mapper has no
    // binding for that layout, unlike a known id with a bad tag, which throws.
    return null;
  }

  /**
   * Variant for layouts inflated as several root views; it returns null on every path. For a known
   * layout only views[0] is examined, and only to throw RuntimeException if its tag is null. The
   * remaining views are not read.
   */
  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returning early here keeps views[0] below from throwing NullPointerException or
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // No merged layouts are mapped; only the tag of a known layout is validated.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Maps a view tag back to its R.layout id via InnerLayoutIdLookup. A null or unknown tag gives
   * 0, the same value INTERNAL_LAYOUT_ID_LOOKUP uses for unknown. Distinct tags may share an id:
   * both 'layout/fragment_pager_0' and 'layout-large/fragment_pager_0' return
   * R.layout.fragment_pager.
   */
  @Override
  public final int getLayoutId(String tag) {
    // HashMap accepts a null key, so this check does not prevent an exception. It returns the same
    // 0 a miss would, without touching the map.
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for a missing tag. The next line turns that into 0 instead of
    // auto-unboxing it, which would throw NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Gives the name of a binding variable id from InnerBrLookup: ids 0, 1 and 2 give '_all',
   * 'itemMyPlaylist' and 'viewModel'. Any other id, negative ones included, gets null from
   * SparseArray.get, which is passed through as is.
   */
  @Override
  public final String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on every call, holding one new base adapters mapper from the data binding
   * library, so callers can change the returned list without affecting later calls.
   */
  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Initial capacity 1 fits the single mapper added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Variable-id-to-name table read by convertBrIdToString. Id 0, '_all', is the data binding
   * library's id for all variables of a binding at once.
   */
  public static final class InnerBrLookup {
    /**
     * Capacity 3 matches the three puts below.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      // itemMyPlaylist and viewModel are the only named variables in this table; an id for any
      // other variable resolves to null.
      sKeys.put(1, "itemMyPlaylist");
      sKeys.put(2, "viewModel");
    }
  }

  /**
   * Tag-to-layout-id table read by getLayoutId. It holds 39 entries, one more than
   * INTERNAL_LAYOUT_ID_LOOKUP, because fragment_pager is reachable through both a default and a
   * layout-large tag.
   */
  public static final class InnerLayoutIdLookup {
    /**
     * HashMap rounds the requested 39 up to 64 buckets, giving a resize threshold of 48 at the
     * default load factor 0.75, so all 39 puts below fit without rehashing.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(39);

    static {
      // Each key must equal, character for character, the string its getDataBinder case compares
      // against. A key that drifts would let getLayoutId resolve a tag that getDataBinder then
      // rejects with IllegalArgumentException.
      sKeys.put("layout/divider_0", com.ixvano.android.dhits.R.layout.divider);
      sKeys.put("layout/fragment_container_with_display_type_0", com.ixvano.android.dhits.R.layout.fragment_container_with_display_type);
      sKeys.put("layout/fragment_dummy_0", com.ixvano.android.dhits.R.layout.fragment_dummy);
      sKeys.put("layout/fragment_follow_artist_0", com.ixvano.android.dhits.R.layout.fragment_follow_artist);
      sKeys.put("layout/fragment_history_my_hits_term_0", com.ixvano.android.dhits.R.layout.fragment_history_my_hits_term);
      sKeys.put("layout/fragment_library_0", com.ixvano.android.dhits.R.layout.fragment_library);
      sKeys.put("layout/fragment_maintenance_0", com.ixvano.android.dhits.R.layout.fragment_maintenance);
      sKeys.put("layout/fragment_menu_application_information_0", com.ixvano.android.dhits.R.layout.fragment_menu_application_information);
      sKeys.put("layout/fragment_menu_notification_other_0", com.ixvano.android.dhits.R.layout.fragment_menu_notification_other);
      sKeys.put("layout/fragment_menu_playlist_backup_0", com.ixvano.android.dhits.R.layout.fragment_menu_playlist_backup);
      sKeys.put("layout/fragment_menu_setting_0", com.ixvano.android.dhits.R.layout.fragment_menu_setting);
      sKeys.put("layout/fragment_my_playlist_backup_0", com.ixvano.android.dhits.R.layout.fragment_my_playlist_backup);
      sKeys.put("layout/fragment_my_playlist_backup_develop_0", com.ixvano.android.dhits.R.layout.fragment_my_playlist_backup_develop);
      sKeys.put("layout/fragment_my_playlist_backup_list_0", com.ixvano.android.dhits.R.layout.fragment_my_playlist_backup_list);
      sKeys.put("layout/fragment_notice_0", com.ixvano.android.dhits.R.layout.fragment_notice);
      sKeys.put("layout/fragment_pager_0", com.ixvano.android.dhits.R.layout.fragment_pager);
      // Same value as the line above. getDataBinder tells the two apart by tag, not by id, to
      // choose FragmentPagerBindingLargeImpl.
      sKeys.put("layout-large/fragment_pager_0", com.ixvano.android.dhits.R.layout.fragment_pager);
      sKeys.put("layout/fragment_playlist_add_0", com.ixvano.android.dhits.R.layout.fragment_playlist_add);
      sKeys.put("layout/fragment_playlist_edit_0", com.ixvano.android.dhits.R.layout.fragment_playlist_edit);
      sKeys.put("layout/fragment_program_detail_0", com.ixvano.android.dhits.R.layout.fragment_program_detail);
      sKeys.put("layout/fragment_recycler_0", com.ixvano.android.dhits.R.layout.fragment_recycler);
      sKeys.put("layout/fragment_recycler_menu_0", com.ixvano.android.dhits.R.layout.fragment_recycler_menu);
      sKeys.put("layout/fragment_recycler_none_toolbar_0", com.ixvano.android.dhits.R.layout.fragment_recycler_none_toolbar);
      sKeys.put("layout/fragment_recycler_parallax_0", com.ixvano.android.dhits.R.layout.fragment_recycler_parallax);
      sKeys.put("layout/fragment_recycler_refresh_0", com.ixvano.android.dhits.R.layout.fragment_recycler_refresh);
      sKeys.put("layout/fragment_recycler_refresh_none_toolbar_0", com.ixvano.android.dhits.R.layout.fragment_recycler_refresh_none_toolbar);
      sKeys.put("layout/fragment_recycler_refresh_tab_0", com.ixvano.android.dhits.R.layout.fragment_recycler_refresh_tab);
      sKeys.put("layout/fragment_screen_block_loading_0", com.ixvano.android.dhits.R.layout.fragment_screen_block_loading);
      sKeys.put("layout/fragment_search_artist_0", com.ixvano.android.dhits.R.layout.fragment_search_artist);
      sKeys.put("layout/fragment_search_bgm_0", com.ixvano.android.dhits.R.layout.fragment_search_bgm);
      sKeys.put("layout/fragment_search_default_0", com.ixvano.android.dhits.R.layout.fragment_search_default);
      sKeys.put("layout/fragment_search_generation_0", com.ixvano.android.dhits.R.layout.fragment_search_generation);
      sKeys.put("layout/fragment_search_genre_0", com.ixvano.android.dhits.R.layout.fragment_search_genre);
      sKeys.put("layout/fragment_search_memory_0", com.ixvano.android.dhits.R.layout.fragment_search_memory);
      sKeys.put("layout/fragment_sleep_timer_0", com.ixvano.android.dhits.R.layout.fragment_sleep_timer);
      sKeys.put("layout/item_list_my_playlist_backup_0", com.ixvano.android.dhits.R.layout.item_list_my_playlist_backup);
      sKeys.put("layout/parallax_header_album_detail_0", com.ixvano.android.dhits.R.layout.parallax_header_album_detail);
      sKeys.put("layout/parallax_header_artist_detail_0", com.ixvano.android.dhits.R.layout.parallax_header_artist_detail);
      sKeys.put("layout/parallax_header_video_program_page_detail_0", com.ixvano.android.dhits.R.layout.parallax_header_video_program_page_detail);
    }
  }
}
