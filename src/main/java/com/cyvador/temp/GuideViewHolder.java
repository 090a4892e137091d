/*
 * Holds a guide page's ImageView so getView can reuse it.
 */
package com.cyvador.temp;

import android.widget.ImageView;

final class GuideViewHolder 
{
    ImageView imageView;
	final GuideAdapter adapter;

	GuideViewHolder(GuideAdapter adapter) {
		this.adapter=adapter;
	}
    
}
