/*
 * Supplies the grid cells for one page of video channels, and each item must be a ChannelConfig.
 * getView reuses cells through ViewHolder and shows or hides the play icon, spinner and state text
 * based on the item and on BaseApp.channelMap. It also sizes the cell from the play activity's
 * layout params for the current orientation and marks selectedPosition. Each bind attaches fresh
 * click, long-click and touch listeners, which write back into selectedPosition and the tap
 * fields, shared by every cell of this adapter.
 */
package com.cyvador.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvador.temp.JVPlayActivity;
import com.cyvador.temp.R;

import java.util.ArrayList;

/**
 * 视频数据适配器
 * <p>
 */
public final class VideoListAdapter extends BaseAdapter {

	/** items */
	public ArrayList items = new ArrayList();

	/** context host */
	public Context context = null;

	/** page number */
	public int pageNumber = 0;
	
	/** selected position */
	public int selectedPosition = -1;
	
	/**
	 * Double-tap state kept by ThumbTouchListener for the whole adapter rather than per cell. It
	 * is reset to 0 after a second tap or once 1000 ms pass.
	 */
	int tapCount = 0;
	long firstTapTime = 0;
	long secondTapTime = 0;
	int tapInterval = 0;
	float tapDistance = 0;
	float firstX = 0;
	float firstY = 0;
	float secondX = 0;
	float secondY = 0;

