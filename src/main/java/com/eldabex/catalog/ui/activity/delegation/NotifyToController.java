/*
 * Callback the delegates report through; null means no result.
 */
package com.eldabex.catalog.ui.activity.delegation;

public interface NotifyToController {
    void notify(Object obj);
}
