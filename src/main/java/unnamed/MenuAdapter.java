/*
 * Feeds a menu's items to a list view, showing either the menu's non-action items or its visible
 * items, depending on useAlternateList. The item that the menu reports as expanded is hidden: its
 * index is cached in checkedPosition, getCount drops one from the size, and getItem shifts later
 * positions past it. getView inflates or reuses a ListMenuItemView row and binds it to the item.
 * The cached index is refreshed at construction and on each notifyDataSetChanged, so callers must
 * notify after the menu changes.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuView;

import java.util.ArrayList;

public final class MenuAdapter extends BaseAdapter {

    private static final int INVALID_POSITION = -1;

    /**
     * Package-visible and read again on every getCount, getItem and getView call, so the adapter
     * always works on the menu's current lists.
     */
    MenuBuilder menu;
    /**
     * Index into getNonActionItems() of the checked item, or INVALID_POSITION when nothing is checked.
     */
    private int checkedPosition = INVALID_POSITION;
    private final boolean useAlternateList;
    private final LayoutInflater inflater;
    private final int itemLayoutRes;
    private boolean forceShowIcon;

    public MenuAdapter(
            MenuBuilder menu,
            LayoutInflater inflater,
            boolean useAlternateList,
            int itemLayoutRes
    ) {
        this.useAlternateList = useAlternateList;
        this.inflater = inflater;
        this.menu = menu;
        this.itemLayoutRes = itemLayoutRes;
        // Must run after menu is assigned, since it reads menu.getExpandedItem().
        updateCheckedPosition();
    }

    public void setForceShowIcon(boolean forceShow) {
        forceShowIcon = forceShow;
    }

    @Override
    public int getCount() {
        ArrayList<MenuItemImpl> items = useAlternateList ? menu.getNonActionItems() :
                menu.getVisibleItems();
        // With one item hidden the list shows one row fewer; for example five items with the
        // expanded one at index 2 give a count of 4.
        if (checkedPosition < 0) {
            return items.size();
        } else {
            return items.size() - 1;
        }
    }

    public MenuBuilder getMenu() {
        return menu;
    }

    @Override
    public MenuItemImpl getItem(int position) {
        ArrayList<MenuItemImpl> items = useAlternateList ? menu.getNonActionItems() :
                menu.getVisibleItems();
        // The checked item is skipped.
        if (checkedPosition >= 0 && position >= checkedPosition) {
            // Continuing that example, positions 0 and 1 map straight through, while position 2
            // maps to item 3 and position 3 to item 4, jumping over index 2.
            position += 1;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just adapter positions, so they do not stay with an item when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutRes, parent, false);
        }

        int groupId = getItem(position).getGroupId();
        // The first row is compared with itself, so it never gets a divider. Later rows get one
        // only when the menu enables group dividers and their group differs from the row above.
        int previousGroupId = (position - 1) >= 0 ? getItem(position - 1).getGroupId() :
                groupId;
        // The inflated layout must be a ListMenuItemView that also implements MenuView.ItemView;
        // otherwise these casts throw ClassCastException.
        ListMenuItemView itemView = (ListMenuItemView) convertView;
        itemView.setGroupDividerEnabled(
                menu.isGroupDividerEnabled() && groupId != previousGroupId
        );
        MenuView.ItemView menuView = (MenuView.ItemView) convertView;
        // Icons are forced only when the flag is set; otherwise the view's own icon setting is
        // left as it is.
        if (forceShowIcon) {
            itemView.setForceShowIcon(true);
        }
        // Binding comes last, after the divider and icon settings, with 0 as the menu type
        // argument.
        menuView.initialize(getItem(position), 0);

        return convertView;
    }

    /**
     * Searches getNonActionItems() by identity even when the adapter shows visible items only, so the
     * skip index assumes both lists agree.
     */
    private void updateCheckedPosition() {
        MenuItemImpl checkedItem = menu.getExpandedItem();
        if (checkedItem != null) {
            ArrayList<MenuItemImpl> items = menu.getNonActionItems();
            int count = items.size();
            for (int i = 0; i < count; i++) {
                MenuItemImpl item = items.get(i);
                if (item == checkedItem) {
                    this.checkedPosition = i;
                    return;
                }
            }
        }
        this.checkedPosition = INVALID_POSITION;
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputed before notifying, so observers that call getCount and getItem straight away
        // see the new hidden index.
        updateCheckedPosition();
        super.notifyDataSetChanged();
    }

}
