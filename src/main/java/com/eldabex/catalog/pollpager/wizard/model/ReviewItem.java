package com.eldabex.catalog.pollpager.wizard.model;

import com.eldabex.catalog.entity.poll.Question;

import java.util.ArrayList;

/**
 * One answered page: the shown value, and the question, comment, image and punctuation of its
 * page. Of what the pages hand in, only the shown value is read.
 */
public class ReviewItem {
    public String mComment;
    public String mImage;
    public Question mQuestion;
    public Long mPunctuation;

    private String mDisplayValue;

    public ReviewItem(String title, String displayValue, String pageKey, int weight) {
        mDisplayValue = displayValue;
    }

    public ReviewItem(String title, String displayValue, String pageKey, int weight, ArrayList<String> selections) {
        this(title, displayValue, pageKey, weight);
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }
}
