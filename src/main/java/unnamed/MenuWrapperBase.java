/*
 * Hands out framework MenuItem and SubMenu wrappers for support-library objects. Each wrapper is
 * created on first request and returned again afterwards from two lazily created ArrayMaps keyed
 * by the source object. Other items and sub-menus pass through unwrapped and uncached. The clear
 * and remove methods drop cache entries so that later calls build fresh wrappers.
 */
package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.view.menu.MenuItemWrapperICS;
import androidx.appcompat.view.menu.SubMenuWrapperICS;
import androidx.collection.ArrayMap;
import androidx.core.internal.view.SupportMenuItem;
import androidx.core.internal.view.SupportSubMenu;

import java.util.Iterator;
import java.util.Map;

/**
 * Caches the framework wrappers created for support menu items and sub-menus.
 */
abstract class MenuWrapperBase {
    final Context context;
    /**
     * Both maps stay null until the first support object is wrapped; every method that only reads
     * or trims them checks for null first.
     */
    private Map<SupportMenuItem, MenuItem> menuItemCache;
    private Map<SupportSubMenu, SubMenu> subMenuCache;

    MenuWrapperBase(Context context) {
        this.context = context;
    }

    final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof SupportMenuItem) {
            final SupportMenuItem supportMenuItem = (SupportMenuItem) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new ArrayMap<>();
            }
            MenuItem wrappedItem = menuItemCache.get(menuItem);
            if (wrappedItem == null) {
                wrappedItem = new MenuItemWrapperICS(context, supportMenuItem);
                // Caching makes repeated calls for the same item return one wrapper object.
                menuItemCache.put(supportMenuItem, wrappedItem);
            }
            return wrappedItem;
        }
        return menuItem;
    }

    final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof SupportSubMenu) {
            final SupportSubMenu supportSubMenu = (SupportSubMenu) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new ArrayMap<>();
            }
            SubMenu wrappedMenu = subMenuCache.get(supportSubMenu);
            if (wrappedMenu == null) {
                wrappedMenu = new SubMenuWrapperICS(context, supportSubMenu);
                subMenuCache.put(supportSubMenu, wrappedMenu);
            }
            return wrappedMenu;
        }
        return subMenu;
    }

    final void clearCache() {
        if (menuItemCache != null) {
            menuItemCache.clear();
        }
        if (subMenuCache != null) {
            subMenuCache.clear();
        }
    }

    final void removeItemsByGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        // Removal goes through the iterator so the loop over the key set stays valid; every cached
        // item in the group is dropped.
        for (Iterator<SupportMenuItem> iter = menuItemCache.keySet().iterator(); iter.hasNext(); ) {
            final MenuItem item = iter.next();
            if (groupId == item.getGroupId()) {
                iter.remove();
            }
        }
    }

    final void removeItemById(int id) {
        if (menuItemCache == null) {
            return;
        }

        for (Iterator<SupportMenuItem> iter = menuItemCache.keySet().iterator(); iter.hasNext(); ) {
            final MenuItem item = iter.next();
            if (id == item.getItemId()) {
                iter.remove();
                // The loop stops at the first match, so at most one cached entry with this id is
                // removed.
                break;
            }
        }
    }

}
