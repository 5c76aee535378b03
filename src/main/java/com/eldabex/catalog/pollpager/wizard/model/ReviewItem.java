package com.eldabex.catalog.pollpager.wizard.model;

import com.eldabex.catalog.entity.poll.Question;

import java.util.ArrayList;

/**
 * One answered page: the shown value, the raw selections of a multiple choice, and the question,
 * comment, image and punctuation of its page.
 */
public class ReviewItem {
    public String mComment;
    public String mImage;
    public Question mQuestion;
    public Long mPunctuation;

    private String mTitle;
    private String mDisplayValue;
    private String mPageKey;
    private int mWeight;
    private ArrayList<String> mSelections;

    public ReviewItem(String title, String displayValue, String pageKey, int weight) {
        this(title, displayValue, pageKey, weight, null);
    }

    public ReviewItem(String title, String displayValue, String pageKey, int weight, ArrayList<String> selections) {
        mTitle = title;
        mDisplayValue = displayValue;
        mPageKey = pageKey;
        mWeight = weight;
        mSelections = selections;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDisplayValue() {
        return mDisplayValue;
    }

    public ArrayList<String> getSelections() {
        return mSelections;
    }
}
