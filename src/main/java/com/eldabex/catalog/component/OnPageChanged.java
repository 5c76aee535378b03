/*
 * Callback that receives the new page number when a page changes.
 */
package com.eldabex.catalog.component;

public interface OnPageChanged {
    void onPageChanged(final int newPage);
}
