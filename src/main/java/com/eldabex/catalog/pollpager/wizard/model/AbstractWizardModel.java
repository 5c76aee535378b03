/*
 * Builds the page tree once, by calling the subclass's onNewRootPageList from the constructor, and
 * then acts as the ModelCallbacks that every page reports to. Each page data change or tree change
 * is passed on to every registered listener, in the order they registered. Key lookups and the
 * current page sequence are handed to the root PageList.
 */
package com.eldabex.catalog.pollpager.wizard.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the root page list and passes page and tree changes on to its listeners.
 */
public abstract class AbstractWizardModel implements ModelCallbacks {
    protected Context mContext;
    private List<ModelCallbacks> mListeners = new ArrayList<>();
    private PageList mRootPageList;

    public AbstractWizardModel(Context context) {
        mContext = context;
        // Runs inside the base constructor, so subclass fields are not yet initialized when
        // onNewRootPageList builds the pages; only mContext is already set.
        mRootPageList = onNewRootPageList();
    }

    protected abstract PageList onNewRootPageList();

    @Override
    public void onPageDataChanged(Page page) {
        for (ModelCallbacks listener : mListeners) {
            listener.onPageDataChanged(page);
        }
    }

    @Override
    public void onPageTreeChanged() {
        for (ModelCallbacks listener : mListeners) {
            listener.onPageTreeChanged();
        }
    }

    public Page findByKey(String key) {
        return mRootPageList.findByKey(key);
    }

    public void registerListener(ModelCallbacks listener) {
        // Duplicates are not filtered, so a listener registered twice is notified twice.
        mListeners.add(listener);
    }

    /**
     * The pages the current answers lead through, in order.
     */
    public List<Page> getCurrentPageSequence() {
        // A new list on every call, so callers may keep or change it without touching the tree.
        ArrayList<Page> flattened = new ArrayList<>();
        mRootPageList.flattenCurrentPageSequence(flattened);
        return flattened;
    }
}
