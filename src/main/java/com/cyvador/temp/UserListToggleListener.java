/*
 * Toggles the saved-account drop-down under the user name field. The first click builds the
 * adapter, list view and popup lazily, and only when accountList has entries. Later clicks refresh
 * the adapter and then hide or show that same popup. The popup is stored on the activity, where
 * UserItemSelectListener and LoginMessageHandler also dismiss it.
 */
package com.cyvador.temp;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * Displays the list of previous logins.
 */
final class UserListToggleListener implements View.OnClickListener {

    final JVLoginActivity activity;
 
    UserListToggleListener(JVLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (null == activity.popupWindow) {
            // With no saved accounts nothing is built, so popupWindow stays null and the next
            // click checks the list again.
            if (null == activity.accountList || activity.accountList.size() == 0) {
                return;
            }
            activity.userListAdapter = new UserListAdapter(activity, activity, activity.accountList);
            activity.userListView = new ListView(activity);
            activity.userListView.setDivider(null);

            // The width copies loginUserLayout's current width, so that layout must already be
            // measured. The height of 300 equals the list's height of 290 plus its bottom margin
            // of 10.
            activity.popupWindow = new PopupWindow(activity.userListView, activity.loginUserLayout.getWidth(), 300);
            activity.userListView.setAdapter(activity.userListAdapter);
            activity.userListView.setVerticalScrollBarEnabled(false);
            activity.userListView.setHorizontalScrollBarEnabled(false);
            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, 290);
            layoutParams.bottomMargin = 10;
            activity.userListView.setLayoutParams(layoutParams);
            activity.userListView.setFadingEdgeLength(0);
            activity.userListView.setCacheColorHint(activity.getResources().getColor(R.color.transparent));
            activity.popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.user_list_bg));
            activity.popupWindow.showAsDropDown(activity.loginUserLayout);
        } else {
            if (activity.popupWindow.isShowing()) {
                // Refreshing before each hide or show keeps the highlight in step with the name
                // currently typed.
                activity.userListAdapter.notifyDataSetChanged();
                activity.popupWindow.dismiss();
            } else if (!activity.popupWindow.isShowing()) {
                activity.userListAdapter.notifyDataSetChanged();
                activity.popupWindow.showAsDropDown(activity.loginUserLayout);
            }
        }
    }

}
