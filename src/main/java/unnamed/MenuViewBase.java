/*
 * Presents an appcompat menu as a tree of item views, reusing existing child views when the menu
 * changes. Subclasses give the two layout resources and implement bindItemView. getMenuView
 * inflates the container once. updateMenuView matches each included visible item to the child at
 * the same index, binding it in place or inserting a new view, and then drops extra children.
 * initForMenu must run before getMenuView, since the container is initialized with the menu stored
 * there. Close and submenu events are passed on to the optional callback.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

import java.util.ArrayList;

public abstract class MenuViewBase implements MenuPresenter {

    /**
     * Null until setCallback is called. The event methods check it before use.
     */
    private Callback callback;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * The currently installed menu builder
     */
    public MenuBuilder menu;
    protected Context menuContext;
    protected LayoutInflater menuInflater;
    /**
     * The menu view reference
     */
    public MenuView menuView;
    private int itemId;
    private int itemLayoutRes;
    private int menuLayoutRes;

    public MenuViewBase(Context context, int menuLayoutRes, int itemLayoutRes) {
        this.context = context;
        // Item and container views are inflated with this inflater from the constructor context,
        // not with the one set in initForMenu.
        this.inflater =  LayoutInflater.from(context);
        this.menuLayoutRes = menuLayoutRes;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public void initForMenu(Context context, MenuBuilder menu) {
        this.menuContext = context;
        this.menuInflater = LayoutInflater.from(menuContext);
        this.menu = menu;
    }

    public MenuView getMenuView(ViewGroup root) {
        if (this.menuView == null) {
            // The layout root must be both a MenuView and a ViewGroup, because updateMenuView
            // casts it to ViewGroup. It is inflated without attaching, so the caller adds it to
            // root.
            this.menuView = (MenuView) inflater.inflate(this.menuLayoutRes, root, false);
            this.menuView.initialize(menu);
            // Fills the new container right away. Later calls return the same instance without
            // refreshing it.
            updateMenuView(true);
        }
        return this.menuView;
    }

    @Override
    public void updateMenuView(boolean initial) {
        final ViewGroup parent = (ViewGroup) this.menuView;
        // There is nothing to update until getMenuView has built the container.
        if (parent == null) return;

        int childIndex = 0;
        if (menu != null) {
            menu.flagActionItems();
            ArrayList<MenuItemImpl> visibleItems = menu.getVisibleItems();
            for (int i = 0, itemCount = visibleItems.size(); i < itemCount; i++) {
                MenuItemImpl item = visibleItems.get(i);
                if (shouldIncludeItem(item)) {
                    // childIndex counts only included items, so the child at that index is the
                    // candidate for reuse. Past the last child, getChildAt returns null and a new
                    // view is created.
                    View convertView = parent.getChildAt(childIndex);
                    MenuItemImpl oldItem = convertView instanceof MenuView.ItemView
                            ? ((MenuView.ItemView) convertView).getItemData() : null;
                    View itemView = getItemView(item, convertView, parent);
                    // Items are compared by identity, so a reused view that still shows the same
                    // item keeps its pressed state.
                    if (item != oldItem) {
                        // reset the pressed state when the view now shows another item
                        itemView.setPressed(false);
                        itemView.jumpDrawablesToCurrentState();
                    }

                    // A reused child is already in place. Only a newly created view is inserted.
                    if (itemView != convertView) {
                        addItemView(itemView, childIndex);
                    }
                    childIndex++;
                }
            }
        }

        // Remove leftover views.
        while (childIndex < parent.getChildCount()) {
            if (!removeItemView(parent, childIndex)) {
                childIndex++;
            }
        }
    }

    private void addItemView(View itemView, int childIndex) {
        // A view can have only one parent, and addView throws if the view is still attached
        // elsewhere.
        final ViewGroup currentParent = (ViewGroup) itemView.getParent();
        if (currentParent != null) {
            currentParent.removeView(itemView);
        }
        ((ViewGroup) menuView).addView(itemView, childIndex);
    }

    /**
     * Subclasses may return false to keep a child, and the loop above then skips past it.
     */
    protected boolean removeItemView(ViewGroup parent, int childIndex) {
        parent.removeViewAt(childIndex);
        return true;
    }

    @Override
    public final void setCallback(Callback cb) {
        this.callback = cb;
    }

    public final Callback getCallback() {
        return callback;
    }

    private MenuView.ItemView createItemView(ViewGroup parent) {
        // The item layout root must implement MenuView.ItemView, or this cast fails.
        return (MenuView.ItemView) inflater.inflate(this.itemLayoutRes, parent, false);
    }

    public View getItemView(MenuItemImpl item, View convertView, ViewGroup parent) {
        MenuView.ItemView itemView;
        // A child that does not implement ItemView is not reused. A new view is inflated and
        // inserted at that index, ahead of it.
        if (convertView instanceof MenuView.ItemView) {
            itemView = (MenuView.ItemView) convertView;
        } else {
            itemView = createItemView(parent);
        }
        bindItemView(item, itemView);
        return (View) itemView;
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing);
        }
    }

    @Override
    public boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        if (callback != null) {
            // Without a callback, the submenu is not opened and false is returned.
            return callback.onOpenSubMenu(subMenu);
        }
        return false;
    }

    @Override
    public final int getId() {
        // Zero until setId is called.
        return itemId;
    }

    public final void setId(int id) {
        itemId = id;
    }

    public abstract void bindItemView(MenuItemImpl item, MenuView.ItemView itemView);

    /**
     * By default every visible item is included. Excluding items in an override also shifts which
     * child index later items reuse.
     */
    public boolean shouldIncludeItem(MenuItemImpl item) {
        return true;
    }

    @Override
    public boolean flagActionItems() {
        return false;
    }

    @Override
    public final boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }

    @Override
    public final boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) {
        return false;
    }
}
