/*
 * Shows the non-action items of a MenuBuilder as a list inside an ExpandedMenuView that it
 * inflates. An inner adapter maps list rows to menu items. It skips the first itemIndexOffset
 * items and the item whose action view is expanded. Clicks run the chosen item through the menu.
 * initForMenu must run before any adapter is built, because the adapter reads the menu as soon as
 * it is created. Submenus open in a MenuDialogHelper, open and close events go to the registered
 * callback, and the list's view state is saved to and restored from a Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ExpandedMenuView;

import java.util.ArrayList;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

public final class ExpandedMenuPresenter implements AdapterView.OnItemClickListener, MenuPresenter {

    /**
     * context and inflater are replaced in initForMenu when themeRes is nonzero, so item views are
     * then inflated with the themed context.
     */
    Context context;
    LayoutInflater inflater;
    private int id;
    /**
     * Count of leading non-action items left out of the list. This class never assigns it, so it
     * stays 0 within this code.
     */
    int itemIndexOffset;
    int itemLayoutRes;
    MenuBuilder menu;
    private MenuPresenter.Callback callback;
    ExpandedMenuPresenter.MenuAdapter adapter;
    ExpandedMenuView menuView;
    int themeRes;

    final class MenuAdapter extends BaseAdapter {
        /**
         * Position of the expanded item in getNonActionItems, or -1 when none is expanded.
         */
        private int expandedIndex = -1;

        public MenuAdapter() {
            this.updateExpandedIndex();
        }

        @Override
        public int getCount() {
            // Example: 5 non-action items, offset 1 and one expanded item give 5 - 1 - 1 = 3 rows.
            int numItems = ExpandedMenuPresenter.this.menu.getNonActionItems().size() - itemIndexOffset;
            if (expandedIndex < 0) {
                return numItems;
            } else {
                return numItems - 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return itemAt(position);
        }

        // the expanded item is skipped in the list
        public MenuItemImpl itemAt(int position) {
            ArrayList<MenuItemImpl> itemImpls = ExpandedMenuPresenter.this.menu.getNonActionItems();
            position += itemIndexOffset;
            // Positions at or past the expanded index shift by one to hop over it. The comparison
            // uses the position after the offset is added. Example: offset 0 and expandedIndex 2
            // map row 1 to item 1 and row 2 to item 3.
            return itemImpls.get(expandedIndex >= 0 && position >= expandedIndex ? position + 1 : position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, so ids are not stable across data changes.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled views are reused as they are. The layout's root must implement
                // MenuView.ItemView, or the cast below throws.
                convertView = inflater.inflate(itemLayoutRes, parent, false);
            }

            MenuView.ItemView itemView = (MenuView.ItemView) convertView;
            itemView.initialize(itemAt(position), 0);
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            // The index is recomputed before observers are notified, so getCount and itemAt
            // already see the expanded item's new position when the list re-reads.
            updateExpandedIndex();
            super.notifyDataSetChanged();
        }

        private void updateExpandedIndex() {
            MenuItemImpl expandedItem = menu.getExpandedItem();
            if (expandedItem != null) {
                ArrayList<MenuItemImpl> items = menu.getNonActionItems();
                int count = items.size();

                for (int i = 0; i < count; ++i) {
                    // Matching is by identity, and the first match wins.
                    if (items.get(i) == expandedItem) {
                        expandedIndex = i;
                        return;
                    }
                }
            }
            expandedIndex = -1;
        }
    }

    public ExpandedMenuPresenter(Context context, int itemLayoutResId) {
        this(itemLayoutResId);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    private ExpandedMenuPresenter(int itemLayoutResId) {
        super();
        itemLayoutRes = itemLayoutResId;
        themeRes = 0;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menuBuilder) {
        // A nonzero theme overrides the passed context. With theme 0, the passed context is taken
        // only when a context is already set, and an existing inflater is kept.
        if (themeRes != 0) {
            this.context = new ContextThemeWrapper(context, themeRes);
            inflater = LayoutInflater.from(this.context);
        } else if (this.context != null) {
            this.context = context;
            if (inflater == null) {
                inflater = LayoutInflater.from(this.context);
            }
        }

        menu = menuBuilder;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public MenuView getMenuView(ViewGroup parent) {
        if (menuView == null) {
            // The view is inflated only once and then reused; on later calls the parent argument
            // is ignored.
            menuView = (ExpandedMenuView) inflater.inflate(androidx.appcompat.R.layout.abc_expanded_menu_layout, parent, false);
            if (adapter == null) {
                adapter = new MenuAdapter();
            }

            menuView.setAdapter(adapter);
            menuView.setOnItemClickListener(this);
        }

        return menuView;
    }

    public ListAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MenuAdapter();
        }

        return adapter;
    }

    @Override
    public void updateMenuView(boolean cleared) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void setCallback(MenuPresenter.Callback cb) {
        callback = cb;
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // A submenu with no visible items is refused, so no empty dialog is shown.
        if (!subMenu.hasVisibleItems()) {
            return false;
        } else {
            (new MenuDialogHelper(subMenu)).show();
            if (callback != null) {
                callback.onOpenSubMenu(subMenu);
            }

            return true;
        }
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }

    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // itemAt maps the clicked row back through the offset and the expanded-item skip, so the
        // action hits the same item the row displayed.
        menu.performItemAction(adapter.itemAt(position), this, 0);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Returns null before the menu view exists, so no state is saved for a list that was never
        // shown.
        if (menuView == null) {
            return null;
        } else {
            Bundle state = new Bundle();
            saveHierarchy(state);
            return state;
        }
    }

    private void saveHierarchy(Bundle outState) {
        SparseArray<Parcelable> viewStates = new SparseArray<>();
        if (menuView != null) {
            menuView.saveHierarchyState(viewStates);
        }

        // Stored under the fixed key that restoreHierarchy reads back.
        outState.putSparseParcelableArray("android:menu:list", viewStates);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle that onSaveInstanceState() produced; any other Parcelable fails the cast.
        restoreHierarchy((Bundle) state);
    }

    private void restoreHierarchy(Bundle savedInstanceState) {
        SparseArray<Parcelable> viewStates = savedInstanceState.getSparseParcelableArray("android:menu:list");
        if (viewStates != null) {
            // Restoring needs menuView to exist already, so getMenuView must have been called
            // before this.
            menuView.restoreHierarchyState(viewStates);
        }

    }
}
