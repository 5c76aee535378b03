package com.eldabex.catalog.pollpager.wizard.model;

/**
 * Callbacks for changes to a page's data or to the page tree.
 */

public interface ModelCallbacks {
    /**
     * Raised when the page tree changes.
     */
    void onPageTreeChanged();
    /**
     * Raised when one page's data changes.
     */
    void onPageDataChanged(Page changedPage);
}
