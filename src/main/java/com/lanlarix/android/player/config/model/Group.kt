package com.lanlarix.android.player.config.model

/**
 * Group for use in model of configuration.
 */
data class Group(
		val title: String?,
		val items: List<ListItem>)
