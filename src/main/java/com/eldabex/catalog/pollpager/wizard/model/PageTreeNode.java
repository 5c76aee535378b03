package com.eldabex.catalog.pollpager.wizard.model;

import java.util.ArrayList;

/**
 * Implemented by PageList and used through Page, so search and flattening recurse through the
 * whole tree.
 */
public interface PageTreeNode {
    /**
     * Looks for a page with the given key in this part of the wizard model.
     *
     * @param key The key to find.
     * @return The page at key, or null if none is found.
     */
    Page findByKey(String key);

    /**
     * Writes the current sequence of pages of this part of the wizard model.
     *
     * @param dest The list to which the current page sequence should be written.
     */
    void flattenCurrentPageSequence(ArrayList<Page> dest);
}
