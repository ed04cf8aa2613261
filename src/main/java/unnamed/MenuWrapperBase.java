package unnamed;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.Iterator;
import java.util.Map;

/**
 * Caches the framework wrappers created for support menu items and sub-menus.
 */
abstract class MenuWrapperBase {
    final Context context;
    private Map<ih, MenuItem> menuItemCache;
    private Map<ii, SubMenu> subMenuCache;

    MenuWrapperBase(Context context) {
        this.context = context;
    }

    /**
     * Returns non-support items unchanged; the cache map is created lazily on first use.
     */
    final MenuItem wrapMenuItem(MenuItem menuItem) {
        if (menuItem instanceof ih) {
            final ih supportMenuItem = (ih) menuItem;
            if (menuItemCache == null) {
                menuItemCache = new ez<>();
            }
            MenuItem wrappedItem = menuItemCache.get(menuItem);
            if (wrappedItem == null) {
                wrappedItem = new cd(context, supportMenuItem);
                menuItemCache.put(supportMenuItem, wrappedItem);
            }
            return wrappedItem;
        }
        return menuItem;
    }

    /**
     * Same caching rule as menu items, keyed by the support sub-menu.
     */
    final SubMenu wrapSubMenu(SubMenu subMenu) {
        if (subMenu instanceof ii) {
            final ii supportSubMenu = (ii) subMenu;
            if (subMenuCache == null) {
                subMenuCache = new ez<>();
            }
            SubMenu wrappedMenu = subMenuCache.get(supportSubMenu);
            if (wrappedMenu == null) {
                wrappedMenu = new cm(context, supportSubMenu);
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

    /**
     * Drops every cached wrapper whose item belongs to the group; an absent cache means nothing to
     * remove.
     */
    final void removeItemsByGroup(int groupId) {
        if (menuItemCache == null) {
            return;
        }

        for (Iterator<ih> iter = menuItemCache.keySet().iterator(); iter.hasNext(); ) {
            final MenuItem item = iter.next();
            if (groupId == item.getGroupId()) {
                iter.remove();
            }
        }
    }

    /**
     * Removes at most one wrapper, the first whose id matches, since ids are expected to be
     * unique.
     */
    final void removeItemById(int id) {
        if (menuItemCache == null) {
            return;
        }

        for (Iterator<ih> iter = menuItemCache.keySet().iterator(); iter.hasNext(); ) {
            final MenuItem item = iter.next();
            if (id == item.getItemId()) {
                iter.remove();
                break;
            }
        }
    }

}
