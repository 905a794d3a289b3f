/*
 * Common base for the app's activities. onCreate inflates the subclass's view binding, sets it as
 * content and gets the shared DataManager. It then re-collects restored detail fragments, runs
 * setUpUI and registers receivers for connectivity and volume changes, which onDestroy
 * unregisters. Detail screens added through addFragment or addFragmentHidingCurrent are recorded
 * in listFragments: its last entry gives the current tag, and backStack empties it in one
 * transaction. The network, volume, favourite and back hooks are empty or return false here, for
 * subclasses to override.
 */
package com.mitaro.fm.radio.ukraine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.mitaro.fm.radio.ukraine.model.RadioModel;

import java.util.ArrayList;
import java.util.Locale;

import unnamed.AdsManager;
import unnamed.DataManager;
import unnamed.NetworkUtils;
import unnamed.RadioPlayerService;
import unnamed.RadioStreamManager;
import unnamed.SearchListener;
import unnamed.SettingManager;
import unnamed.ShareUtils;
import unnamed.ThreadManager;

/**
 * Base of the app's screens: the view binding, the action bar, the theme background, the detail
 * screens added over the tabs, the player service, the dialogs and the network and volume events.
 */
public abstract class XRadioFragmentActivity<T extends ViewBinding> extends AppCompatActivity {
    /**
     * Created by createViewBinding in onCreate; its root becomes rootLayout.
     */
    protected T viewBinding;
    public DataManager dataManager;
    /**
     * The bundle given to onCreate, kept for subclasses. It is null on a fresh start.
     */
    protected Bundle savedInstance;
    protected ViewGroup rootLayout;
    /**
     * Detail fragments in the order they were added, so the last one is on top. newFragment and
     * the restore loop in onCreate fill it, and only backStack clears it.
     */
    protected final ArrayList<Fragment> listFragments = new ArrayList<>();
    protected SearchView searchView;
    protected AdsManager adsHandler;

