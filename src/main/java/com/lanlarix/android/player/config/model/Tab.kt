/*
 * Describes one tab: its title, its type and optional groups of list items.
 */
package com.lanlarix.android.player.config.model

data class Tab(
		val title: String,
		val type: TabType,
		val groups: List<Group>?)
