/*
 * Multiple-choice page that reuses the single-choice setup but stores its selections as a string
 * list under key "_" and is shown by MultipleChoiceFragment.
 */
package com.eldabex.catalog.pollpager.wizard.model;

import android.support.v4.app.Fragment;

import com.eldabex.catalog.entity.poll.Question;
import com.eldabex.catalog.pollpager.wizard.ui.MultipleChoiceFragment;

import java.util.ArrayList;

public class MultipleFixedChoicePage extends SingleFixedChoicePage {

    public MultipleFixedChoicePage(ModelCallbacks modelCallbacks, Question question) {
        super(modelCallbacks,  question);
        mQuestion = question;
    }

    @Override
    public Fragment createFragment() {
        return MultipleChoiceFragment.create(getKey());
    }

    /**
     * Joins selections with ", ", so [A, B] shows as "A, B". With no selections the text is empty,
     * but an item is still added, with weight 0 and the raw list, which may be null.
     */
    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        StringBuilder sb = new StringBuilder();
        ArrayList<String> selections = mData.getStringArrayList("_");
        if (selections != null && selections.size() > 0) {
            for (String selection : selections) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(selection);
            }
        }

        ReviewItem revItem = new ReviewItem(getTitle(), sb.toString(), getKey(), 0, selections);
        revItem.mComment = comment;
        revItem.mImage = image;
        revItem.mQuestion = mQuestion;
        revItem.mPunctuation = puntuation;
        dest.add(revItem);

    }

    /**
     * A null or empty list counts as not completed; one selection is enough.
     */
    @Override
    public boolean isCompleted() {
        ArrayList<String> selections = mData.getStringArrayList("_");
        return selections != null && selections.size() > 0;
    }
}
