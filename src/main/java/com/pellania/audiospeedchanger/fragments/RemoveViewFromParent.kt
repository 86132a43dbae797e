/*
 * Removes the given view from its parent when invoked; a null or non-ViewGroup parent leaves it
 * untouched.
 */
package com.pellania.audiospeedchanger.fragments

import android.view.View
import android.view.ViewGroup

class RemoveViewFromParent(private val view: View) : () -> Unit {
    override fun invoke() {
        view.parent.let {
            it as? ViewGroup
        }
            ?.run {
                removeView(view)
            }
    }
}
