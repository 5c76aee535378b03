/*
 * Looks up the Page for a key, as each page passes to its fragment.
 */
package com.eldabex.catalog.pollpager.wizard.ui;

import com.eldabex.catalog.pollpager.wizard.model.Page;

public interface PageFragmentCallbacks {
    Page onGetPage(String key);
}
