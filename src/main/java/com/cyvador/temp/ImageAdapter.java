/*
 * Supplies one image row per ImageInfo in items, building each URL from Config.imageBaseUrl plus
 * the item's url. Rows reuse recycled views through ImageViewHolder. The bitmap comes from the
 * AsyncImageLoader cache, or else is requested with an ImageLoadCallback that fills the view
 * later, and a default drawable is shown until then. items, inflater, context and activity are
 * plain fields that must be assigned before the list asks for rows.
 */
package com.cyvador.temp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvador.util.AsyncImageLoader;
import com.cyvador.util.Logger;
import com.cyvador.util.ImageInfo;
import com.cyvador.util.Config;

import java.util.ArrayList;

final class ImageAdapter extends BaseAdapter {
    Context context;
    JVNPDetailActivity activity;
    ArrayList items;
    public LayoutInflater inflater;

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(final int position, View convertView, ViewGroup parent) {

        ImageViewHolder holder;
        if (convertView == null) {
            holder = new ImageViewHolder(this);
            convertView = inflater.inflate(R.layout.image_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        String url = Config.imageBaseUrl + ((ImageInfo) items.get(position)).url;

        // The URL tag lets the callback tell whether this recycled view still belongs to the same
        // row when its image arrives.
        holder.imageView.setTag(url);

        Logger.log("图片地址", "url: " + url + " , channel: " + position);

        // currentBitmap is shared on the activity and ends up holding the last requested row's
        // bitmap or null.
        activity.currentBitmap = (Bitmap) AsyncImageLoader.getInstance().cache.get(url);
        if (activity.currentBitmap == null) {
            // A non-null return is shown at once. On null, the default image stays until the
            // callback sets the real one.
            activity.currentBitmap = AsyncImageLoader.getInstance().loadBitmap(url, new ImageLoadCallback(this, holder));
        }

        if (activity.currentBitmap != null) {
            holder.imageView.setImageBitmap(activity.currentBitmap);

        } else {
            // 默认图片
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.viewflow_default_img));
        }

        return convertView;
    }
}
