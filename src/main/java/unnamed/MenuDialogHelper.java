/*
 * Shows an appcompat MenuBuilder as a list in an AlertDialog and keeps the dialog and the menu
 * closing together. show builds a ListMenuPresenter, registers it with the menu and uses its
 * adapter for the dialog rows, and a tapped row runs that item through the menu. Dismissing the
 * dialog tells the presenter the menu closed. onCloseMenu then dismisses the dialog when this menu
 * or all menus close, and forwards the call to presenterCallback when one is set. Menu and Back
 * close the menu on release, and other keys are tried as menu shortcuts.
 */
package unnamed;

import androidx.appcompat.R;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.ListMenuPresenter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;

final class MenuDialogHelper implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
        DialogInterface.OnKeyListener, MenuPresenter.Callback {
    private AlertDialog dialog;
    private MenuPresenter.Callback presenterCallback;
    /**
     * Null until show runs. onDismiss and onClick both read it, so they depend on show having been
     * called first.
     */
    ListMenuPresenter listMenuPresenter;
    private MenuBuilder menu;

    public MenuDialogHelper(MenuBuilder menuBuilder) {
        this.menu = menuBuilder;
    }

    public void show() {
        MenuBuilder menu = this.menu;
        AlertDialog.Builder builder = new AlertDialog.Builder(menu.getContext());
        // Uses the builder's themed context so the row layout takes the dialog's theme.
        this.listMenuPresenter = new ListMenuPresenter(builder.getContext(), R.layout.abc_list_menu_item_layout);
        this.listMenuPresenter.setCallback(this);
        menu.addMenuPresenter(this.listMenuPresenter);
        // The dialog rows come from the presenter's adapter, so the position i in onClick indexes
        // the same items.
        builder.setAdapter(this.listMenuPresenter.getAdapter(), this);
        View headerView = menu.getHeaderView();
        if (headerView != null) {
            builder.setCustomTitle(headerView);
        } else {
            builder.setIcon(menu.getHeaderIcon()).setTitle(menu.getHeaderTitle());
        }
        builder.setOnKeyListener(this);
        this.dialog = builder.create();
        this.dialog.setOnDismissListener(this);
        WindowManager.LayoutParams attributes = this.dialog.getWindow().getAttributes();
        // 1003 is WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG and 131072 is
        // FLAG_ALT_FOCUSABLE_IM. Both are set after create and before show.
        attributes.type = 1003;
        attributes.flags |= 131072;
        this.dialog.show();
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        View decorView;
        KeyEvent.DispatcherState keyDispatcherState;
        View decorView2;
        KeyEvent.DispatcherState keyDispatcherState2;
        // 82 is KEYCODE_MENU and 4 is KEYCODE_BACK. Below, action 0 is ACTION_DOWN and action 1 is
        // ACTION_UP.
        if (i == 82 || i == 4) {
            // A first, non-repeated press starts tracking in the decor view's dispatcher state so
            // the matching release can be recognized. Repeats fall through to the shortcut lookup.
            if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
                Window window = this.dialog.getWindow();
                if (window != null && (decorView2 = window.getDecorView()) != null && (keyDispatcherState2 = decorView2.getKeyDispatcherState()) != null) {
                    keyDispatcherState2.startTracking(keyEvent, this);
                    return true;
                }
            } else if (keyEvent.getAction() == 1 && !keyEvent.isCanceled()) {
                Window window2 = this.dialog.getWindow();
                if (window2 != null && (decorView = window2.getDecorView()) != null && (keyDispatcherState = decorView.getKeyDispatcherState()) != null && keyDispatcherState.isTracking(keyEvent)) {
                    this.menu.close(true);
                    dialogInterface.dismiss();
                    return true;
                }
            }
        }
        // Any key not consumed above, including a Menu or Back press when the window or dispatcher
        // state is missing, is offered to the menu as a shortcut.
        return this.menu.performShortcut(i, keyEvent, 0);
    }

    private void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Reports the close with allMenusAreClosing true. The presenter passes this back to this
        // helper's onCloseMenu through the callback set in show, which calls dismiss again on the
        // already dismissed dialog.
        this.listMenuPresenter.onCloseMenu(this.menu, true);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.menu.performItemAction((MenuItemImpl) this.listMenuPresenter.getAdapter().getItem(i), 0);
    }

    @Override
    public void onCloseMenu(MenuBuilder menuBuilder, boolean allMenusAreClosing) {
        // A submenu closing on its own leaves the dialog open. Only the main menu closing, or a
        // close-all, dismisses it.
        if (allMenusAreClosing || menuBuilder == this.menu) {
            dismissDialog();
        }
        if (this.presenterCallback != null) {
            this.presenterCallback.onCloseMenu(menuBuilder, allMenusAreClosing);
        }
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder menuBuilder) {
        if (this.presenterCallback != null) {
            return this.presenterCallback.onOpenSubMenu(menuBuilder);
        }
        return false;
    }
}
