/*
 * A choice page built from a Question. Its title is the question text, its choices are set from
 * outside, and its fragment is a SingleChoiceFragment keyed by the page key. Every data change
 * recomputes puntuation from the punctuations of the selected answers before listeners are
 * notified. The review item carries the stored answer string along with the page's comment, image,
 * question and puntuation.
 */
package com.eldabex.catalog.pollpager.wizard.model;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.eldabex.catalog.entity.poll.Answer;
import com.eldabex.catalog.entity.poll.Question;
import com.eldabex.catalog.pollpager.wizard.ui.SingleChoiceFragment;

import java.util.ArrayList;

/**
 * Single choice among the answer texts, stored as a string under key "_" in the page data.
 */
public class SingleFixedChoicePage extends Page {
    protected ArrayList<String> mChoices = new ArrayList<>();

    public SingleFixedChoicePage(ModelCallbacks callbacks, Question question) {
        // question must not be null; its text becomes the title and so part of the key.
        super(callbacks, question.getQuestion());
        mQuestion = question;
    }

    @Override
    public Fragment createFragment() {
        return SingleChoiceFragment.create(getKey());
    }

    public ArrayList<String> getChoices() {
        return mChoices;
    }

    @Override
    public void getReviewItems(ArrayList<ReviewItem> dest) {
        // getString returns null when the answer is absent or was stored as a string list, so a
        // multiple-choice answer shows no value here.
        ReviewItem revItem = new ReviewItem(getTitle(), mData.getString("_"), getKey(), -1);
        revItem.mComment = comment;
        revItem.mImage = image;
        revItem.mQuestion = mQuestion;
        revItem.mPunctuation = puntuation;
        dest.add(revItem);
    }

    @Override
    public boolean isCompleted() {
        // Both null and the empty string count as unanswered.
        return !TextUtils.isEmpty(mData.getString("_"));
    }

    public SingleFixedChoicePage setChoices(ArrayList<String> choices) {
        // The caller's list is kept, not copied.
        mChoices = choices;
        return this;
    }

    /**
     * The page's punctuation is the sum of the punctuations of the chosen answers.
     */
    @Override
    public void notifyDataChanged() {
        Object chosen = mData.get("_");
        // Reset on every change so that deselected answers stop counting; with nothing selected
        // the total stays 0.
        puntuation = 0L;
        for (Answer answer : mQuestion.getAnswers()) {
            // Handles both storage forms: a list from MultipleChoiceFragment is checked for
            // membership, and a single string is checked for equality. Example: answers A(2), B(3)
            // and C(null) with [A, C] chosen give 2, because C has no punctuation.
            boolean selected = chosen instanceof ArrayList ? ((ArrayList) chosen).contains(answer.getAnswer()) : answer.getAnswer().equals(chosen);
            if (selected && answer.getPunctuation() != null) {
                puntuation += answer.getPunctuation();
            }
        }
        super.notifyDataChanged();
    }
}
