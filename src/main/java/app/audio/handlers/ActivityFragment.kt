/*
 * Base class for the screens hosted by MainActivity. Once its view exists, each screen records
 * itself as the activity's current fragment. On resume, the navigation drawer is unlocked only
 * while that current fragment is a MainFragment and is locked closed otherwise. The activity's
 * events reach the screen through open hooks that do nothing by default.
 */
package app.audio.handlers

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.pellania.audiospeedchanger.MainActivity
import com.pellania.audiospeedchanger.fragments.MainFragment

open class ActivityFragment : Fragment {
	constructor() : super()

	fun getMainActivity(): MainActivity = requireActivity() as MainActivity

	/**
	 * Only the first grant result is checked, so an empty result array or a denied first
	 * permission calls nothing.
	 */
	final override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		if(!grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			onPermissionGranted(requestCode)
		}
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// onResume reads this field back to choose the drawer lock, and onViewCreated runs before
		// onResume.
		getMainActivity().currentFragment = this
	}

	override fun onResume() {
		super.onResume()
		val drawer = getMainActivity().drawer
		if(getMainActivity().currentFragment is MainFragment) {
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
		} else {
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
		}
	}

	open fun onPermissionGranted(requestCode: Int) {}

	open fun onNewIntent(intent: Intent) {}

	open fun onQueryChanged(newText: CharSequence) {}

	open fun onSelectionCleared() {}

	open fun onContextualItemClicked(item: MenuItem): Boolean = false

	open fun onContextualMenuHidden() {}

	/**
	 * The default behaviour collapses an expanded action bar and hides the contextual menu while
	 * its background is visible; action and extras are unused here.
	 */
	open fun toggleContextualMenu(action: Int, extras: Bundle? = null) {
		if(getMainActivity().isActionBarExpanded()) {
			getMainActivity().collapseActionBar(true)
		}
		if(getMainActivity().contextualMenuBg.visibility == View.VISIBLE) {
			getMainActivity().hideContextualMenu()
		}
	}
}
