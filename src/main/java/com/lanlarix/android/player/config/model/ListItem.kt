package com.lanlarix.android.player.config.model

/**
 * Object used within [Group] for use in model of configuration.
 */
data class ListItem(
		val title: String,
		val type: TabType,
		val locked: Boolean?,
		val url: String?)
