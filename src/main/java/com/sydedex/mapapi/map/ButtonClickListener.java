package com.sydedex.mapapi.map;

import android.view.View;

final class ButtonClickListener
  implements View.OnClickListener
{
  final ZoomControlPanel owner;

  ButtonClickListener(ZoomControlPanel paramZoomControlPanel)
  {
    this.owner = paramZoomControlPanel;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Buttons 0 and 1 disable, 2 and 3 enable; a view matching none leaves enabled unchanged.
    for (int i = 0; i < 4; i++)
    {
      if (!this.owner.buttons[i].equals(paramView))
        continue;
      if (i > 1)
        this.owner.enabled = true;
      else
        this.owner.enabled = false;
      break;
    }
    if (this.owner.layerManager != null)
    {
      MapEventListener localMapEventListener = this.owner.layerManager;
    }
  }
}
