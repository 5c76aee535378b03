package com.eldabex.catalog.pollpager.wizard.model;

import java.util.ArrayList;

/**
 * A sequence of wizard pages. List extension is used to provide convenience methods for searching
 * the wizard model.
 */
public class PageList extends ArrayList<Page> implements PageTreeNode {
    /**
     * Keeps the pages in the order given.
     */
    public PageList(Page... pages) {
        for (Page page : pages) {
            add(page);
        }
    }


    /**
     * Keeps the pages in the order given.
     */
    public PageList(ArrayList<Page> pages) {
        for (Page page : pages) {
            add(page);
        }
    }

    /**
     * Searches each page's subtree in list order and returns the first match, or null.
     */
    @Override
    public Page findByKey(String key) {
        for (Page page : this) {
            Page found = page.findByKey(key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Appends in list order, each page adding its own current sequence.
     */
    @Override
    public void flattenCurrentPageSequence(ArrayList<Page> dest) {
        for (Page page : this) {
            page.flattenCurrentPageSequence(dest);
        }
    }
}
