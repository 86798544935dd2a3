/*
 * Content provider that stores the app's recent search queries for suggestions, set up under a
 * fixed authority in query-only mode.
 */
package com.dorvofen.funimation.android.providers;

import android.content.SearchRecentSuggestionsProvider;

public class GlobalSearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.dorvofen.funimation.android";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public GlobalSearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
