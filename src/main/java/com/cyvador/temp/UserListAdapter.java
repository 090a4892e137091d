/*
 * Supplies the rows of the saved-account drop-down from the list it is given, which
 * UserListToggleListener sets to the activity's accountList. Each row view is inflated once and
 * recycled through a ViewHolder stored as its tag. Every bind highlights the row whose name
 * matches the typed user name and attaches new select and delete listeners for that row's user.
 */
package com.cyvador.temp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvador.util.LoginUser;

import java.util.List;

/**
 * Provides adapter for the list of users that appears in the drop down area
 * of the login view.
 */
final class UserListAdapter extends BaseAdapter {

	final JVLoginActivity activity;

	Context context;

	private LayoutInflater inflater;

	/**
	 * This is the same list object as activity.accountList, not a copy, so removals made by
	 * UserItemDeleteListener appear after notifyDataSetChanged.
	 */
	List users;

	public UserListAdapter(JVLoginActivity activity, Context context, List users) {
		super();
		this.activity = activity;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.users = users;
	}

	@Override
	public final int getCount() {
		return (users.size());
	}

	@Override
	public final Object getItem(final int position) {
		return (users.get(position));
	}

	@Override
	public final long getItemId(final int position) {

		// The position doubles as the id, so an item's id changes when an earlier item is removed.
		return (position);

	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		ViewHolder holder;
		View view;
		// A recycled view reuses the holder stored in its tag; only a new view is inflated and has
		// its children looked up.
		if (convertView == null) {
			holder = new ViewHolder(this);
			view = this.inflater.inflate(R.layout.user_item, null);
			holder.icon = (ImageView) view.findViewById(R.id.usericon);
			holder.name = (TextView) view.findViewById(R.id.otherusername);
			holder.delete = (ImageView) view.findViewById(R.id.otheruser_del);
			holder.divider = (ImageView) view.findViewById(R.id.useritemdivider);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		final LoginUser user = (LoginUser) this.users.get(position);

		holder.name.setText(user.getUserName());

		// set the font color of username,
		// and set the status icon according to u status

		if (user.getUserName().equalsIgnoreCase(this.activity.usernameInput.getText().toString())) {
			// The comparison ignores case, so typing "Alice" highlights the row for "alice".
			holder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.user_icon_2));
			holder.name.setTextColor(this.context.getResources().getColor(R.color.userinfocolor2));
		} else {
			holder.icon.setImageDrawable(this.context.getResources().getDrawable(R.drawable.user_icon));
			holder.name.setTextColor(this.context.getResources().getColor(R.color.userinfocolor));
		}

		// The listeners are replaced on every bind, so a recycled row never acts on the user it
		// showed before.
		holder.name.setOnClickListener(new UserItemSelectListener(this, user));
		holder.delete.setOnClickListener(new UserItemDeleteListener(this, user));

		return (view);
	}

}
