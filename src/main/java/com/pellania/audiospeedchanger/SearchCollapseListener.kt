/*
 * Menu item expand listener for a SearchView: both callbacks return true, so the action view is
 * allowed to expand and collapse normally.
 */
package com.pellania.audiospeedchanger

import android.view.MenuItem
import android.widget.SearchView

// Clears the search query when the search action collapses.
class SearchCollapseListener(private val searchView: SearchView) : MenuItem.OnActionExpandListener {
    override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
        return true
    }

    override fun onMenuItemActionCollapse(menuItem: MenuItem): Boolean {
        // Passing false sets the query to empty without submitting it.
        searchView.setQuery("", false)
        return true
    }
}
