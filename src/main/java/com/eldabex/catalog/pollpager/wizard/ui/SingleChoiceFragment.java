/*
 * Shows the page's choices in a ListView and checks the stored ones when the view is created. On
 * each tap it collects the checked items in list order, passes them to storeChoices, then tells
 * the page its data changed. getChoiceMode, getChoiceLayout, isChosen and storeChoices are the
 * hooks a subclass overrides to change how answers are shown and stored.
 */
package com.eldabex.catalog.pollpager.wizard.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.pollpager.wizard.model.SingleFixedChoicePage;

import java.util.ArrayList;

/**
 * List of the page's choices; the chosen text is stored under key "_" in the page data.
 */
public class SingleChoiceFragment extends PageFragment {

    public static SingleChoiceFragment create(String key) {
        return withKey(new SingleChoiceFragment(), key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.id.lvPageChoices);
        final ListView lvPageChoices = (ListView) view.findViewById(R.id.lvPageChoices);
        // The page must be a SingleFixedChoicePage, or this cast fails.
        final ArrayList<String> choices = ((SingleFixedChoicePage) mPage).getChoices();
        lvPageChoices.setChoiceMode(getChoiceMode());
        lvPageChoices.setAdapter(new ArrayAdapter<>(getActivity(), getChoiceLayout(), choices));
        // Restores the check marks from the page data, because the list is rebuilt every time the
        // view is created.
        for (int i = 0; i < choices.size(); i++) {
            lvPageChoices.setItemChecked(i, isChosen(choices.get(i)));
        }
        lvPageChoices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rebuilt from the list's checked state rather than from the tapped position, so
                // one loop serves both single and multiple mode.
                ArrayList<String> chosen = new ArrayList<>();
                for (int i = 0; i < choices.size(); i++) {
                    if (lvPageChoices.isItemChecked(i)) {
                        chosen.add(choices.get(i));
                    }
                }
                storeChoices(chosen);
                // Runs after storing, so the page's recomputation and its listeners see the new
                // answer.
                mPage.notifyDataChanged();
            }
        });
        return view;
    }

    protected int getChoiceMode() {
        return ListView.CHOICE_MODE_SINGLE;
    }

    protected int getChoiceLayout() {
        return android.R.layout.simple_list_item_single_choice;
    }

    protected boolean isChosen(String choice) {
        return choice.equals(mPage.getData().getString("_"));
    }

    protected void storeChoices(ArrayList<String> chosen) {
        // Expects at least one checked item; single mode provides it because the tapped item is
        // checked when the listener runs.
        mPage.getData().putString("_", chosen.get(0));
    }
}
