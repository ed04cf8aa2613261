/*
 * Lists the twelve tab kinds, INFO through ARTICLES, as enum constants.
 */
package com.lanlarix.android.player.config.model;

public enum TabType {
    INFO, AUDIO, VIDEO, VIP, SOCIAL, BUNDLES, FAVOURITES, LIST, SETTINGS, WEB, SEARCH, ARTICLES
}
