/*
 * A single-choice page that also owns one PageList per choice. The list for the stored answer is
 * inserted into the page sequence directly after this page, and key lookups search this page and
 * then every branch. mBranchChoices and mBranchPages are parallel lists that addBranch keeps in
 * step.
 */
package com.eldabex.catalog.pollpager.wizard.model;

import com.eldabex.catalog.entity.poll.Question;

import java.util.ArrayList;
import java.util.List;

/**
 * Single choice whose answer selects the pages that follow it.
 */
public class BranchPage extends SingleFixedChoicePage {
    private List<String> mBranchChoices = new ArrayList<>();
    private List<PageList> mBranchPages = new ArrayList<>();

    public BranchPage(ModelCallbacks callbacks, Question question) {
        super(callbacks, question);
    }

    @Override
    public Page findByKey(String key) {
        if (getKey().equals(key)) {
            return this;
        }
        for (PageList pages : mBranchPages) {
            Page found = pages.findByKey(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        super.flattenCurrentPageSequence(dest);
        // The stored answer is matched to its branch by position in the parallel lists. With no
        // answer, or an answer that has no branch, indexOf gives -1 and nothing follows. Example:
        // branches "Yes" and "No" with answer "No" give index 1, the second list.
        int index = mBranchChoices.indexOf(mData.getString("_"));
        if (index >= 0) {
            mBranchPages.get(index).flattenCurrentPageSequence(dest);
        }
    }

    public BranchPage addBranch(String choice, ArrayList<Page> childPages) {
        PageList pages = new PageList(childPages);
        for (Page page : pages) {
            // Child keys become choice + ":" + title, so the same title under two branches gets
            // two distinct keys.
            page.setParentKey(choice);
        }
        mBranchChoices.add(choice);
        mBranchPages.add(pages);
        // Each branch choice is also added to the choices the list shows.
        mChoices.add(choice);
        return this;
    }

    public BranchPage addBranch(String choice) {
        return addBranch(choice, new ArrayList<Page>());
    }

    @Override
    public void notifyDataChanged() {
        // A new answer can change which branch follows, so tree listeners are told before the data
        // change is reported.
        mCallbacks.onPageTreeChanged();
        super.notifyDataChanged();
    }
}
