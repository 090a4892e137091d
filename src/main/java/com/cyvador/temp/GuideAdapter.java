/*
 * Supplies one page per drawable resource id for the guide screen. Each page is an inflated
 * image_item layout whose ImageView gets that id's drawable as its background. Recycled views keep
 * their holder in the view tag, so findViewById runs only when a view is first inflated.
 */
package com.cyvador.temp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class GuideAdapter extends BaseAdapter
{
    /**
     * Null until setImageIds is called, so the ids must be set before the adapter is asked for its
     * count.
     */
    int[] images = null;
    final JVGuideActivity guideActivity;

    Context context = null;

    public GuideAdapter(JVGuideActivity guideActivity, Context context)
    {
    	this.guideActivity = guideActivity;
        this.images = null;
        this.context = context;
        inflater = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    }

    /**
     * 传入图片集
     * 
     * @param ids
     */
    public void setImageIds(int[] ids)
    {
        images = ids;
    }

    // ---------------------------------------自定义变量
    public LayoutInflater inflater;

    // ---------------------------------------------实现父类方法，自定义方法
    @Override
    public int getCount()
    {
        return images.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the resource id itself, boxed, not a drawable.
        return images[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        GuideViewHolder viewHolder = null;
        if (convertView == null)
        {
            viewHolder = new GuideViewHolder(this);
            convertView = inflater.inflate(R.layout.image_item, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (GuideViewHolder) convertView.getTag();
        }

        // A failed lookup is only printed, so a recycled view then keeps the background of the
        // page it showed before.
        try
        {
        	 viewHolder.imageView.setBackgroundDrawable(context.getResources().getDrawable(images[position]));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return convertView;

    }

}
