package com.lanlarix.android.player.config.model

/**
 * Model for tabs shown in app - depending on the member of this data class, a [Tab] represents a
 * collection of [Group]s and [ListItem]s which should be shown.
 */
data class Tabs(
		val ANONYMOUS: List<Tab>?,
		val REGISTERED: List<Tab>?,
		val SUBSCRIBED: List<Tab>?)
