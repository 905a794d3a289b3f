/*
 * Runs the main screen: a tab pager of station lists, a drawer, a search action and a bottom-sheet
 * player that mirrors a background player service. User actions are turned into action strings
 * sent through startPlayerService, and the service reports back through broadcasts that
 * PlayerReceiver hands to onPlayerAction, which updates the mini player and the FragmentDragDrop
 * panel. Playback state is read from the RadioStreamManager singleton, and the connectionLost flag
 * links the network callbacks, tryPlayRadio and the play buttons. setUpUI builds the config, tabs
 * and receiver; the bottom sheet itself is only created on the first window focus change, so the
 * code that reaches bottomSheetBehavior depends on that having run.
 */
package com.mitaro.fm.radio.ukraine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.behavior.model.FixAppBarLayoutBehavior;
import com.behavior.model.YPYBottomSheetBehavior;
import com.google.ads.consent.ConsentInformation;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mitaro.fm.radio.ukraine.fragment.FragmentDetailList;
import com.mitaro.fm.radio.ukraine.fragment.FragmentDragDrop;
import com.mitaro.fm.radio.ukraine.fragment.FragmentFavorite;
import com.mitaro.fm.radio.ukraine.fragment.FragmentGenre;
import com.mitaro.fm.radio.ukraine.fragment.FragmentTheme;
import com.mitaro.fm.radio.ukraine.fragment.FragmentTopChart;
import com.mitaro.fm.radio.ukraine.model.ConfigureModel;
import com.mitaro.fm.radio.ukraine.model.GenreModel;
import com.mitaro.fm.radio.ukraine.model.RadioModel;
import com.mitaro.fm.radio.ukraine.model.UIConfigModel;
import com.mitaro.fm.radio.ukraine.utils.DailyAdManager;
import com.mitaro.fm.radio.ukraine.ypylibs.fragment.YPYFragment;
import com.mitaro.fm.radio.ukraine.ypylibs.fragment.YPYFragmentAdapter;
import com.mitaro.fm.radio.ukraine.ypylibs.imageloader.GlideImageLoader;

import io.paperdb.Paper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import unnamed.ActionCallback;
import unnamed.AdsManager;
import unnamed.AppState;
import unnamed.AbstractModel;
import unnamed.MainActivityBinding;
import unnamed.NetworkUtils;
import unnamed.RadioStreamManager;
import unnamed.RadioStreamPlayer;
import unnamed.SearchListener;
import unnamed.SettingManager;

/**
 * Главная активность приложения
 */
