package com.eldabex.catalog.pollpager.wizard.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldabex.catalog.R;
import com.eldabex.catalog.pollpager.wizard.model.Page;

/**
 * Base of the poll page fragments: finds its page through the activity by the key it was created
 * with, and shows the page title above the answer view.
 */
abstract class PageFragment extends Fragment {
    protected Page mPage;

    static <F extends Fragment> F withKey(F fragment, String key) {
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mPage = ((PageFragmentCallbacks) context).onGetPage(getArguments().getString("key"));
    }

    /**
     * Inflates the page layout with its title and shows the answer view with the given id.
     */
    protected View inflatePage(LayoutInflater inflater, ViewGroup container, int answerViewId) {
        View view = inflater.inflate(R.layout.fragment_poll_page, container, false);
        ((TextView) view.findViewById(R.id.tvPageTitle)).setText(mPage.getTitle());
        view.findViewById(answerViewId).setVisibility(View.VISIBLE);
        return view;
    }
}
