/*
 * Holds the app's configuration, with a nested theme setting and the tab sets used for each user
 * state.
 */
package com.lanlarix.android.player.config.model

data class AppConfig(
		val channelId: Int,
		val appName: String,
		val cleanName: String,
		val colour: String,
		val logoBackgroundColour: String,
		val appleId: Int,
		val theme: Theme,
		val tabs: Tabs) {

	data class Theme(
			val default: String,
			val userSwitchable: Boolean
	)
}
