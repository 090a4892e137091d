/*
 * List adapter for the popup of window split counts. Each item is an Integer count shown on a
 * button with a label after it. Row position picks a top, centre or bottom background, and the row
 * whose count equals BaseApp.currentSplit gets the highlighted variant with white text. Each bound
 * button gets a new ScreenItemClickListener for its position, and that listener applies the
 * choice.
 */
package com.cyvador.temp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.cyvador.util.BaseApp;

import java.util.List;

/**
 * 窗口布局列表数据适配器.
 */
final class ScreenListAdapter extends BaseAdapter {

    /**
     * Activity对象.
     */
    final JVPlayActivity activity;

    /**
     * 上下文对象.
     */
    Context context;

    /**
     * 布局加载器.
     */
    private LayoutInflater inflater;

    /**
     * 列表数据.
     */
    List items;

    /**
     * 构造方法.
     *
     * @param activity Activity对象
     * @param ctx       上下文对象
     * @param list      列表数据
     */
    public ScreenListAdapter(final JVPlayActivity activity,
                             final Context ctx,
                             List list) {
        this.activity = activity;
        this.context = ctx;
        // The inflater comes from the given context, which is stored apart from the activity.
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        // Items must be Integers, because getView casts them for the currentSplit comparison.
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        ScreenItemHolder holder;
        View view = convertView;

        // A row is inflated once and then reused through its ScreenItemHolder tag, so a
        // convertView must come from this adapter for the cast to hold.
        if (view == null) {
            holder = new ScreenItemHolder(this);
            view = this.inflater.inflate(R.layout.screen_item, null);
            holder.button = (Button) view.findViewById(R.id.screennum);
            view.setTag(holder);
        } else {
            holder = (ScreenItemHolder) view.getTag();
        }
        // The plain background and black text are set on every bind, so a recycled row that was
        // highlighted loses it unless its new count matches.
        if (position == 0) {
            holder.button.setBackgroundDrawable(this.context.
                    getResources().getDrawable(R.drawable.screen_selector_top));
        } else if (position == this.items.size() - 1) {
            holder.button.setBackgroundDrawable(this.context.
                    getResources().getDrawable(R.drawable.screen_selector_bottom));
        } else {
            holder.button.setBackgroundDrawable(this.context.
                    getResources().getDrawable(R.drawable.screen_selector_center));
        }
        holder.button.setTextColor(this.context.getResources().getColor(R.color.black));
        // The comparison unboxes the item and compares values, e.g. item 4 matches currentSplit 4.
        if (BaseApp.currentSplit == ((Integer) this.items.get(position))) {
            if (position == 0) {
                holder.button.setBackgroundDrawable(this.context.
                        getResources().getDrawable(R.drawable.screen_selector_top_2));
                holder.button.setTextColor(this.context.getResources().getColor(R.color.white));
            } else if (position == this.items.size() - 1) {
                holder.button.setBackgroundDrawable(this.context.
                        getResources().getDrawable(R.drawable.screen_selector_bottom_2));
                holder.button.setTextColor(this.context.getResources().getColor(R.color.white));
            } else {
                holder.button.setBackgroundDrawable(this.context.
                        getResources().getDrawable(R.drawable.screen_selector_center_2));
                holder.button.setTextColor(this.context.getResources().getColor(R.color.white));
            }

        }

        holder.button.setText(this.items.get(position) + this.
                context.getResources().getString(R.string.str_screen));
        // A new listener is set on every bind, so a reused button acts on its new position.
        holder.button.setOnClickListener(new ScreenItemClickListener(this, position));
        return view;
    }

}
