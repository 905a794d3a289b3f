/*
 * Inflates the main screen and finds, by id, its app bar, background and content containers, tab
 * strip and pager whose swiping can be locked. BottomPlayerBinding looks up the bottom player's
 * views inside the player's own included root, so its ids resolve only among the player's views. A
 * view missing from the layout is left null.
 */
package unnamed;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mitaro.fm.radio.ukraine.R;
import com.mitaro.fm.radio.ukraine.ypylibs.view.YPYViewPager;

/** View binding of layout/main_activity.xml and its included bottom player. */
public final class MainActivityBinding implements ViewBinding {
    private final DrawerLayout rootView;
    public final AppBarLayout appBar;
    public final BottomPlayerBinding bottomPlayer;
    public final FrameLayout layoutBackground;
    public final FrameLayout layoutContainer;
    /**
     * A YPYViewPager, so swiping between tabs can be turned off.
     */
    public final YPYViewPager viewPager;
    public final TabLayout tabLayout;

    private MainActivityBinding(DrawerLayout rootView) {
        this.rootView = rootView;
        appBar = rootView.findViewById(R.id.app_bar);
        // The included bottom player's root must be a RelativeLayout, since that is the type
        // BottomPlayerBinding takes.
        bottomPlayer = new BottomPlayerBinding(rootView.findViewById(R.id.bottom_player));
        layoutBackground = rootView.findViewById(R.id.layout_background);
        layoutContainer = rootView.findViewById(R.id.layout_container);
        viewPager = rootView.findViewById(R.id.view_pager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
    }

    public static MainActivityBinding inflate(LayoutInflater inflater) {
        // Inflated with no parent and not attached, so the caller sets the root as the content
        // view; the cast needs a DrawerLayout at the layout's root.
        return new MainActivityBinding((DrawerLayout) inflater.inflate(R.layout.main_activity, null, false));
    }

    @Override
    public DrawerLayout getRoot() {
        // Returned as a DrawerLayout, so callers can open and close the drawer without a cast.
        return rootView;
    }

    /** View binding of layout/layout_bottom_player.xml. */
    public static final class BottomPlayerBinding implements ViewBinding {
        private final RelativeLayout rootView;
        public final ImageView btnSmallPrev;
        public final ImageView btnSmallNext;
        public final ImageView btnSmallPlay;
        public final TextView tvRadioName;
        public final TextView tvRadioInfo;
        public final RelativeLayout layoutSmallPlayer;
        public final FrameLayout layoutDragDrop;
        public final ImageView imgSong;
        public final ProgressBar progressLoading;

        /**
         * Searches only below the bottom player's root, so tv_radio_name and tv_radio_info here
         * are the bar's own views, not those of any other part of the screen.
         */
        private BottomPlayerBinding(RelativeLayout rootView) {
            this.rootView = rootView;
            btnSmallPrev = rootView.findViewById(R.id.btn_small_prev);
            btnSmallNext = rootView.findViewById(R.id.btn_small_next);
            btnSmallPlay = rootView.findViewById(R.id.btn_small_play);
            tvRadioName = rootView.findViewById(R.id.tv_radio_name);
            tvRadioInfo = rootView.findViewById(R.id.tv_radio_info);
            layoutSmallPlayer = rootView.findViewById(R.id.layout_small_player);
            layoutDragDrop = rootView.findViewById(R.id.layout_drag_drop);
            imgSong = rootView.findViewById(R.id.img_song);
            progressLoading = rootView.findViewById(R.id.progress_loading);
        }

        @Override
        public RelativeLayout getRoot() {
            return rootView;
        }
    }
}
