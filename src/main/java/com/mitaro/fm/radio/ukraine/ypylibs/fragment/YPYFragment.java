/*
 * Creates the view binding in onCreateView and then calls setUpUI from onViewCreated, so setUpUI
 * can always use viewBinding. Arguments go to readArguments in onCreate. The loaded and selected
 * flags are kept here for subclasses, whose startLoadData, notify and back hooks do nothing by
 * default.
 */
package com.mitaro.fm.radio.ukraine.ypylibs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

/** A screen part built on a view binding, which loads its data once, when it is shown. */
public abstract class YPYFragment<B extends ViewBinding> extends Fragment {
    protected B viewBinding;
    private boolean isLoadedData;
    private boolean isSelectedTab;

    protected abstract B createViewBinding(LayoutInflater inflater, ViewGroup container);

    public abstract void setUpUI();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the saved state bundle is read instead of the arguments, so
        // readArguments must find its keys in the saved state too.
        readArguments(savedInstanceState != null ? savedInstanceState : getArguments());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewBinding = createViewBinding(inflater, container);
        return viewBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUpUI();
    }

    public void readArguments(Bundle args) {
    }

    public boolean isBusy() {
        return false;
    }

    public void notifyData() {
    }

    public void notifyItem(int pos) {
    }

    public void startLoadData() {
    }

    public boolean isLoadedData() {
        return isLoadedData;
    }

    public void setLoadedData(boolean loadedData) {
        isLoadedData = loadedData;
    }

    public boolean isSelectedTab() {
        return isSelectedTab;
    }

    public void setVisibleToUser(boolean visible) {
        isSelectedTab = visible;
    }

    /** Its tab was selected: it loads now if it has not yet. */
    public void onSelectedInTab() {
        // The tab is marked visible before the load starts, so startLoadData already sees it as
        // selected.
        setVisibleToUser(true);
        startLoadData();
    }

    public boolean isBackHandled() {
        return false;
    }

    public String getScreenName() {
        // Null when the fragment has no arguments or no name_screen entry.
        return getArguments() != null ? getArguments().getString("name_screen") : null;
    }
}