public class XMultiRadioMainActivity extends XRadioFragmentActivity<MainActivityBinding>
        implements View.OnClickListener,NavigationView.OnNavigationItemSelectedListener {
    /**
     * Server configuration loaded in setupConfig; it can be null, and every reader falls back to
     * offline behaviour (allowFunc false) in that case.
     */
    private ConfigureModel configModel;
    /**
     * Stays null until initPlayerState runs on the first window focus change; setSheetHideable,
     * expandSheet and onKeyDown read it without a null check, so they rely on that order.
     */
    private YPYBottomSheetBehavior<RelativeLayout> bottomSheetBehavior;

    /**
     * Entry point used to start a station. When offline it only shows a toast, first stopping a
     * prepared stream if the loss has not been recorded through connectionLost yet. When online it
     * does nothing if the same station is already current; otherwise playback goes through
     * runWithAd, so on some calls an interstitial is shown before playRadio runs.
     */
    public void tryPlayRadio(RadioModel radioModel, ArrayList<RadioModel> radioModelList) {
        if (!NetworkUtils.isOnline(XMultiRadioMainActivity.this)) {
            if (connectionLost) {
                showToast(R.string.info_connect_to_play);
            } else {
                // connectionLost is false here, so onNetworkLost has not sent
                // ACTION_CONNECTION_LOST; a prepared stream is stopped explicitly instead.
                if (RadioStreamManager.getInstance().isPrepared()) {
                    startPlayerService(".action.ACTION_STOP");
                }
                showToast(R.string.info_connect_to_play);
            }
            return;
        }
        // Equality is decided by the model's equals, so tapping the current station again neither
        // restarts the stream nor counts towards the ad counter.
        AbstractModel playingRadio = RadioStreamManager.getInstance().getCurrentRadio();
        if (playingRadio != null && playingRadio.equals(radioModel)) {
            return; // radio is playing; don't do anything
        }
        runWithAd(() -> {
            playRadio(radioModel, radioModelList);
        });
    }

    @Override
    public void onFavoriteChanged(int type, long id, boolean isFav) {
        // The top chart is refreshed on the calling thread, while the favorites tab and the player
        // panel are refreshed on the UI thread through runOnUiThread.
        super.onFavoriteChanged(type, id, isFav);
        if (topChartFragment != null) {             //обновить топ-чарты
            topChartFragment.refreshItemById(id, isFav);
        }
        runOnUiThread(() -> refreshFavorites(id, isFav));
    }

    /**
     * Asks the player panel to clear its state; called when loading starts and on pause.
     */
    public void resetDragDrop() {
        if (dragDropFragment != null) {
            dragDropFragment.resetData();
        }
    }

    @Override
    public void setUpUI() {
        // Order matters here: resetState and setupConfig run before setupTabs because the tabs
        // read configModel and uiConfigModel to decide which pages exist.
        super.setUpUI();
        SettingManager.setAppActive(this, true);
        // Restores the tab saved by onSaveInstanceState; setupTabs uses it as an index into
        // pageFragments, so it must be lower than the number of pages built.
        if (savedInstance != null) {
            viewPagerIndex = savedInstance.getInt("view_pager_index", 0);
        }
        resetState();
        setupConfig();
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.open_drawer, R.string.close_drawer);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));

        navigationView.setNavigationItemSelectedListener(this);
        // Marks Home as selected at start; onNavigationItemSelected returns true only for Home, so
        // the selection stays on that item.
        navigationView.getMenu().getItem(0).setChecked(true);

        AppState.isMainCreated = true;
        //Behavior
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) viewBinding.appBar.getLayoutParams();
        // Replaces the app bar's default CoordinatorLayout behavior with FixAppBarLayoutBehavior.
        params.setBehavior(new FixAppBarLayoutBehavior());
        // Setup UI
        setUpBackground();
        dragDropFragment = (FragmentDragDrop) getSupportFragmentManager().findFragmentById(R.id.fragment_drag_drop);
        // Returning true consumes every touch on this view, so touches never reach the views
        // underneath it.
        findViewById(R.id.img_touch).setOnTouchListener((v, event) -> true);
        setupTabs();
        // All three mini-player buttons share onClick, which tells them apart by view id.
        viewBinding.bottomPlayer.btnSmallPrev.setOnClickListener(this);        //Previous
        viewBinding.bottomPlayer.btnSmallNext.setOnClickListener(this);        //Next
        viewBinding.bottomPlayer.btnSmallPlay.setOnClickListener(this);        //Play

        setUpAds();
        applyFullBackground();
        // Registered once here and unregistered in onDestroy; the null check inside makes a
        // repeated call harmless.
        registerPlayerReceiver();
        // listFragments belongs to the base class; when it already holds fragments, the detail
        // container is shown instead of the tabs, and the title is taken from the last fragment
        // when it has a screen name.
        if (listFragments != null && listFragments.size() > 0) {
            setHomeMode(true);
            YPYFragment fragment = (YPYFragment) listFragments.get(listFragments.size() - 1);
            if (!TextUtils.isEmpty(fragment.getScreenName())) {
                setActionBarTitleText(fragment.getScreenName());
            }
        }

    }

    /**
     * Loads both config models and the action bar setup; urlEndPoint is copied out because every
     * artwork lookup in this class passes it to getArtWork.
     */
    private void setupConfig() {
        configModel = dataManager.getConfigureModel();
        uiConfigModel = dataManager.getUIConfigModel();
        setUpActionBar();
        setActionBarBackground(0);
        setActionBarTitle(R.string.title_home_screen);
        if (configModel != null) {
            urlEndPoint = configModel.getUrlEndPoint();
        } else {
            urlEndPoint = null;
        }
        if (configModel != null) {
            configModel.getApiKey();
        }
    }

    /**
     * Builds the bottom sheet, then shows it only while the player is active, copying the loading
     * flag, play icon, station text and cover from RadioStreamManager so a reopened screen matches
     * a stream that is already running.
     */
    private void initPlayerState() {
        setupBottomSheet();
        boolean isPlaying = isPlayerActive();
        setBottomSheetVisible(isPlaying);
        if (isPlaying) {
            setLoadingState(RadioStreamManager.getInstance().isLoading());
            setPlayingIcon(RadioStreamManager.getInstance().isPlaying());
            showCurrentRadio(true);
            //Update cover
            RadioStreamPlayer.StreamInfo mediaMetadata = RadioStreamManager.getInstance().getStreamInfo();
            // A null stream info passes null, and updateCoverArt then falls back to the current
            // station's own artwork.
            updateCoverArt(mediaMetadata != null ? mediaMetadata.imgUrl : null);
        }
    }

    @Override
    public void onNetworkLost() {
        super.onNetworkLost();
        // The flag is only raised while the player is active, so onNetworkRestored resumes only a
        // stream that this loss actually interrupted.
        if (isPlayerActive()) {
            connectionLost = true;
            startPlayerService(".action.ACTION_CONNECTION_LOST");
        }
    }

    /**
     * Switches the mini-player button between pause and play icons and passes the same state to
     * the player panel.
     */
    public void setPlayingIcon(boolean isPlaying) {
        int idImg = isPlaying ? R.drawable.ic_pause_white_36dp : R.drawable.ic_play_arrow_white_36dp;
        viewBinding.bottomPlayer.btnSmallPlay.setImageResource(idImg);
        if (dragDropFragment != null) {
            dragDropFragment.updatePlayState(isPlaying);
        }
    }

    @Override
    public void onNetworkRestored() {
        super.onNetworkRestored();
        // Both conditions are needed: the flag is cleared before the toggle is sent, so a second
        // restore event does not toggle playback back off.
        if (isPlayerActive() && connectionLost) {
            connectionLost = false;
            startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
        }
    }

    @Override
    public void onExitApp() {
        // Marks the app inactive; an active player is stopped through the service, otherwise the
        // stream manager is released directly since no service is running it.
        SettingManager.setAppActive(this, false);
        resetState();
        if (isPlayerActive()) {
            startPlayerService(".action.ACTION_STOP");
        } else {
            RadioStreamManager.getInstance().release();
        }
        super.onExitApp();
    }

    @Override
    public void setUpRtlLayout() {
        super.setUpRtlLayout();
        // For right-to-left layouts, the mini-player texts are aligned to the end and the skip
        // icons are set again.
        viewBinding.bottomPlayer.tvRadioName.setGravity(Gravity.END);
        viewBinding.bottomPlayer.tvRadioInfo.setGravity(Gravity.END);
        viewBinding.bottomPlayer.btnSmallPrev.setImageResource(R.drawable.ic_skip_previous_white_36dp);
        viewBinding.bottomPlayer.btnSmallNext.setImageResource(R.drawable.ic_skip_next_white_36dp);
    }

    @Override
    public void updateBackground() {
        // The gradient below is built only when at least one of the stored start or end colors
        // resolves to a non-zero value; with both at 0 the mini player keeps its current
        // background.
        setUpBackgroundView(viewBinding.layoutBackground);
        if (viewBinding.bottomPlayer.layoutSmallPlayer != null) {
            int startColor = resolveColor(SettingManager.getStartColor(this));
            int endColor = resolveColor(SettingManager.getEndColor(this));
            // Mini player gets a gradient only when a color is set
            if (startColor != 0 || endColor != 0) {
                GradientDrawable drawable = createGradientDrawable(startColor, 0, endColor);
                viewBinding.bottomPlayer.layoutSmallPlayer.setBackground(drawable);
            }
        }
        if (dragDropFragment != null) {
            dragDropFragment.updateTheme();
        }
    }

    //Apply fullscreen background mode
    private void applyFullBackground() {
        try {
            // A missing UI config counts as 0, so the full background is turned on only when the
            // config value is exactly 1.
            int isFullBg = uiConfigModel != null ? uiConfigModel.getIsFullBg() : 0;
            if (isFullBg == 1) {
                // The container, pager and root layout are made transparent so the activity
                // background shows through, while the tab strip gets an overlay color that keeps
                // it readable.
                viewBinding.layoutContainer.setBackgroundColor(Color.TRANSPARENT);
                viewBinding.viewPager.setBackgroundColor(Color.TRANSPARENT);
                viewBinding.tabLayout.setBackgroundColor(getResources().getColor(R.color.tab_overlay_color));
                if(rootLayout!=null) rootLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Setup bottom sheet
    private int peekHeight;
    /**
     * Creates the sheet behavior and its callbacks, starting collapsed and then hidden; expanding
     * shows the full player panel and collapsing brings back the mini player and the app bar.
     */
    private void setupBottomSheet() {
        findViewById(R.id.img_fake_touch).setOnTouchListener((v, event) -> true);
        peekHeight = this.getResources().getDimensionPixelOffset(R.dimen.size_img_big_bottom);
        viewBinding.bottomPlayer.layoutSmallPlayer.setOnClickListener(v -> onMiniPlayerClick(v));
        // The cast assumes the layout declares YPYBottomSheetBehavior on the bottom player root;
        // any other behavior type fails here.
        bottomSheetBehavior = (YPYBottomSheetBehavior) BottomSheetBehavior.from(viewBinding.bottomPlayer.getRoot());
        bottomSheetBehavior.setPeekHeight(peekHeight);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // isHiding makes the upward slide collapse the app bar only once per drag; it is
            // cleared when the sheet settles collapsed.
            boolean isHiding;
            float oldSlideOffset;

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                try {
                    // Expanded: the app bar is collapsed, the full panel is shown and hiding is
                    // turned off so the sheet cannot be swiped away from the expanded state.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        setAppBarExpanded(false);
                        setMiniPlayerExpanded(true);
                        setSheetHideable(false);
                    } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        isHiding = false;
                        setAppBarExpanded(true);
                        setSheetHideable(true);
                        setMiniPlayerExpanded(false);
                        if (!isPlayerActive()) {
                            setBottomSheetVisible(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                try {
                    // Only an offset rising from an already positive value counts as opening; for
                    // example moving from 0.2 to 0.3 collapses the app bar once, and later steps
                    // skip it because isHiding is true.
                    if (oldSlideOffset > 0 && slideOffset > oldSlideOffset && !isHiding) {
                        setAppBarExpanded(false);
                        isHiding = true;
                    }
                    oldSlideOffset = slideOffset;
                    // Both layouts are made visible during a slide and cross-faded; at slideOffset
                    // 0.25 the mini player has alpha 0.75 and the panel 0.25, and at 1 only the
                    // panel is visible.
                    viewBinding.bottomPlayer.layoutSmallPlayer.setVisibility(View.VISIBLE);
                    viewBinding.bottomPlayer.layoutDragDrop.setVisibility(View.VISIBLE);
                    viewBinding.bottomPlayer.layoutSmallPlayer.setAlpha(1 - slideOffset);
                    viewBinding.bottomPlayer.layoutDragDrop.setAlpha(slideOffset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The sheet starts hidden; initPlayerState shows it again right after when a stream is
        // active.
        setBottomSheetVisible(false);
    }

    /**
     * Kept as a field so favorite changes can refresh the top chart directly.
     */
    private FragmentTopChart topChartFragment;
    private FragmentFavorite favoriteFragment;
    /**
     * Found in the layout by id in setUpUI; every use checks it for null.
     */
    private FragmentDragDrop dragDropFragment;
    /**
     * Tab to select when the tabs are built; 0 unless restored from saved state.
     */
    private int viewPagerIndex = 0;
    /**
     * Pages in the same order as the tabs added in setupTabs, so a tab position is also an index
     * into this list.
     */
    private final ArrayList<Fragment> pageFragments = new ArrayList<>();

    //Setup tab
    private void setupTabs() {
        viewBinding.tabLayout.setTabTextColors(
                getResources().getColor(R.color.tab_text_normal_color),
                getResources().getColor(R.color.tab_text_focus_color));
        viewBinding.tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewBinding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewBinding.tabLayout.setTabRippleColor(null);
        ViewCompat.setElevation(viewBinding.tabLayout, 0);
        viewBinding.viewPager.setPagingEnabled(true);

        // Without a UI config both values default above zero, so all four tabs are shown; a value
        // of 0 or less removes the discover or themes tab.
        int uiGenre = uiConfigModel != null ? uiConfigModel.getUiGenre() : 5;
        int uiCategory = uiConfigModel != null ? uiConfigModel.getUiThemes() : 3;
        // Load-more and pull-to-refresh on the online tabs are only allowed when the config marks
        // the app as online.
        boolean allowFunc = configModel != null && configModel.isOnlineApp();

        // Tab order is top chart, optional discover, favorite, optional themes; the fragments
        // below are added in exactly that order to keep tab and page positions matched. With both
        // optional tabs off, favorite sits at position 1.
        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.title_tab_top_chart));
        if (uiGenre > 0) {
            viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.title_tab_discover));
        }
        viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.title_tab_favorite));
        if (uiCategory > 0) {
            viewBinding.tabLayout.addTab(viewBinding.tabLayout.newTab().setText(R.string.title_tab_themes));
        }

        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putBoolean("is_tab", true);
        bundle.putBoolean("read_cache", true);
        bundle.putBoolean("allow_more", allowFunc);
        bundle.putBoolean("allow_refresh", allowFunc);
        bundle.putBoolean("cache_when_no_data", true);
        // Fragments are created through the fragment factory and configured only through their
        // argument bundles.
        topChartFragment = (FragmentTopChart) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentTopChart.class.getName());
        topChartFragment.setArguments(bundle);
        pageFragments.add(topChartFragment);

        if (uiGenre > 0) {
            bundle = new Bundle();
            bundle.putInt("type", 3);
            bundle.putBoolean("is_tab", true);
            bundle.putBoolean("read_cache", true);
            bundle.putBoolean("allow_refresh", allowFunc);
            bundle.putBoolean("cache_when_no_data", true);
            FragmentGenre genreFragment = (FragmentGenre) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentGenre.class.getName());
            genreFragment.setArguments(bundle);
            pageFragments.add(genreFragment);
        }

        // The favorite page reads local data only, with refresh and the empty-data view switched
        // off.
        bundle = new Bundle();
        bundle.putInt("type", 5);
        bundle.putBoolean("is_tab", true);
        bundle.putBoolean("offline_data", true);
        bundle.putBoolean("allow_refresh", false);
        bundle.putBoolean("allow_show_no_data", false);
        favoriteFragment = (FragmentFavorite) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentFavorite.class.getName());
        favoriteFragment.setArguments(bundle);
        pageFragments.add(favoriteFragment);

        if (uiCategory > 0) {
            bundle = new Bundle();
            bundle.putInt("type", 4);
            bundle.putBoolean("is_tab", true);
            bundle.putBoolean("allow_more", true);
            bundle.putBoolean("read_cache", true);
            bundle.putBoolean("cache_when_no_data", true);
            FragmentTheme themeFragment = (FragmentTheme) getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), FragmentTheme.class.getName());
            themeFragment.setArguments(bundle);
            pageFragments.add(themeFragment);
        }
        // The starting page is flagged as visible before the adapter is attached; an index beyond
        // the pages built would throw here.
        YPYFragment fragment = (YPYFragment) pageFragments.get(viewPagerIndex);
        fragment.setVisibleToUser(true);
        YPYFragmentAdapter adapter = new YPYFragmentAdapter(getSupportFragmentManager(), pageFragments, viewBinding.viewPager);
        viewBinding.viewPager.setAdapter(adapter);
        // The limit equals the page count, so every page stays alive once created, which lets
        // favorite and top chart updates reach pages that are off screen.
        viewBinding.viewPager.setOffscreenPageLimit(pageFragments.size());
        // Keeps the tab strip in step when the user swipes the pager.
        viewBinding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(viewBinding.tabLayout) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });
        viewBinding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                hideKeyboard();
                int position = tab.getPosition();
                setAppBarExpanded(true);
                viewBinding.viewPager.setCurrentItem(position);
                YPYFragment fragment = (YPYFragment) pageFragments.get(position);
                fragment.onSelectedInTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        viewBinding.viewPager.setCurrentItem(viewPagerIndex);
    }

    @Override
    protected MainActivityBinding createViewBinding() {
        return MainActivityBinding.inflate(getLayoutInflater());
    }

    /**
     * Base address passed to every getArtWork call; null when no server config is loaded.
     */
    public String urlEndPoint;

    //Setting
    private UIConfigModel uiConfigModel;

    /**
     * Makes initPlayerState run only once, on the first call to onWindowFocusChanged, whether that
     * call reports focus gained or lost.
     */
    private boolean focusHandled;

    /**
     * The raw ArrayList parameter is passed on to startPlayback unchecked.
     */
    private void playRadio(RadioModel radioModel, ArrayList radioModelList) {
        startPlayback(radioModel, radioModelList);
    }

    //Start radio
    private void startPlayback(RadioModel radioModel, ArrayList<RadioModel> radioModelList) {
        // Station text and artwork are shown before the list check, so a null or empty list
        // updates the display but starts no playback.
        showRadioInfo(radioModel, true);
        String url = radioModel != null ? radioModel.getArtWork(urlEndPoint) : null;
        if (dragDropFragment != null) {
            dragDropFragment.updateImage(url);
        }
        if (radioModelList != null && radioModelList.size() > 0) {
            //Update list
            ArrayList<RadioModel> radioModelList2 = RadioStreamManager.getInstance().getListRadios();
            // The playlist in the manager is replaced with a copy only when it is missing or
            // differs, so next and previous keep working over the list the station was chosen
            // from.
            if (radioModelList2 == null || !dataManager.isListEqual(radioModelList2, radioModelList)) {
                ArrayList<RadioModel> newModelList = (ArrayList<RadioModel>) radioModelList.clone();
                RadioStreamManager.getInstance().setListRadios(newModelList);
            }
            setPlayingRadio(radioModel);
        }
    }

    //Выбрать приемник для воспроизведения
    public void setPlayingRadio(RadioModel radioModel) {
        // The play icon is reset first; ACTION_PLAY is sent only when setCurrentRadio returns
        // true, and any exception resets the icon and sends ACTION_STOP instead.
        try {
            viewBinding.bottomPlayer.btnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            boolean isAdded = RadioStreamManager.getInstance().setCurrentRadio(radioModel);
            if (isAdded) {
                startPlayerService(".action.ACTION_PLAY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewBinding.bottomPlayer.btnSmallPlay.setImageResource(R.drawable.ic_play_arrow_white_36dp);
            startPlayerService(".action.ACTION_STOP");
        }
    }

    /**
     * An empty url falls back to the current station's artwork. If there is no current station,
     * the lookup throws inside the try, the exception is printed and neither the cover nor the
     * panel is changed.
     */
    public void updateCoverArt(String url) {
        try {
            url = TextUtils.isEmpty(url) ? RadioStreamManager.getInstance().getCurrentRadio().getArtWork(urlEndPoint) : url;
            if (!TextUtils.isEmpty(url)) {
                GlideImageLoader.displayImage(this, viewBinding.bottomPlayer.imgSong,
                        url, R.drawable.ic_rect_img_default); //Setup cover art
            } else {
                viewBinding.bottomPlayer.imgSong.setImageResource(R.drawable.ic_rect_img_default);
            }
            if (dragDropFragment != null) {
                dragDropFragment.updateImage(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show bottom sheet radio info
     */
    private void showRadioInfo(RadioModel radioModel, boolean isShow) {
        // A null station is ignored entirely, so the sheet is neither shown nor updated.
        if (radioModel != null) {
            try {
                setBottomSheetVisible(true);  //Show bottom sheet
                // The station name is parsed as HTML before display.
                viewBinding.bottomPlayer.tvRadioName.setText(Html.fromHtml(radioModel.getName()));

                // Second line falls back in order: stream metadata, then the station's tags, then
                // the unknown title string.
                String songInfo = radioModel.getMetaData();
                if (TextUtils.isEmpty(songInfo)) {
                    songInfo = radioModel.getTags();
                    if (TextUtils.isEmpty(songInfo)) {
                        songInfo = getString(R.string.title_unknown);
                    }
                }
                viewBinding.bottomPlayer.tvRadioInfo.setText(songInfo);
                // Selecting the text view lets a marquee-style single line scroll.
                viewBinding.bottomPlayer.tvRadioInfo.setSelected(true);

                String url = radioModel.getArtWork(urlEndPoint);
                if (!TextUtils.isEmpty(url)) {
                    GlideImageLoader.displayImage(this, viewBinding.bottomPlayer.imgSong,
                            url, R.drawable.ic_rect_img_default); //Setup cover art
                } else {
                    viewBinding.bottomPlayer.imgSong.setImageResource(R.drawable.ic_rect_img_default);
                }
                //Update mini player
                if (dragDropFragment != null) {
                    // isShow is passed through to the panel: true from playback and loading, false
                    // from ACTION_UPDATE_INFO.
                    dragDropFragment.updateInfo(isShow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showCurrentRadio(boolean isShow) {
        RadioModel radioModel = RadioStreamManager.getInstance().getCurrentRadio();
        showRadioInfo(radioModel, isShow);
    }

    /**
     * Needs bottomSheetBehavior to exist; called only from paths that run after setupBottomSheet.
     */
    public void setSheetHideable(boolean hideable) {
        bottomSheetBehavior.setHideable(hideable);
    }

    //MiniPlayerClick
    private void onMiniPlayerClick(View v) {
        expandSheet();
    }

    /**
     * Returns true only when it actually collapsed an expanded sheet; back handling and the stop
     * or error path rely on that result.
     */
    public boolean collapseSheetIfExpanded() {
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            setSheetHideable(false);
            return true;
        }
        return false;
    }

    /**
     * Opens the full player from a mini player click.
     * When the sheet is already expanded it does nothing.
     */
    private void expandSheet() {
        // Tells the panel it was expanded and turns hiding off right away, before the state
        // callback reports STATE_EXPANDED.
        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            if (dragDropFragment != null) {
                dragDropFragment.onExpanded();
            }
            setSheetHideable(false);
        }
    }

    public void setAppBarExpanded(boolean expanded) {
        viewBinding.appBar.setExpanded(expanded);
    }

    /**
     * true shows the detail container for genre or search screens and hides the tabs and pager;
     * false brings the tabs back and restores the home title.
     */
    public void setHomeMode(boolean isHomeMode) {
        viewBinding.layoutContainer.setVisibility(isHomeMode ? View.VISIBLE : View.GONE);
        viewBinding.tabLayout.setVisibility(isHomeMode ? View.GONE : View.VISIBLE);
        viewBinding.viewPager.setVisibility(isHomeMode ? View.GONE : View.VISIBLE);
        if (getSupportActionBar() != null) {
            if (isHomeMode) {
                setAppBarExpanded(true);
            } else {
                setActionBarTitle(R.string.title_home_screen);
            }
        }
    }

    private void setMiniPlayerExpanded(boolean expanded) {
        // Collapsed keeps the panel INVISIBLE rather than GONE, so it keeps its layout space while
        // the mini player shows.
        viewBinding.bottomPlayer.layoutSmallPlayer.setVisibility(!expanded ? View.VISIBLE : View.GONE);
        viewBinding.bottomPlayer.layoutDragDrop.setVisibility(!expanded ? View.INVISIBLE : View.VISIBLE);
    }

    private void setBottomSheetVisible(boolean visible) {
        // A hide request is ignored while the sheet is expanded; the collapsed state callback
        // hides the sheet later if the player is no longer active.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED && !visible) {
            return;
        }
        viewBinding.bottomPlayer.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
        // Padding equal to peekHeight keeps the last list rows above the mini player; hiding sets
        // it back to 0.
        viewBinding.viewPager.setPadding(0,0,0, visible ? peekHeight : 0);
        viewBinding.layoutContainer.setPadding(0,0,0, visible ? peekHeight : 0);
        if (!visible && bottomSheetBehavior != null) {
            // A hidden sheet is also reset to collapsed so it reappears at peek height the next
            // time it is shown.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    public void setLoadingState(boolean isLoading) {
        // Controls become INVISIBLE, not GONE, so the progress indicator appears without the mini
        // player's layout shifting.
        viewBinding.bottomPlayer.btnSmallPlay.setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
        viewBinding.bottomPlayer.btnSmallNext.setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
        viewBinding.bottomPlayer.btnSmallPrev.setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
        viewBinding.bottomPlayer.progressLoading.setVisibility(!isLoading ? View.GONE : View.VISIBLE);
    }

    /**
     * The favorites page reloads its whole list, while the panel updates only the favorite mark
     * for the given id.
     */
    private void refreshFavorites(long id, boolean isFav) {
        if (favoriteFragment != null) {
            favoriteFragment.reloadFavorites();
        }
        if (dragDropFragment != null) {
            dragDropFragment.updateFavoriteStatus(id, isFav);
        }
    }

    /**
     * The filter uses this package name as a prefix, and onReceive checks the same full action
     * string again.
     */
    public void registerPlayerReceiver() {
        if (playerReceiver != null) {
            return;
        }
        playerReceiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".action.ACTION_BROADCAST_PLAYER");
        registerReceiver(playerReceiver, filter);
    }
    //~~~~~~~~~~~~~~~~~~~~~~PlayerReceiver~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

    private class PlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                try {
                    String broadcast = intent.getAction();
                    if (broadcast != null && !TextUtils.isEmpty(broadcast) && broadcast.equals(getPackageName()
                            + ".action.ACTION_BROADCAST_PLAYER")) {
                        String action = intent.getStringExtra("KEY_ACTION");
                        if (!TextUtils.isEmpty(action)) {
                            if (action.equalsIgnoreCase(".action.ACTION_UPDATE_COVER_ART")) {
                                String url = intent.getStringExtra("value");
                                updateCoverArt(url);
                            } else {
                                long value = intent.getLongExtra("value", -1);
                                onPlayerAction(action, value);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /*
        Player sent broadcast
     */
    public void onPlayerAction(String action, long value) {
        // Matching ignores case. The first four checks are independent ifs, and from
        // ACTION_CONNECTION_LOST on the checks form one else-if chain; since an action equals only
        // one string, at most one branch runs.
        if (action.equalsIgnoreCase(".action.ACTION_LOADING")) {
            // Loading resets the panel, shows the spinner and refills the station text and artwork
            // from the manager's current station.
            resetDragDrop();
            setLoadingState(true);
            showCurrentRadio(true);
            if (dragDropFragment != null) {
                dragDropFragment.showLoading(true);
                dragDropFragment.updateInfo(false);
                RadioModel radioModel = RadioStreamManager.getInstance().getCurrentRadio();
                dragDropFragment.updateImage(radioModel != null ? radioModel.getArtWork(urlEndPoint) : null);
            }
        }
        if (action.equalsIgnoreCase(".action.ACTION_DIMINISH_LOADING")) {
            setLoadingState(false);
            if (dragDropFragment != null) {
                dragDropFragment.showLoading(false);
                dragDropFragment.onLoadingDone();
            }
        }
        if (action.equalsIgnoreCase(".action.ACTION_RESET_INFO")) {
            if (dragDropFragment != null) {
                dragDropFragment.updateInfo(false);
                dragDropFragment.updateImage(null);
            }
        }
        if (action.equalsIgnoreCase(".action.ACTION_COMPLETE")) {
            setPlayingIcon(false);
            viewBinding.bottomPlayer.tvRadioInfo.setText(R.string.info_radio_ended_title);
            if (dragDropFragment != null) {
                dragDropFragment.onRadioEnded();
                dragDropFragment.updateImage(null);
            }
        }
        if (action.equalsIgnoreCase(".action.ACTION_CONNECTION_LOST")) {
            setPlayingIcon(false);
            viewBinding.bottomPlayer.tvRadioInfo.setText(R.string.info_radio_ended_title);
            if (dragDropFragment != null) {
                dragDropFragment.onRadioEnded();
                dragDropFragment.updateImage(null);
            }
        } else

            if (action.equalsIgnoreCase(".action.ACTION_BUFFERING")) {
                setLoadingState(true);
                if (dragDropFragment != null) {
                    dragDropFragment.showLoading(false);
                    dragDropFragment.updateBuffering(value);
                }
            } else

                if (action.equalsIgnoreCase(".action.ACTION_PAUSE")) {
                    setPlayingIcon(false);
                    resetDragDrop();
                } else

                    if (action.equalsIgnoreCase(".action.ACTION_PLAY")) {
                        setPlayingIcon(true);
                    } else

                        if (action.equalsIgnoreCase(".action.ACTION_STOP")
                                || action.equalsIgnoreCase(".action.ACTION_ERROR")) {
                            // setBottomSheetVisible(false) is skipped while the sheet is expanded;
                            // collapseSheetIfExpanded then collapses it, and the collapsed
                            // callback hides it when isPlayerActive reports false.
                            setPlayingIcon(false);
                            setBottomSheetVisible(false);
                            if (dragDropFragment != null) {
                                // Sleep mode is shown as 0 in the panel, which clears any
                                // countdown it displays.
                                dragDropFragment.updateSleepMode(0);
                                dragDropFragment.updatePlayState(false);
                            }
                            collapseSheetIfExpanded();
                            if (action.equalsIgnoreCase(".action.ACTION_ERROR")) {
                                // An error shows the connect prompt when offline and the generic
                                // play error otherwise.
                                int promptStr = NetworkUtils.isOnline(this) ? R.string.info_play_error :
                                        R.string.info_connect_to_play;
                                showToast(promptStr);
                            }
                        } else

                            if (action.equalsIgnoreCase(".action.ACTION_UPDATE_INFO")) {
                                showCurrentRadio(false);
                            } else

                                if (action.equalsIgnoreCase(".action.ACTION_UPDATE_SLEEP_MODE")) {
                                    // The long value from the broadcast is passed straight to the
                                    // panel's sleep mode display.
                                    if (dragDropFragment != null) {
                                        dragDropFragment.updateSleepMode(value);
                                    }
                                }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paper must be initialized before book() is used. Today's date is formatted as month, day
        // and year and compared with the value stored under adshowedtoday, which defaults to an
        // empty string, so a missing entry never matches.
        Paper.init(this);
        String date = new SimpleDateFormat("MM/dd/yyyy").format(Calendar.getInstance().getTime());

        String previousdate = Paper.book().read("adshowedtoday", "");

        if (!previousdate.equals(date)) {
            // The daily ad is shown only when a manager instance exists and reports an ad ready;
            // the stored date is only read here.
            if (DailyAdManager.getInstance() != null && DailyAdManager.getInstance().isAdAvailable()) {
                DailyAdManager.getInstance().showAd(this);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            if (!focusHandled) {
                focusHandled = true;
                // The bottom sheet is built here rather than in setUpUI; any failure is printed
                // and, because the flag is already set, is not retried.
                initPlayerState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleBackPressed() {
        // Back first collapses an expanded player, then lets the base class handle it, and finally
        // pops the detail back stack; a successful pop sets home mode to false to bring the tabs
        // back.
        if (collapseSheetIfExpanded()) {
            return true;
        } else if (super.handleBackPressed()) {
           return true;
        } else {
            boolean outBack = backStack();

            if (outBack) {
                setHomeMode(false);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that setUpUI reads from savedInstance.
        if (viewBinding.viewPager.getCurrentItem() >= 0) {
            outState.putInt("view_pager_index", viewBinding.viewPager.getCurrentItem());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            //Setup ads button
            boolean isConsent = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
            // The ad-settings item is visible only when the consent library reports a request
            // location in the EEA or unknown.
            menu.findItem(R.id.action_setting_ads).setVisible(isConsent);
            //Setup search action
            setUpSearchView(menu, R.id.action_search, new SearchListener() {
                @Override
                public void onSearchSubmit(String q) {
                    // Empty submissions are ignored; a valid query is written back into the search
                    // view without submitting it again, then searched.
                    if (!TextUtils.isEmpty(q)) {
                        searchView.setQuery(q, false);
                        performSearch(q);
                    }
                }

                @Override
                public void onSearchChanged(String q) {
                }
                @Override
                public void onSearchOpened() {
                }
                @Override
                public void onSearchClosed() {
                }
            });
            // On any failure the menu setup is printed and false is returned.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void performSearch(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            hideKeyboard();
            // An open search screen is reused and handed the new keyword; otherwise the back stack
            // is cleared with backStack and a new search detail list is added in home mode.
            FragmentDetailList fragmentDetailSearch = (FragmentDetailList) getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_SEARCH");
            if (fragmentDetailSearch != null) {
                fragmentDetailSearch.startSearch(keyword);
            } else {
                boolean allowFunc = configModel != null && configModel.isOnlineApp();
                backStack();
                setActionBarTitle(R.string.title_search);
                setHomeMode(true);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 8);
                bundle.putBoolean("allow_more", allowFunc);
                bundle.putString("search_data", keyword);
                bundle.putBoolean("read_cache", false);
                bundle.putBoolean("allow_refresh", false);
                bundle.putString("name_screen", getString(R.string.title_search));
                addFragment("TAG_FRAGMENT_DETAIL_SEARCH", R.id.container, FragmentDetailList.class.getName(), 0, bundle);
            }
        }
    }

    public void openGenre(GenreModel genre) {
        // A null genre does nothing. allow_refresh is put twice, so the later value from allowFunc
        // is the one the fragment receives.
        if (genre != null) {
            boolean allowFunc = configModel != null && configModel.isOnlineApp();
            setActionBarTitleText(genre.getName());
            setHomeMode(true);
            Bundle bundle = new Bundle();
            bundle.putInt("type", 7);
            bundle.putBoolean("allow_more", true);
            bundle.putBoolean("read_cache", false);
            bundle.putBoolean("allow_refresh", true);
            bundle.putString("name_screen", genre.getName());
            bundle.putBoolean("allow_refresh", allowFunc);
            bundle.putLong("cat_id", genre.getId());
            String type = getCurrentFragmentTag();
            // With no current fragment tag the list is added plainly; otherwise it is added while
            // the current fragment is hidden, with that tag passed along.
            if (TextUtils.isEmpty(type)) {
                addFragment("TAG_FRAGMENT_DETAIL_GENRE", R.id.container, FragmentDetailList.class.getName(), 0, bundle);
            } else {
                addFragmentHidingCurrent("TAG_FRAGMENT_DETAIL_GENRE", R.id.container, FragmentDetailList.class.getName(), type, bundle);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Every branch also falls through to the base implementation, whose result is returned.
        if (itemId == R.id.action_sleep_mode) {
            showDialogSleepMode();
        } else if (itemId == R.id.action_rate_me) {
            showRateDialog();
        }else if(itemId == R.id.action_term_of_use){
            openWebPage(getString(R.string.title_term_of_use),
                    "https://appmaker.example/radio-terms.html");
        }else if(itemId == R.id.action_privacy_policy){
            openWebPage(getString(R.string.title_privacy_policy),
                    "https://appmaker.example/radio-privacy.html");
        } else if (itemId == R.id.action_setting_ads) {
            AdsManager.getInstance().showConsentDialog(this, null);
        } else if (itemId == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed and routed to the panel only while the sheet is expanded; in
        // any other state they go to the base class and change the system volume.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (dragDropFragment != null) {
                    dragDropFragment.increaseVolume();
                }
                return true;
            }
        } else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                if (dragDropFragment != null) {
                    dragDropFragment.decreaseVolume();
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
            // Media keys act only when online with an active player; unmet conditions pass the key
            // to the base class.
            if (NetworkUtils.isOnline(this) && isPlayerActive()) {
                startPlayerService(".action.ACTION_NEXT");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
            if (NetworkUtils.isOnline(this) && isPlayerActive()) {
                startPlayerService(".action.ACTION_PREVIOUS");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Pause toggles only while playing and play toggles only when prepared and not
            // playing, so each key cannot flip playback the wrong way; play/pause toggles in any
            // state.
            if (NetworkUtils.isOnline(this) && isPlayerActive() && RadioStreamManager.getInstance().isPlaying()) {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (NetworkUtils.isOnline(this) && isPlayerActive() && RadioStreamManager.getInstance().isPrepared()
                    && !RadioStreamManager.getInstance().isPlaying()) {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            if (NetworkUtils.isOnline(this) && isPlayerActive()) {
                startPlayerService(".action.ACTION_TOGGLE_PLAYBACK");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created in registerPlayerReceiver and set back to null after unregistering in onDestroy.
     */
    private PlayerReceiver playerReceiver;
    /**
     * Counts calls to runWithAd for the lifetime of this activity; it is never reset.
     */
    private int adCounter;
    /**
     * True after a loss interrupted active playback; cleared when the network returns. It blocks
     * the mini-player buttons while still offline.
     */
    public boolean connectionLost;

    // Every ninth request goes through the interstitial ad first
    public void runWithAd(ActionCallback onClose) {
        // Worked example: calls 1 to 8 run onClose right away, call 9 gives 9 % 9 == 0 and hands
        // onClose to the interstitial, and call 18 does the same. If adsHandler is null at a ninth
        // call, onClose runs directly.
        adCounter++;
        if (adsHandler != null && adCounter % 9 == 0) {
            adsHandler.showInterstitial(onClose);
        } else {
            if (onClose != null) {
                onClose.onAction();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {    //Закрытие приложения
        // Closing the screen stops an active stream before the receiver is removed.
        if (isPlayerActive()) {
            startPlayerService(".action.ACTION_STOP");
        }
        if (playerReceiver != null) {
            unregisterReceiver(playerReceiver);
            playerReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean checkTabBackPressed() {
        try {
            // The first tab page that reports isBackHandled ends the search and consumes the back
            // press; otherwise the base class decides.
            if (pageFragments != null && pageFragments.size() > 0) {
                for (Fragment fragment : pageFragments) {
                    if (fragment instanceof YPYFragment && ((YPYFragment) fragment).isBackHandled()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.checkTabBackPressed();
    }

    @Override
    public void onClick(View v) {
        // While a recorded connection loss lasts, the buttons only show the connect prompt; once
        // online again they work even if connectionLost is still set.
        if (connectionLost && !NetworkUtils.isOnline(this)) {
            showToast(R.string.info_connect_to_play);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_small_next) {
            startPlayerService((".action.ACTION_NEXT"));
        } else if (id == R.id.btn_small_prev) {
            startPlayerService((".action.ACTION_PREVIOUS"));
        } else if (id == R.id.btn_small_play) {
            startPlayerService((".action.ACTION_TOGGLE_PLAYBACK"));
        }
    }

    /**
     * Handle navigation drawer menu events
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Menu item clicked
        if (item.getItemId() == R.id.nav_home) {
            // Each entry closes the drawer only if it is open; the sleep mode entry leaves the
            // drawer as it is.
            if(drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            // Only Home returns true, so NavigationView shows it as selected; the other entries
            // return false and the selection does not move.
            return true;
        }else if (item.getItemId() == R.id.nav_recorded) {
            if(drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            startActivity(new Intent(this, RecordedActivity.class));
        } else if (item.getItemId() == R.id.nav_equalizer) {
            if(drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            startActivity(new Intent(this, EqualizerActivity.class));
        } else if (item.getItemId() == R.id.action_sleep_mode) {
            showDialogSleepMode();
        } else if (item.getItemId() == R.id.nav_rate) {
            if(drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            showRateDialog();
        }

        return false;
    }

    /**
     * Both views are looked up in setUpUI; drawerLayout is also used by the home button in
     * onOptionsItemSelected.
     */
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
}
