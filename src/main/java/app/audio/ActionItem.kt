package app.audio

/** An entry of the activity's popup menu: its id, icon and title. */
class ActionItem(@JvmField val id: Int, @JvmField val icon: Int, @JvmField val title: Int)