	public VideoListAdapter(Context context, int pageNumber) {
		super();
		this.context = context;
		this.pageNumber = pageNumber;
		// The inflater is fetched once from the context and reused by getView for every new cell.
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/** layout inflater */
	public LayoutInflater inflater;

	/**
	 * set items
	 * 
	 * @param items
	 */
	public final void setItems(ArrayList items) {
		// The list is stored by reference and no observer is notified here, so a grid already
		// shown keeps its old cells until a notify call.
		this.items = items;
	}

	public final boolean areAllItemsEnabled() {
		return true;
	}

	/**
	 * get items in this adapter's count
	 * 
	 * @return count
	 */
	public final int getCount() {
		return this.items.size();
	}

	/**
	 * get items
	 * 
	 * @param position
	 * @return item
	 */
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	/**
	 * get item id in the assign position
	 */
	public final long getItemId(int position) {
		// Ids are positions, so they change when items shift; hasStableIds below keeps
		// BaseAdapter's default.
		return position;
	}

	public final boolean isEnabled(int position) {
		return true;
	}

	/**
	 * get view from convert view
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return view
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new cell is inflated and its views are cached in a ViewHolder tag. A recycled cell
		// reuses that tag and may still show a previous position's state, so visibility must be
		// reset below on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_item, null);
			holder = new ViewHolder(this);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.videobg);
			holder.thumbnail = (ScrollZoomImageView) convertView
					.findViewById(R.id.videoimage);
			holder.centerIcon = (ImageView) convertView
					.findViewById(R.id.ytcenter);
			holder.upIcon = (ImageView) convertView.findViewById(R.id.ytup);
			holder.downIcon = (ImageView) convertView.findViewById(R.id.ytdown);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.ytleft);
			holder.rightIcon = (ImageView) convertView
					.findViewById(R.id.ytright);
			holder.stateText = (TextView) convertView
					.findViewById(R.id.playstate);
			holder.loading = (ProgressBar) convertView
					.findViewById(R.id.videoloading);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.thumbnail.requestFocus();
		holder.thumbnail.setFocusable(true);
		holder.thumbnail.setFocusableInTouchMode(true);
		if (position < this.items.size()){
			// Channel -100 gets a blank thumbnail with the icons and spinner hidden. Its state
			// text keeps whatever visibility the cell already had.
			if (((ChannelConfig) items.get(position)).getChannel() == -100) {
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.thumbnail.setImageDrawable(null);
				holder.centerIcon.setVisibility(View.GONE);
				holder.upIcon.setVisibility(View.GONE);
				holder.downIcon.setVisibility(View.GONE);
				holder.leftIcon.setVisibility(View.GONE);
				holder.rightIcon.setVisibility(View.GONE);
				holder.loading.setVisibility(View.GONE);
			}else{
				holder.upIcon.setVisibility(View.GONE);
				holder.downIcon.setVisibility(View.GONE);
				holder.leftIcon.setVisibility(View.GONE);
				holder.rightIcon.setVisibility(View.GONE);
				holder.stateText.setVisibility(View.GONE);
				holder.thumbnail.setVisibility(View.VISIBLE);
				holder.loading.setVisibility(View.GONE);
				// The play icon size follows the split: exactly split1 uses the large icon, up
				// to split9 the medium one, and more rows the small one.
				if (BaseApp.windowCount == BaseApp.split1) {
					holder.centerIcon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.play_l));
				} else if (BaseApp.windowCount > BaseApp.split1
						&& BaseApp.windowCount <= BaseApp.split9) {
					holder.centerIcon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.play_m));
				} else {
					holder.centerIcon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.play_s));
				}
				holder.centerIcon.setVisibility(View.VISIBLE);
			}
		}
		// Each bind sets a new ItemClickListener, replacing the one left from a recycled position.
		holder.centerIcon.setOnClickListener(new ItemClickListener(
				this, position));
		
		// Channel state overrides the icons set above. When windowCount is at most split1, the
		// channel state at index 0 drives every cell.
		if (JVPlayActivity.getInstance() != null && BaseApp.channelMap != null
				&& BaseApp.channelMap.size() > 0) {
			int index = 0;
			if (BaseApp.windowCount <= BaseApp.split1) {
				index = 0;
			} else {
				index = position;
			}
			if (BaseApp.channelMap.get(index) != null) {
				// A disconnected channel whose config channel is -100 hides all three overlays.
				if (!BaseApp.channelMap.get(index).connected
						&& -100 == BaseApp.channelMap
								.get(index).config.getChannel()) {
					holder.stateText.setVisibility(View.GONE);
					holder.loading.setVisibility(View.GONE);
					holder.centerIcon.setVisibility(View.GONE);
				} else {
					if (BaseApp.channelMap.get(index).connected) {
						// A connected channel without waitingKeyFrame shows the connecting text
						// and spinner. Once waitingKeyFrame is true, all three overlays hide.
						if (!BaseApp.channelMap.get(index).waitingKeyFrame) {
							holder.stateText.setText(context.getResources()
									.getString(R.string.connecting1));
							holder.stateText.setVisibility(View.VISIBLE);
							holder.loading.setVisibility(View.VISIBLE);
							holder.centerIcon.setVisibility(View.GONE);
						} else {
							holder.stateText.setVisibility(View.GONE);
							holder.loading.setVisibility(View.GONE);
							holder.centerIcon.setVisibility(View.GONE);
						}
					} else {
						if (BaseApp.channelMap.get(index).connecting) {
							holder.stateText.setText(context.getResources()
									.getString(R.string.connecting1));
							holder.stateText.setVisibility(View.VISIBLE);
							holder.loading.setVisibility(View.VISIBLE);
							holder.centerIcon.setVisibility(View.GONE);
						} else {
							// A channel neither connected nor connecting shows stateText with its
							// existing text, and leaves the center icon as set above.
							holder.stateText.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		// Portrait uses itemLayoutParams and landscape uses gridLayoutParams. When the chosen one
		// is null, the cell keeps its inflated size and padding.
		if (JVPlayActivity.getInstance().configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (JVPlayActivity.getInstance().itemLayoutParams != null) {
				holder.container
						.setLayoutParams(JVPlayActivity.getInstance().itemLayoutParams);
				holder.container.setPadding(1, 1, 1, 1);
			}
		} else {
			if (JVPlayActivity.getInstance().gridLayoutParams != null) {
				holder.container
						.setLayoutParams(JVPlayActivity.getInstance().gridLayoutParams);
				holder.container.setPadding(1, 1, 1, 1);
			}
		}
		holder.thumbnail.setBackgroundColor(context.getResources().getColor(
				R.color.black));
		// The highlight only shows when windowCount differs from split1; in that mode the selected
		// cell looks unselected.
		if (selectedPosition == position) {
			if (BaseApp.windowCount != BaseApp.split1) {
				holder.container.setBackgroundColor(context.getResources()
						.getColor(R.color.videoselect));
			} else {
				holder.container.setBackgroundColor(context.getResources()
						.getColor(R.color.videounselect));
			}
		} else {
			holder.container.setBackgroundColor(context.getResources()
					.getColor(R.color.videounselect));
		}
		// Because ThumbTouchListener returns false, these click and long-click listeners still
		// fire after the touch listener has seen the event.
		holder.thumbnail.setOnClickListener(new ThumbClickListener(
				this, position));
		holder.thumbnail.setOnLongClickListener(new ItemLongClickListener(
				this, position));
		holder.thumbnail.setOnTouchListener(new ThumbTouchListener(
				this, position));
		return convertView;
	}

	/**
	 * has stable ids
	 * 
	 */
	public final boolean hasStableIds() {
		// Returns BaseAdapter's default of false, matching ids that are only positions.
		return super.hasStableIds();
	}

}
