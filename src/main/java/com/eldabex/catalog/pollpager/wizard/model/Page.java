/*
 * Base of every wizard page. It holds the answer bundle, the title, the required flag and the
 * Question, plus public comment, image and puntuation fields that SingleFixedChoicePage copies
 * into its review item. As a leaf in the tree it finds only itself by key and adds only itself to
 * the sequence; container pages override both. Data changes go out through the ModelCallbacks
 * passed to the constructor.
 */
package com.eldabex.catalog.pollpager.wizard.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldabex.catalog.entity.poll.Question;

import java.util.ArrayList;

/**
 * One wizard page. Its answer is kept in mData under key "_"; the key is the title, prefixed by the
 * branch choice that leads to it.
 */
public abstract class Page implements PageTreeNode {
    protected ModelCallbacks mCallbacks;
    /**
     * Handed out as the same instance by getData; the fragments write answers straight into it.
     */
    protected Bundle mData = new Bundle();
    protected String mTitle;
    protected boolean mRequired = false;
    protected String mParentKey;
    protected Question mQuestion;
    public String comment;
    public String image;
    public Long puntuation;

    protected Page(ModelCallbacks callbacks, String title) {
        mCallbacks = callbacks;
        mTitle = title;
    }

    public Bundle getData() {
        return mData;
    }

    public String getTitle() {
        return mTitle;
    }

    public Question getQuestion() {
        return mQuestion;
    }

    public boolean isRequired() {
        return mRequired;
    }

    /**
     * Package-private; addBranch sets it to the choice of the branch that holds the page.
     */
    void setParentKey(String parentKey) {
        mParentKey = parentKey;
    }

    @Override
    public Page findByKey(String key) {
        return getKey().equals(key) ? this : null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        dest.add(this);
    }

    public abstract Fragment createFragment();

    public String getKey() {
        // Example: title "Age" under choice "Yes" gives "Yes:Age". Top-level pages use the bare
        // title, so sibling titles must differ for findByKey to tell them apart.
        return (mParentKey != null) ? mParentKey + ":" + mTitle : mTitle;
    }

    public abstract void getReviewItems(ArrayList<ReviewItem> dest);

    public boolean isCompleted() {
        // Default for pages without a completion check; SingleFixedChoicePage overrides it to
        // require a non-empty answer.
        return true;
    }

    public void notifyDataChanged() {
        // Subclasses override this to update derived state or report tree changes, then call it.
        mCallbacks.onPageDataChanged(this);
    }

    public Page setRequired(boolean required) {
        mRequired = required;
        return this;
    }
}
