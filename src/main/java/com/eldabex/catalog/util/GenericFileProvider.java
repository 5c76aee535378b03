/*
 * Subclass of the support-library FileProvider that adds no members, so it behaves exactly like
 * FileProvider.
 */
package com.eldabex.catalog.util;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
