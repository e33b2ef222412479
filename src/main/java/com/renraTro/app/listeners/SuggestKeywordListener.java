/*
 * Callback handed the SuggestItem chosen as a keyword suggestion.
 */
package com.renraTro.app.listeners;

import com.renraTro.app.models.SuggestItem;

public interface SuggestKeywordListener {
    void onKeywordSelected(SuggestItem suggestItem);
}
