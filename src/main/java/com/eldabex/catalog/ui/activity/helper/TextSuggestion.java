/*
 * Suggestion item for FloatingSearchView that holds lowercased text and a history flag. It is
 * written to a Parcel and read back in the same order: the text first, then the flag as an int.
 * Equality compares only the text, so a history item and a server suggestion with the same text
 * are equal.
 */
package com.eldabex.catalog.ui.activity.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class TextSuggestion implements SearchSuggestion {
    private String mTextSuggested;
    private boolean mIsHistory = false;

    public TextSuggestion(String suggestion) {
        // A null suggestion throws NullPointerException here.
        mTextSuggested = suggestion.toLowerCase();
    }

    public TextSuggestion(Parcel source) {
        mTextSuggested = source.readString();
        // writeToParcel writes 1 for true and 0 for false, and any non-zero value reads as true.
        mIsHistory = source.readInt() != 0;
    }

    public void setIsHistory(boolean isHistory) {
        this.mIsHistory = isHistory;
    }

    public boolean getIsHistory() {
        return this.mIsHistory;
    }

    @Override
    public String getBody() {
        return mTextSuggested;
    }

    public static final Parcelable.Creator<TextSuggestion> CREATOR = new Parcelable.Creator<TextSuggestion>() {
        @Override
        public TextSuggestion createFromParcel(Parcel in) {
            return new TextSuggestion(in);
        }

        @Override
        public TextSuggestion[] newArray(int size) {
            return new TextSuggestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTextSuggested);
        dest.writeInt(mIsHistory ? 1 : 0);
    }

    @Override
    public boolean equals(Object o) {
        // Comparison is case-sensitive, but bodies built through the String constructor are
        // already lowercase.
        if(o == null || !(o instanceof TextSuggestion))
            return false;
        else
            return ((TextSuggestion) o).getBody().equals(this.getBody());
    }
}
