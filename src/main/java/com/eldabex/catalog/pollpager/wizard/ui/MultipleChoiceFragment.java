/*
 * Reuses the single-choice list with multiple-choice mode and layout, and stores the answer under
 * "_" as a string list instead of one string.
 */
package com.eldabex.catalog.pollpager.wizard.ui;

import android.widget.ListView;

import java.util.ArrayList;

/**
 * Like the single choice list, but any number of choices is stored as a string list.
 */
public class MultipleChoiceFragment extends SingleChoiceFragment {

    public static MultipleChoiceFragment create(String key) {
        return withKey(new MultipleChoiceFragment(), key);
    }

    @Override
    protected int getChoiceMode() {
        return ListView.CHOICE_MODE_MULTIPLE;
    }

    @Override
    protected int getChoiceLayout() {
        return android.R.layout.simple_list_item_multiple_choice;
    }

    @Override
    protected boolean isChosen(String choice) {
        ArrayList<String> chosen = mPage.getData().getStringArrayList("_");
        // Null until something is stored, in which case no item starts checked.
        return chosen != null && chosen.contains(choice);
    }

    @Override
    protected void storeChoices(ArrayList<String> chosen) {
        // Holds the checked items in list order; unchecking the last one stores an empty list.
        mPage.getData().putStringArrayList("_", chosen);
    }
}
