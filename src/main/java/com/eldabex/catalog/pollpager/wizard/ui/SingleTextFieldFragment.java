/*
 * Shows one EditText filled from the stored answer, with its input type and hint taken from hooks
 * that subclasses can override. After every edit the whole text is written back under "_" and the
 * page is notified.
 */
package com.eldabex.catalog.pollpager.wizard.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldabex.catalog.R;
import com.eldabex.catalog.pollpager.wizard.model.SingleTextFieldPage;

/**
 * Free-text answer; every change is stored under key "_" in the page data.
 */
public class SingleTextFieldFragment extends PageFragment {

    public static SingleTextFieldFragment create(String key) {
        return withKey(new SingleTextFieldFragment(), key);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflatePage(inflater, container, R.id.etPageAnswer);
        EditText etPageAnswer = (EditText) view.findViewById(R.id.etPageAnswer);
        etPageAnswer.setInputType(getInputType());
        etPageAnswer.setHint(getHint());
        // The text comes from the page; a restored view state would fire the watcher mid-transaction.
        etPageAnswer.setSaveEnabled(false);
        // Set before the watcher is added, so filling the field neither writes back nor notifies;
        // a null answer leaves the field empty.
        etPageAnswer.setText(mPage.getData().getString("_"));
        etPageAnswer.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Every keystroke stores the full text and notifies, so listeners run once per
                // edit. Clearing the field stores an empty string rather than removing the key.
                mPage.getData().putString("_", s.toString());
                mPage.notifyDataChanged();
            }
        });
        return view;
    }

    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    protected String getHint() {
        // The page must be a SingleTextFieldPage; its description becomes the hint.
        return ((SingleTextFieldPage) mPage).getDesc();
    }
}
