/*
 * Updates the guide's page indicators and start button when the page changes. It holds the
 * activity weakly and does nothing once the activity is gone or finishing. Only message 0 is
 * handled. The page index comes from the message bundle, every indicator is reset to the plain
 * drawable, the one at that index is focused, and the start button is shown or hidden depending on
 * whether that page is the last.
 */
package com.cyvador.temp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public final class GuideHandler extends Handler
{
    private final WeakReference activityRef;

    public GuideHandler(JVGuideActivity guideActivity)
    {
        activityRef = new WeakReference(guideActivity);
    }

    final public void handleMessage(Message msg)
    {
        JVGuideActivity guideActivity = (JVGuideActivity) activityRef.get();
        if (null == guideActivity || guideActivity.isFinishing())
            return;
        switch (msg.what)
        {
            case 0:
                Bundle data = msg.getData();
                int index = 0;
                // With no bundle or no CurrentAdapterIndex key, the index stays 0 and the first
                // page is treated as current.
                if (data != null)
                    index = data.getInt("CurrentAdapterIndex", 0);
                for(int i = 0; i < guideActivity.selectedImages.length; i++)
        		{
        			// Indicators are touched only up to the shorter of the image array and the
        			// indicator list, so a cleared list leaves this loop doing nothing.
        			if(guideActivity.indicatorViews != null && i < guideActivity.indicatorViews.size())
        				((ImageView)guideActivity.indicatorViews.get(i)).setImageResource(R.drawable.page_indicator);
        		}
                if(index>=0 && index< guideActivity.selectedImages.length)
                {
                	if(guideActivity.indicatorViews != null && index < guideActivity.indicatorViews.size()){
            			((ImageView)guideActivity.indicatorViews.get(index)).setImageResource(R.drawable.page_indicator_focused);
            		}
                }
                
                // The start button shows only on the last page. For example, with 4 images it
                // appears for index >= 3. Otherwise it is hidden, with its background picked by
                // language.
                if(index >= guideActivity.selectedImages.length - 1)
                	guideActivity.startButton.setVisibility(View.VISIBLE);
                else
                {
                	if(Locale.getDefault().getLanguage().equalsIgnoreCase("zh")){
                       guideActivity.startButton.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.start_now));
                	}else{
                  	   guideActivity.startButton.setBackgroundDrawable(guideActivity.getResources().getDrawable(R.drawable.start_now_en));
                	}
                	guideActivity.startButton.setVisibility(View.GONE);
                }


            	break;
        }
        super.handleMessage(msg);
    }
}
