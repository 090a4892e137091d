/*
 * Handles clicks on the zoom panel's buttons by finding the clicked view among the panel's first
 * four buttons.
 */
package com.sydedex.mapapi.map;

import android.view.View;

final class ButtonClickListener
  implements View.OnClickListener
{
  final ZoomControlPanel owner;

  ButtonClickListener(ZoomControlPanel panel)
  {
    this.owner = panel;
  }

  @Override
  public final void onClick(View view)
  {
    for (int i = 0; i < 4; i++)
    {
      if (!this.owner.buttons[i].equals(view))
        continue;
      // Positions 2 and 3 set enabled to true, and positions 0 and 1 set it to false; a view that
      // matches none of them leaves the flag unchanged.
      if (i > 1)
        this.owner.enabled = true;
      else
        this.owner.enabled = false;
      break;
    }
    if (this.owner.eventListener != null)
    {
      MapEventListener listener = this.owner.eventListener;
    }
  }
}
