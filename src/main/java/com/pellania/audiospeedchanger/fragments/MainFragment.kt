package com.pellania.audiospeedchanger.fragments

import android.view.View
import app.audio.handlers.ActivityFragment

/**
 * The editor (destination_main).
 */
class MainFragment : ActivityFragment() {

    fun removeSliderView(view: View) = RemoveViewFromParent(view)()
}
