/*
 * The same text field, limited to decimal number input and taking its hint from a
 * SingleTextFieldNumberPage; the answer is still stored as text.
 */
package com.eldabex.catalog.pollpager.wizard.ui;

import android.text.InputType;

import com.eldabex.catalog.pollpager.wizard.model.SingleTextFieldNumberPage;

/**
 * Numeric answer, stored as text like the free-text one.
 */
public class SingleTextFieldNumberFragment extends SingleTextFieldFragment {

    public static SingleTextFieldNumberFragment create(String key) {
        return withKey(new SingleTextFieldNumberFragment(), key);
    }

    @Override
    protected int getInputType() {
        // The decimal flag lets the keyboard enter a fractional part.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }

    @Override
    protected String getHint() {
        // mPage must be a SingleTextFieldNumberPage here, or the cast fails.
        return ((SingleTextFieldNumberPage) mPage).getDesc();
    }
}
