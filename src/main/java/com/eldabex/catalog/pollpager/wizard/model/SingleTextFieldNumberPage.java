/*
 * Page that keeps a single numeric-entry answer as a string under key "_", titled by the question
 * text and shown by SingleTextFieldNumberFragment.
 */
package com.eldabex.catalog.pollpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.eldabex.catalog.entity.poll.Question;
import com.eldabex.catalog.pollpager.wizard.ui.SingleTextFieldNumberFragment;

import java.util.ArrayList;

public class SingleTextFieldNumberPage extends Page {
    protected String mDesc = "";

    public SingleTextFieldNumberPage(ModelCallbacks callbacks,Question question) {
        super(callbacks, question.getQuestion());
        mQuestion = question;
    }

    @Override
    public Fragment createFragment() {
        return SingleTextFieldNumberFragment.create(getKey());
    }

    /**
     * Shows the stored string as is, which is null until something has been entered.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        ReviewItem revItem = new ReviewItem(getTitle(), mData.getString("_"), getKey(), -1);
        revItem.mComment = comment;
        revItem.mImage = image;
        revItem.mQuestion = mQuestion;
        revItem.mPunctuation = puntuation;
        dest.add(revItem);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so the page counts as done once any character is
     * stored.
     */
    @Override
    public boolean isCompleted() {
        return !TextUtils.isEmpty(mData.getString("_"));
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public SingleTextFieldNumberPage setDescription(String description) {
        mDesc = description;
        return this;
    }

    public String getDesc() {
        return mDesc;
    }
}