    /**
     * Sends each connectivity broadcast to one of two hooks, chosen by whether the device is
     * online at that moment.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NetworkUtils.isOnline(context)) {
                onNetworkRestored();
            } else {
                onNetworkLost();
            }
        }
    };

    /**
     * Any volume broadcast calls onUpdateVolume; the intent's extras are not read.
     */
    private final BroadcastReceiver volumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUpdateVolume();
        }
    };

    /**
     * Called once at the start of onCreate. The binding's root must be a ViewGroup, since it is
     * cast to one.
     */
    protected abstract T createViewBinding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedInstance = savedInstanceState;
        viewBinding = createViewBinding();
        rootLayout = (ViewGroup) viewBinding.getRoot();
        setContentView(rootLayout);
        dataManager = DataManager.getInstance(this);
        // Detail screens restored after a recreation are tracked again, oldest first.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Only fragments whose tag starts with "TAG_FRAGMENT" are tracked; untagged fragments
            // are skipped by the null check.
            if (fragment.getTag() != null && fragment.getTag().startsWith("TAG_FRAGMENT")) {
                listFragments.add(fragment);
            }
        }
        // Runs after the binding, the data manager and the fragment list exist, so overrides can
        // use all three.
        setUpUI();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerReceiver(volumeReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is unregistered here exactly once.
        unregisterReceiver(networkReceiver);
        unregisterReceiver(volumeReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Short-circuit order: the tab check runs only when handleBackPressed did not take the
        // press, and the app exits only when neither did.
        if (!handleBackPressed() && !checkTabBackPressed()) {
            onExitApp();
        }
    }

    public void setUpUI() {
        // The window is mirrored only when the current configuration is right-to-left; otherwise
        // the default direction stays.
        if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            setUpRtlLayout();
        }
        setUpLayoutBanner();
    }

    protected void setUpLayoutBanner() {
    }

    public void setUpBanner(ViewGroup container) {
        AdsManager.getInstance().setUpBanner(container);
    }

    public void setUpAds() {
        adsHandler = AdsManager.getInstance();
    }

    public void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
    }

    public void setActionBarBackground(int color) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(color));
        }
    }

    public void setActionBarTitle(int res) {
        setActionBarTitleText(getString(res));
    }

    public void setActionBarTitleText(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    public void setHomeButtonEnabled(boolean enabled) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(enabled);
        }
    }

    /** Turns the sleep timer off. */
    public void resetState() {
        SettingManager.setSleepMode(this, 0);
    }

    public void setUpBackground() {
        updateBackground();
    }

    public void updateBackground() {
        setUpBackgroundView(rootLayout);
    }

    /** Paints the view with the saved theme's gradient, when one is saved. */
    public void setUpBackgroundView(View view) {
        int startColor = resolveColor(SettingManager.getStartColor(this));
        int endColor = resolveColor(SettingManager.getEndColor(this));
        // Nothing is painted when both colours resolve to 0, so the layout keeps its own
        // background. When only one colour is set, the other end of the gradient is 0, which is
        // transparent black.
        if (view != null && (startColor != 0 || endColor != 0)) {
            view.setBackground(createGradientDrawable(startColor, 0, endColor));
        }
    }

    /** The colour of a "#RRGGBB" text, 0 when it is unset or not a colour. */
    public int resolveColor(String color) {
        try {
            // Color.parseColor throws on text it cannot parse; that exception is caught below.
            return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
        } catch (Exception e) {
            return 0;
        }
    }

    public GradientDrawable createGradientDrawable(int startColor, int cornerRadius, int endColor) {
        // Top to bottom: startColor at the top edge, endColor at the bottom.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public void startPlayerService(String action) {
        Intent intent = new Intent(this, RadioPlayerService.class);
        // The action is the package name followed by the given suffix, such as
        // ".action.ACTION_UPDATE_SLEEP_MODE".
        intent.setAction(getPackageName() + action);
        startService(intent);
    }

    public boolean isPlayerActive() {
        // A stream that is still loading also counts as active.
        return RadioStreamManager.getInstance().isLoading() || RadioStreamManager.getInstance().isPrepared();
    }

    /** mm:ss, or hh:mm:ss from an hour on. */
    public String formatSleepTime(long millis) {
        // Example: 3725000 ms is 3725 s and shows as 01:02:05, while 125000 ms shows as 02:05.
        // Sub-second remainders are dropped.
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public void showDialogSleepMode() {
        int[] minutes = getResources().getIntArray(R.array.list_sleep_minutes);
        int saved = SettingManager.getSleepMode(this);
        // Falls back to the first choice when the saved minutes match no entry. The handler
        // indexes minutes with the position picked in list_sleep_mode, so the two arrays must be
        // in the same order.
        int checked = 0;
        for (int i = 0; i < minutes.length; i++) {
            if (minutes[i] == saved) {
                checked = i;
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_sleep_mode)
                .setSingleChoiceItems(R.array.list_sleep_mode, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // The choice is saved first. The service gets the update action only when a
                    // stream is loading or prepared; otherwise the setting is just stored.
                    SettingManager.setSleepMode(this, minutes[which]);
                    if (isPlayerActive()) {
                        startPlayerService(".action.ACTION_UPDATE_SLEEP_MODE");
                    }
                })
                .show();
    }

    public void showRateDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_rate_us)
                .setMessage(R.string.info_rate_us)
                .setPositiveButton(R.string.title_yes, (dialog, which) -> {
                    // %1$s is filled with this app's package name to build its store page address.
                    ShareUtils.openUrl(this, String.format("https://play.google.com/store/apps/details?id=%1$s", getPackageName()));
                    SettingManager.setRated(this, true);
                })
                .setNegativeButton(R.string.title_no, null)
                .show();
    }

    public void openWebPage(String title, String url) {
        WebView webView = new WebView(this);
        // The page loads inside a WebView that serves as the dialog's content.
        webView.loadUrl(url);
        new AlertDialog.Builder(this).setTitle(title).setView(webView)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showToast(int res) {
        showToast(getString(res));
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setUpSearchView(Menu menu, int itemId, SearchListener listener) {
        // The menu item's action view must be a SearchView, or the cast fails.
        searchView = (SearchView) menu.findItem(itemId).getActionView();
        searchView.setOnSearchClickListener(v -> listener.onSearchOpened());
        searchView.setOnCloseListener(() -> {
            listener.onSearchClosed();
            // Returning false lets the SearchView carry out its default close.
            return false;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                listener.onSearchSubmit(query);
                // Submit is reported as handled, while text changes return false so default
                // handling continues.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                listener.onSearchChanged(newText);
                return false;
            }
        });
    }

    private Fragment newFragment(String className, Bundle args) {
        // Built through the fragment factory by class name and recorded in listFragments before
        // the transaction commits, so getCurrentFragmentTag sees it at once.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), className);
        fragment.setArguments(args);
        listFragments.add(fragment);
        return fragment;
    }

    public void addFragment(String tag, int containerId, String className, int enterAnim, Bundle args) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An enterAnim of 0 means no animation; the exit animation is always 0.
        if (enterAnim != 0) {
            transaction.setCustomAnimations(enterAnim, 0);
        }
        // commitAllowingStateLoss lets this run even after the activity's state has been saved.
        transaction.add(containerId, newFragment(className, args), tag).commitAllowingStateLoss();
    }

    public void addFragmentHidingCurrent(String tag, int containerId, String className, String currentTag, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment current = manager.findFragmentByTag(currentTag);
        // When no fragment has currentTag, nothing is hidden and the new fragment is added on top.
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(containerId, newFragment(className, args), tag).commitAllowingStateLoss();
    }

    public String getCurrentFragmentTag() {
        // Null when no detail screen is open.
        return listFragments.isEmpty() ? null : listFragments.get(listFragments.size() - 1).getTag();
    }

    /** Removes every detail screen; true when there was one. */
    public boolean backStack() {
        if (listFragments.isEmpty()) {
            return false;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every tracked fragment is removed in one transaction, not just the top one, and the list
        // is cleared to match.
        for (Fragment fragment : listFragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        listFragments.clear();
        return true;
    }

    /**
     * Both default back hooks return false, so a subclass that overrides neither finishes on back.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public boolean checkTabBackPressed() {
        return false;
    }

    public void onExitApp() {
        finish();
    }

    public void onNetworkLost() {
    }

    public void onNetworkRestored() {
    }

    public void onUpdateVolume() {
    }

    public void onFavoriteChanged(int type, long id, boolean isFav) {
    }

    /** Saves or removes the favourite off the main thread, then tells the screen. */
    public void updateFavorite(RadioModel radio, boolean isFav) {
        // The favourite is written on the shared executor. onFavoriteChanged is then called from
        // that same task, with type 5 and the station's id.
        ThreadManager.getInstance().getExecutor().execute(() -> {
            dataManager.setFavorite(radio, isFav);
            onFavoriteChanged(5, radio.getId(), isFav);
        });
    }

    public void setUpRtlLayout() {
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public Drawable getDrawableById(int res) {
        return ContextCompat.getDrawable(this, res);
    }

    /**
     * Both decorations are optional; a null argument skips that one.
     */
    private void addDivider(RecyclerView recyclerView, int orientation, Drawable divider, RecyclerView.ItemDecoration extraDecoration) {
        if (divider != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(this, orientation);
            decoration.setDrawable(divider);
            recyclerView.addItemDecoration(decoration);
        }
        if (extraDecoration != null) {
            recyclerView.addItemDecoration(extraDecoration);
        }
    }

    public void setUpRecyclerViewAsGridView(RecyclerView recyclerView, int columns, Drawable divider, RecyclerView.ItemDecoration extraDecoration) {
        recyclerView.setLayoutManager(new GridLayoutManager(this, columns));
        // A grid gets a vertical-orientation divider, which draws below each item.
        addDivider(recyclerView, RecyclerView.VERTICAL, divider, extraDecoration);
    }

    public void setUpRecyclerViewAsHorizontalView(RecyclerView recyclerView, Drawable divider, RecyclerView.ItemDecoration extraDecoration) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        addDivider(recyclerView, RecyclerView.HORIZONTAL, divider, extraDecoration);
    }

    public void setUpRecyclerViewAsListView(RecyclerView recyclerView, Drawable divider) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addDivider(recyclerView, RecyclerView.VERTICAL, divider, null);
    }
}
