/*
 * Opens the search field when its menu item is clicked: it expands the item's action view, marks
 * the search view as expanded and requests focus for it. It returns true, so the click is treated
 * as handled.
 */
package app.audio;

import android.view.MenuItem;
import android.widget.SearchView;

public final class SearchMenuItemListener implements MenuItem.OnMenuItemClickListener {
   public final SearchView searchView;

   public boolean onMenuItemClick(MenuItem menuItem) {
      menuItem.expandActionView();
      this.searchView.onActionViewExpanded();
      this.searchView.requestFocus();
      return true;
   }

   public SearchMenuItemListener(SearchView searchView) {
      this.searchView = searchView;
   }
}
