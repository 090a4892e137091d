/*
 * Runs a live-video screen for the channels of one device, or of every listed device. onCreate
 * turns the device records into a flat pointList of channel configs and cuts it into pager pages
 * with switchWindowCount. It then opens the chosen point through connectDevice, which connects at
 * once or first starts a LAN broadcast search. Per-window connection state lives in the static
 * BaseApp.channelMap, which the connect, pause, screenshot, disconnect and exit paths all read and
 * change. Lifecycle callbacks resume or stop streams, redo the layout on rotation, and shut the
 * whole app down when the user leaves with the home button.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.test.JVClient;
import android.test.JVS1;
import android.test.JVS5;
import android.test.JVSUDT;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.temp.audio.AudioPlayer;
import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.ChannelState;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.FunctionListAdapter;
import com.cyvador.util.ImageInfo;
import com.cyvador.util.Logger;
import com.cyvador.util.MyViewPager;
import com.cyvador.util.QqSession;
import com.cyvador.util.ScrollZoomImageView;
import com.cyvador.util.VideoListAdapter;
import com.cyvador.util.ViewPagerAdapter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

/**
 * Playback screen for video windows paged in a view pager. BaseApp.windowCount equal to
 * BaseApp.split1 means single-window mode: one page per point, currentPageIndex equals
 * pointListIndex, and columnCount is 4. Any other windowCount is grid mode, with windowCount cells per
 * page and columnCount equal to windowCount. BaseApp.channelMap is keyed by window index, and the
 * native channel number is always that index plus one.
 */
public class JVPlayActivity extends Activity
{
    private Button backButton;
    public TextView currentMenuText;
    /**
     * Backed by the private JVCONFIG store. The shown code reads MoreVideoMode, ShowPlayHelp and
     * PushMessage from it. It passes both this and the editor below to BaseApp.saveDevicesToPrefs
     * when the user leaves with the home button.
     */
    private SharedPreferences prefs = null;
    SharedPreferences.Editor prefsEditor = null;

    Button splitButton;
    private LinearLayout topBar;
    private LinearLayout footBar;
    public MyViewPager viewPager;
    private Button captureButton;
    Button voiceCallButton;
    Button videoTapeButton;
    private Button moreFeaturesButton;
    Button audioMonitorButton;
    private Button ytOperateButton;
    private Button remotePlaybackButton;
    LinearLayout ytLayout;
    LinearLayout playFunctionLayout;
    ListView playFunctionList;
    FunctionListAdapter functionAdapter;

    PopupWindow popupWindow;
    ListView splitListView;
    ScreenListAdapter splitAdapter;
    RelativeLayout videoTransLayout;
    public SeekBar playbackSeekBar;

    public ImageView autoImage;

    public ImageView zoomInImage;

    public ImageView zoomOutImage;

    public ImageView scaleSmallImage;

    public ImageView scaleAddImage;

    public ImageView upArrowImage;

    public ImageView downArrowImage;

    public ImageView leftArrowImage;

    public ImageView rightArrowImage;

    /**
     * Row of dot images under the help pager. onResume rebuilds it with one dot per help page and
     * draws the first as current; a rotation hides it along with the pager.
     */
    LinearLayout indicatorLayout = null;
    ArrayList indicatorViews = new ArrayList();
    private RelativeLayout helpLayout3;
    private RelativeLayout helpLayout4;
    private RelativeLayout helpLayout5;
    ViewPager helpPager;
    /**
     * Set to the newest instance in onCreate and returned by getInstance, so static code can reach
     * the live screen. It is null until the first onCreate, and onDestroy does not clear it.
     */
    private static JVPlayActivity instance;

    /**
     * When true, pointList spans every channel of every device in BaseApp.playDevices, and
     * pointListIndex is an offset across all of them. When false, it covers only the chosen
     * device. onCreate reads it from MoreVideoMode only when playMode is 163 and forces false
     * otherwise.
     */
    boolean moreVideoMode = false;
    RelativeLayout.LayoutParams fullLayoutParams;
    public RelativeLayout.LayoutParams gridLayoutParams;
    RelativeLayout.LayoutParams topLayoutParams;
    public RelativeLayout.LayoutParams itemLayoutParams;
    public LayoutInflater layoutInflater;
    public ViewPagerAdapter windowAdapter;
    public Configuration configuration = null;
    private LocationManager locationManager = null;
    private Location lastLocation = null;
    private double latitude = 0.0D;
    private double longitude = 0.0D;
    /**
     * One pager page per entry, indexed by page number. In single-window mode an entry is the
     * RelativeLayout inflated from video_item; in grid mode it is the GridView taken out of
     * gridview_item. switchWindowCount rebuilds the list, and lookups check currentPageIndex
     * against its size first.
     */
    public ArrayList videoViews = new ArrayList();
    /**
     * Flat list of ChannelConfig clones, one per channel, built once in onCreate. Each entry's
     * listIndex equals its position, so a window's config, pointListIndex and this list can be
     * compared directly.
     */
    public ArrayList pointList = new ArrayList();
    /**
     * Maps a page number to the ChannelConfig list shown on that page. switchWindowCount fills it,
     * and the connect paths take the current page's list from it.
     */
    public HashMap windowViewsMap = new HashMap();
    private RelativeLayout mainFunctionLayout = null;
    private ArrayList functionNames = new ArrayList();
    public DeviceInfo currentDevice = new DeviceInfo();
    /**
     * Position of the shown device in BaseApp.playDevices once buildDeviceList has remapped it.
     * setPointIndex and uploadScreenshot overwrite it when they turn a list index back into a
     * device.
     */
    public int deviceIndex = 0;
    /**
     * Channel position inside the device at deviceIndex. computePointIndex turns the pair into
     * pointListIndex, and setPointIndex or uploadScreenshot turn a list index back into it.
     */
    public int pointIndex = 0;
    /**
     * Set by uploadScreenshot to the position of the channel whose channelNo matches the window's
     * channel, and kept from before when none matches. It picks the ImageInfo and the channel
     * server id sent with the upload.
     */
    public int channelPosition = 0;
    public int channelIndex = 0;
    /**
     * Index into pointList of the point being watched. In single-window mode it is also the pager
     * page, and modulo columnCount it names the window used for native calls.
     */
    public int pointListIndex = 0;
    /**
     * Set by stopAndExit and cleared by onPause and onDestroy. While it is set, a rotation does
     * not start a reconnect of the current page.
     */
    public boolean isExiting = false;
    /**
     * Created by stopAndExit to run RefreshTimerTask after 60 seconds; onDestroy cancels it and
     * drops it.
     */
    Timer exitTimer = null;
    ProgressDialog progressDialog;
    public PlayMessageHandler messageHandler = null;
    /**
     * These defaults are replaced in onCreate: the maximum comes from the music stream, and the
     * half and sixth are derived from it by integer division.
     */
    private int maxVolume = 50;
    private int halfVolume = 20;
    private int sixthVolume = 0;
    private MediaPlayer mediaPlayer = null;
    private PlayLocationListener locationListener = null;
    private AudioManager audioManager = null;
    private AssetManager assetManager = null;
    private DisplayMetrics displayMetrics = null;
    /**
     * Template built by DeviceInfo.toRecord. Each pointList entry is a clone of it that gets its
     * own channel number and list index.
     */
    ChannelConfig pointInfo = new ChannelConfig();

    /**
     * Set true just before onActivityResult calls setCurrentItem to jump the pager to the chosen
     * point.
     */
    boolean pageChangeHandled = false;
    /**
     * Position of the chosen device in playDevices, fixed by onCreate's remap. When moreVideoMode
     * is off, computePointIndex, setPointIndex and uploadScreenshot copy it back into deviceIndex,
     * because only that device's channels are listed.
     */
    public int currentDeviceIndex;
    /**
     * Cleared on every onResume. When set, onUserLeaveHint skips its shutdown and only calls
     * super.
     */
    boolean isStopping = false;
    ArrayList helpViews = new ArrayList();
    android.support.v4.view.ViewPager.OnPageChangeListener pageChangeListener = new PlayPageChangeListener(this);

    View.OnLongClickListener longClickListener = new PlayLongClickListener(this);

    public int selectedWindow = -1;

    AdapterView.OnItemClickListener itemClickListener = new PlayMenuItemClickListener(this);

    View.OnClickListener clickListener = new ButtonClickListener(this);

    public boolean isRefreshing = false;
    /**
     * Set true by onConfigurationChanged once the new screen size has been read; no shown code
     * resets it.
     */
    public boolean configChanged = false;
    private Toast toast = null;
    int tapCount = 0;
    long firstTapTime = 0L;
    long secondTapTime = 0L;
    int tapInterval = 0;
    float tapDistance = 0.0F;
    float firstX = 0.0F;
    float firstY = 0.0F;
    float secondX = 0.0F;
    float secondY = 0.0F;
    /**
     * Returns a filtered copy at the requested size, ignoring the source aspect ratio. It returns
     * null when the input is null or when createScaledBitmap throws, for example on a zero width.
     */
    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height)
    {
        Bitmap scaled = null;
        if (bitmap != null)
        {
            try
            {
                scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return scaled;
    }
    /**
     * Case-insensitive linear search of the native broadcast list for a device id made of group
     * name and number. A null or empty list, or no match, gives false; the first match ends the
     * loop.
     */
    private static boolean isInBroadcastData(String deviceId)
    {
        boolean result = false;
        if (JVSUDT.getInstance().broadCastData != null)
        {
            if (JVSUDT.getInstance().broadCastData.size() != 0)
                for (int i = 0; i < JVSUDT.getInstance().broadCastData.size(); i++)
                {
                    String id = (String)JVSUDT.getInstance().broadCastData.get(i);
                    if (id.equalsIgnoreCase(deviceId))
                    {
                        result = true;
                        break;
                    }
                }
        }
        else
        {
            return result;
        }
        return result;
    }

    /**
     * Reuses one Toast built on the application context, so quick successive messages replace the
     * shown text instead of queueing a toast each.
     */
    void showToast(String str)
    {
        if (this.toast == null)
            this.toast = Toast.makeText(this.getApplicationContext(), str, Toast.LENGTH_SHORT);
        else
            this.toast.setText(str);
        this.toast.show();
    }

    /**
     * Disconnects the state stored under a window key but leaves the entry in the map; callers put
     * null themselves when the slot should read as empty. Any exception from the disconnect is
     * printed and dropped.
     */
    static void releaseChannel(int channel)
    {
        try
        {
            if (BaseApp.channelMap.get(channel) != null)
                BaseApp.channelMap.get(channel).disconnect(channel);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Runs only while external storage is mounted, and otherwise returns null without touching the
     * views. It saves the window's current frame as a PNG named lastscreen plus the channel, at
     * the storage root. It then posts message 271 with the channel in arg1. Returns the scaled
     * bitmap, or null on any failure.
     */
    private Bitmap captureChannelThumbnail(int channel)
    {
        Bitmap thumbnail = null;
        if ("mounted".equals(Environment.getExternalStorageState()))
        {
            String picName = "/lastscreen" + channel + ".png";
            String name = Environment.getExternalStorageDirectory() + picName;
            BufferedOutputStream bufferedoutputstream = null;
            try
            {
                ImageView imageView = null;
                // Single-window pages hold one video item, so the frame sits in child 0. Grid
                // pages are GridViews, and the child at the window index is that window's cell.
                if (BaseApp.windowCount == BaseApp.split1)
                {
                    if (videoViews != null && videoViews.size() != 0 && BaseApp.currentPageIndex < videoViews.size())
                    {
                        if (videoViews.get(BaseApp.currentPageIndex) != null && ((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null)
                            imageView = ((ScrollZoomImageView)((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videoimage));
                    }
                }
                else if (videoViews != null && videoViews.size() != 0 && BaseApp.currentPageIndex < videoViews.size())
                {
                    if (videoViews.get(BaseApp.currentPageIndex) != null && ((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(channel) != null)
                        imageView = (ScrollZoomImageView)((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(channel).findViewById(R.id.videoimage);
                }
                if (imageView == null)
                {
                }
                else
                {
                    BitmapDrawable drawable = (BitmapDrawable)imageView.getDrawable();
                    if (drawable == null)
                    {
                    }
                    else
                    {
                        Bitmap frame = drawable.getBitmap();
                        // A recycled bitmap, or one that reports -1 for a side, is only logged and
                        // leaves the result null.
                        if (frame == null || frame.isRecycled() || -1 == frame.getHeight() || -1 == frame.getWidth())
                        {
                            Logger.debug("tags", "bitmap have recycled");
                        }
                        else
                        {
                            if (frame == null)
                                thumbnail = null;
                            else if (frame.getHeight() > 100)
                                thumbnail = scaleBitmap(frame, 100, 100);
                            else
                                thumbnail = scaleBitmap(frame, frame.getWidth(), frame.getHeight());
                            if (thumbnail == null)
                            {
                            }
                            else
                            {
                                // The message is posted after compress has pushed the PNG into the
                                // buffered stream, but before the finally block below flushes and
                                // closes it.
                                bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(new File(name)));
                                thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bufferedoutputstream);
                                Message msg = messageHandler.obtainMessage();
                                msg.arg1 = channel;
                                msg.what = 271;
                                messageHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                thumbnail = null;
            }
            finally
            {
                // Flush and close sit here so the file is finished on the success path and on the
                // exception path alike.
                if (bufferedoutputstream != null)
                {
                    try
                    {
                        bufferedoutputstream.flush();
                        bufferedoutputstream.close();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return thumbnail;
    }
    /**
     * Returns the instance stored by the newest onCreate, or null before any has run.
     */
    public static JVPlayActivity getInstance()
    {
        return instance;
    }
    /**
     * Sends 117 to every connected channel and marks it paused. The current page covers list
     * indices from currentPageIndex times windowCount up to, but not including, the next page's start;
     * for example 4 to 7 for page 1 at a split of 4. Channels on and off that page both end up
     * paused; the range only decides which log line is written. The native channel is the list
     * index modulo columnCount plus one, so list index 6 with 4 columns is channel 3. Any
     * exception ends the loop silently.
     */
    public static void pauseConnectedWindows()
    {
        int startWindowIndex = BaseApp.currentPageIndex * BaseApp.windowCount;
        int endWindowIndex = (BaseApp.currentPageIndex + 1) * BaseApp.windowCount;
        if (BaseApp.channelMap != null)
            try {
                Iterator iterator = BaseApp.channelMap.keySet().iterator();
                while (true)
                {
                    if (!iterator.hasNext())
                     return;

                    // Keys are window indices. This loop only reads the map and changes fields on
                    // the stored states, so iterating the key set stays valid.
                    int window = ((Integer)iterator.next()).intValue();
                    boolean isShowPage = false;
                    ChannelState ci = BaseApp.channelMap.get(window);
                    if (ci != null && ci.connected)
                    {
                        for (int i = startWindowIndex; i < endWindowIndex; i++)
                        {
                            if (ci.config.getListIndex() != i)
                                continue;
                            {
                                isShowPage = true;
                                if (ci != null && ci.connected)
                                {
                                    Logger.info((1 + ci.config.getListIndex() % BaseApp.columnCount) + "窗口--------发暂停", ci.config.getListIndex() + "列表下标");
                                    JVSUDT.JVC_SendData(1 + ci.config.getListIndex() % BaseApp.columnCount, (byte)117, new byte[0], 0);
                                    BaseApp.channelMap.get(window).paused = true;
                                }
                                break;
                            }
                        }
                    }

                    if (isShowPage)
                        continue;
                    if ( ci == null ||  !ci.connected)
                        continue;

                    JVSUDT.JVC_SendData(ci.config.getListIndex() % BaseApp.columnCount + 1, (byte)117, new byte[0], 0);
                    ci.paused = true;
                }
            } catch (Exception e) {
            }
    }
    /**
     * Rebuilds BaseApp.playDevices from BaseApp.deviceRecords. In local mode every record is copied.
     * Otherwise only records with errorCode 1 are kept. deviceIndex arrives as a record index and
     * is remapped to the device's position in the filtered list: records with codes 0, 1, 1 and
     * deviceIndex 2 give deviceIndex 1. If the chosen record is filtered out, deviceIndex is left
     * as it was.
     */
    private void buildDeviceList()
    {
        if (BaseApp.playDevices == null)
            BaseApp.playDevices = new ArrayList();
        else
            BaseApp.playDevices.clear();
        // Local mode copies the records unchanged and leaves deviceIndex alone, since a record's
        // position is the same in both lists.
        if (BaseApp.isLocalMode)
        {
            BaseApp.playDevices.addAll(BaseApp.deviceRecords);
        }
        else
        {
            int i = 0;
            while (true)
            {
                if (i >= BaseApp.deviceRecords.size())
                {
                    return;
                }
                if (BaseApp.deviceRecords.get(i) != null && BaseApp.deviceRecords.get(i).errorCode == 1)
                {
                    // The check comes before the add, so the current size is the position the
                    // record is about to take.
                    if (i == deviceIndex)
                    {
                        deviceIndex = BaseApp.playDevices.size();
                        currentDeviceIndex = deviceIndex;
                    }
                    BaseApp.playDevices.add(BaseApp.deviceRecords.get(i));
                }
                i++;
            }
        }
    }
    private void computePointIndex()
    {
        // In moreVideoMode, the channel counts of the devices before deviceIndex are summed, and
        // pointIndex is added to give the global pointListIndex. Devices with 4 and 2 channels,
        // deviceIndex 1 and pointIndex 1 give 4 plus 1, which is 5. If deviceIndex is past the
        // end, pointListIndex keeps its old value. Otherwise deviceIndex is restored from
        // currentDeviceIndex and pointIndex is used as is.
        if (moreVideoMode)
        {
            int pointCount = 0;
            int i = 0;
            while (true)
            {
                if (i >= BaseApp.playDevices.size())
                {
                    break;
                }
                int chSize = ((DeviceInfo)(BaseApp.playDevices.get(i))).channels.size();
                if (i < deviceIndex)
                {
                    pointCount += chSize;
                    i++;
                }
                else if (i == deviceIndex)
                {
                    pointListIndex = pointIndex + pointCount;
                    break;
                }
                else
                {
                    i++;
                }
            }
        }
        else
        {
            deviceIndex = currentDeviceIndex;
            pointListIndex = pointIndex;
        }
    }
    /**
     * Lists the split sizes the point count can use. Up to defaultSplit points offers defaultSplit
     * only; up to split9 points adds split9; more adds split16. A null or empty pointList
     * leaves the list empty.
     */
    public final void updateSplitChoices()
    {
        if (BaseApp.windowCountChoices == null)
            BaseApp.windowCountChoices = new ArrayList();
        // The list is cleared first, so repeated calls, such as the one after leaving remote
        // playback, do not stack duplicate choices.
        BaseApp.windowCountChoices.clear();
        if (pointList == null || pointList.size() == 0)
            return;
        if (pointList.size() <= BaseApp.defaultSplit)
            BaseApp.windowCountChoices.add(Integer.valueOf(BaseApp.defaultSplit));
        else if (pointList.size() > BaseApp.defaultSplit && pointList.size() <= BaseApp.split9)
        {
            BaseApp.windowCountChoices.add(Integer.valueOf(BaseApp.defaultSplit));
            BaseApp.windowCountChoices.add(Integer.valueOf(BaseApp.split9));
        }
        else if (pointList.size() > BaseApp.split9)
        {
            BaseApp.windowCountChoices.add(Integer.valueOf(BaseApp.defaultSplit));
            BaseApp.windowCountChoices.add(Integer.valueOf(BaseApp.split9));
            BaseApp.windowCountChoices.add(Integer.valueOf(BaseApp.split16));
        }
    }
    public final void setPointIndex(int pointListIndex)
    {
        // Inverse of computePointIndex: walks the devices and subtracts their channel counts until
        // the index falls inside one. With devices of 4 and 2 channels, index 5 misses device 0
        // (range 0 to 3), lands in device 1 and gives deviceIndex 1, pointIndex 1. An index equal
        // to a device's first offset gives pointIndex 0. An index past the end leaves both fields
        // unchanged. The parameter shadows the field, which is not changed.
        if (moreVideoMode)
        {
            int pointCount = 0;
            int i = 0;
            while (true)
            {
                if (i >= BaseApp.playDevices.size())
                {
                    break;
                }
                int chSize = ((DeviceInfo)(BaseApp.playDevices.get(i))).channels.size();
                if (pointListIndex == pointCount)
                {
                    deviceIndex = i;
                    pointIndex = 0;
                    break;
                }
                if (pointListIndex > pointCount && pointListIndex < pointCount + chSize)
                {
                    deviceIndex = i;
                    pointIndex = pointListIndex - pointCount;
                    break;
                }
                pointCount += chSize;
                i++;
            }
        }
        else
        {
            deviceIndex = currentDeviceIndex;
            pointIndex = pointListIndex;
        }
        Logger.info("上传图片之前传进来的pointListIndex:", pointListIndex + "");
        Logger.info("上传图片之前计算出来的deviceIndex:", deviceIndex + "");
        Logger.info("上传图片之前计算出来的pointIndex:", pointIndex + "");
    }

    // switch split mode
    public final void switchWindowCount(int oldSplit ,int newSplit)
    {
        // When the old split is single-window, including onCreate's first call with both sizes
        // equal, stopAllPlayback first ends talk, listening, the PTZ panel and recording on the
        // current window.
        if (oldSplit == BaseApp.split1)
        {
            stopAllPlayback();
        }

        // Windows are released only when shrinking. Released entries get active set false, are
        // disconnected, and then have null put under the same key. Replacing the value of an
        // existing key is not a structural change to a HashMap, so the key-set iterator keeps
        // going. Any exception ends the loop silently.
        if ((BaseApp.channelMap != null) && (oldSplit > newSplit))
        {
            if (BaseApp.split1 == newSplit)
            {
                try
                {
                    Iterator iterator1 = BaseApp.channelMap.keySet().iterator();
                    while (true)
                    {
                        if (!iterator1.hasNext())
                        {
                            break;
                        }
                        int key = ((Integer)iterator1.next()).intValue();
                        ChannelState ci = BaseApp.channelMap.get(key);
                        // Going to single-window mode keeps only the window at pointListIndex
                        // modulo defaultSplit. If defaultSplit is 4 and the point is 6, window 2
                        // keeps its connection and every other connected or connecting window is
                        // released.
                        if (key != pointListIndex % BaseApp.defaultSplit && ci != null && (ci.connected || ci.connecting))
                        {
                            BaseApp.channelMap.get(key).active = false;
                            releaseChannel(key);
                            BaseApp.channelMap.put(key, null);
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                try
                {
                    Iterator iterator1 = BaseApp.channelMap.keySet().iterator();
                    while (true)
                    {
                        if (!iterator1.hasNext())
                        {
                            break;
                        }
                        int key = ((Integer)iterator1.next()).intValue();
                        ChannelState ci = BaseApp.channelMap.get(key);
                        // Shrinking to a smaller grid drops windows whose key falls outside the
                        // new size. Going from a split of 16 to 9 releases keys 9 through 15 and
                        // keeps 0 through 8.
                        if (key >= newSplit && ci != null && (ci.connected || ci.connecting))
                        {
                            BaseApp.channelMap.get(key).active = false;
                            releaseChannel(key);
                            BaseApp.channelMap.put(key, null);
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
        if (newSplit == BaseApp.split1)
        {
            // With 4 columns, pointListIndex modulo columnCount spreads single-window points over
            // native windows 0 to 3, so point 6 is played in window 2.
            BaseApp.columnCount = 4;
        }
        else
        {
            BaseApp.columnCount = newSplit;
        }
        BaseApp.windowCount = newSplit;

        // The page count is the point count divided by windowCount, rounded up: 10 points at a split
        // of 4 give 3 pages. windowCount must not be zero.
        if (pointList.size() % BaseApp.windowCount == 0)
        {
            BaseApp.pageCount = (pointList.size() / BaseApp.windowCount);
        }
        else
        {
            BaseApp.pageCount = (1 + pointList.size() / BaseApp.windowCount);
        }
        // Single-window mode has one page per point, so the page is the point index. Grid mode
        // pages by windowCount, so point 6 at a split of 4 is on page 1.
        if (BaseApp.windowCount == BaseApp.split1)
        {
            BaseApp.currentPageIndex = pointListIndex;
        }
        else
        {
            BaseApp.currentPageIndex = pointListIndex / BaseApp.windowCount;
        }
        // Point 6 with 4 columns selects window 2; in a 9-cell grid the same point selects window
        // 6.
        BaseApp.selectedWindow = pointListIndex % BaseApp.columnCount;

        // Every call rebuilds the pages from scratch and drops the views and page lists of the
        // previous layout. Connections are not touched here beyond the releases above.
        videoViews.clear();
        windowViewsMap.clear();
        if (pointList != null && pointList.size() != 0)
        {
            // screenWidth holds the screen width and screenHeight the screen height.
            // Portrait keeps a 4:3 area under the width, so a 480-wide screen gives 480 by 360. A
            // 4-cell grid divides each side by the square root of windowCount, giving 240 by 180
            // cells. Landscape uses the full screen height.
            if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation)
            {
                topLayoutParams = new RelativeLayout.LayoutParams(BaseApp.screenWidth, (int)(0.75F * BaseApp.screenWidth));
                itemLayoutParams = new RelativeLayout.LayoutParams((int)(BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount)), (int)(0.75F * BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount)));
            }
            else
            {
                fullLayoutParams = new RelativeLayout.LayoutParams(BaseApp.screenWidth, BaseApp.screenHeight);
                gridLayoutParams = new RelativeLayout.LayoutParams((int)(BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount)), (int)(BaseApp.screenHeight / Math.sqrt(BaseApp.windowCount)));
            }
            // One page per pageCount. Single-window pages carry one config, and grid pages carry
            // windowCount configs including padding.
            for (int i = 0; i < BaseApp.pageCount; i++)
            {
                if (BaseApp.windowCount == BaseApp.split1)
                {
                    RelativeLayout videoLayout = (RelativeLayout)layoutInflater.inflate(R.layout.video_item, null);
                    RelativeLayout bgLayout = (RelativeLayout)videoLayout.findViewById(R.id.videobg);
                    ScrollZoomImageView itemImageView = (ScrollZoomImageView)videoLayout.findViewById(R.id.videoimage);
                    ImageView centerView = (ImageView)videoLayout.findViewById(R.id.ytcenter);
                    ImageView upView = (ImageView)videoLayout.findViewById(R.id.ytup);
                    ImageView downView = (ImageView)videoLayout.findViewById(R.id.ytdown);
                    ImageView leftView = (ImageView)videoLayout.findViewById(R.id.ytleft);
                    ImageView rightView = (ImageView)videoLayout.findViewById(R.id.ytright);
                    TextView stateView = (TextView)videoLayout.findViewById(R.id.playstate);
                    ProgressBar loadingBar = (ProgressBar)videoLayout.findViewById(R.id.videoloading);
                    if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation)
                    {
                        bgLayout.setLayoutParams(topLayoutParams);
                        itemImageView.setLayoutParams(topLayoutParams);
                        videoLayout.setPadding(1, 1, 0, 1);
                    }
                    else
                    {
                        bgLayout.setLayoutParams(fullLayoutParams);
                        itemImageView.setLayoutParams(fullLayoutParams);
                        videoLayout.setPadding(1, 1, 0, 1);
                    }

                    // Each single-window item gets the message long-click listener and a touch
                    // listener bound to its page number. The PTZ arrows, state text and loading
                    // bar start hidden, so only the image shows.
                    ArrayList pageList = new ArrayList();
                    itemImageView.setOnLongClickListener(new MessageLongClickListener(this));
                    itemImageView.setOnTouchListener(new ChannelTouchListener(this, i));
                    bgLayout.setBackgroundColor(getResources().getColor(R.color.videounselect));
                    centerView.setVisibility(8);
                    upView.setVisibility(8);
                    downView.setVisibility(8);
                    leftView.setVisibility(8);
                    rightView.setVisibility(8);
                    stateView.setVisibility(8);
                    itemImageView.setVisibility(0);
                    loadingBar.setVisibility(8);
                    if (pointList != null && i <= pointList.size() / BaseApp.windowCount)
                    {
                        pageList.add(((ChannelConfig)(pointList.get(i))));
                    }
                    windowViewsMap.put(Integer.valueOf(i), pageList);
                    videoViews.add(videoLayout);
                    continue;
                }

                // Only the GridView inside the inflated item is kept; its parent layout is emptied
                // at the end of this iteration.
                RelativeLayout videoLayout = (RelativeLayout)layoutInflater.inflate(R.layout.gridview_item, null);
                GridView videoGridView = (GridView)videoLayout.findViewById(R.id.videogridview);
                if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation)
                {
                    videoGridView.setLayoutParams(topLayoutParams);
                }
                else
                {
                    videoGridView.setLayoutParams(fullLayoutParams);
                }
                videoGridView.setCacheColorHint(getResources().getColor(R.color.transparent));
                // The grid is square: 9 cells give 3 columns and 16 give 4.
                videoGridView.setNumColumns((int)Math.sqrt(BaseApp.windowCount));
                // Descendants are blocked. Together with the grid itself being
                // unfocusable, this stops cells from taking focus away from touch handling.
                videoGridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                videoGridView.setFocusable(false);
                videoGridView.setFocusableInTouchMode(false);
                // An adapter is built for every page, but items are set only when the page index
                // passes the check below. The selection highlight is given only to the current
                // page.
                VideoListAdapter gridAdapter = new VideoListAdapter(this, i);
                if (pointList != null && i <= pointList.size() / BaseApp.windowCount)
                {
                    ArrayList pageList = new ArrayList();
                    int startIndex = i * BaseApp.windowCount;
                    // The end is clamped to the list size: with 10 points at a split of 4, page 2
                    // takes indices 8 and 9.
                    int endIndex = (i + 1) * BaseApp.windowCount <= pointList.size() ? (i + 1) * BaseApp.windowCount : pointList.size();
                    for (int j = startIndex; j < endIndex; j++)
                    {
                        pageList.add(((ChannelConfig)(pointList.get(j))));
                    }
                    // Short last pages are padded with channel -100 entries so every page has
                    // exactly windowCount cells. With 10 points at a split of 4, page 2 has two real
                    // cells and two pads. connectChannel treats -100 as an empty window.
                    while (pageList.size() < BaseApp.windowCount)
                    {
                        ChannelConfig emptyConfig = new ChannelConfig();
                        emptyConfig.setChannel(-100);
                        pageList.add(emptyConfig);
                    }
                    windowViewsMap.put(Integer.valueOf(i), pageList);
                    if (BaseApp.currentPageIndex == i)
                    {
                        if (BaseApp.windowCount == BaseApp.split1)
                        {
                            gridAdapter.selectedPosition = -1;
                        }
                        else
                        {
                            gridAdapter.selectedPosition = BaseApp.selectedWindow;
                        }
                    }
                    gridAdapter.setItems(pageList);
                }
                videoGridView.setAdapter(gridAdapter);
                videoGridView.setVerticalScrollBarEnabled(false);
                videoGridView.setHorizontalScrollBarEnabled(false);
                videoGridView.setSelection(0);
                videoViews.add(videoGridView);
                // The GridView is detached from its inflated parent so another container can hold
                // it, since Android refuses to add a view that still has a parent.
                videoLayout.removeAllViews();
            }
        }

        // Portrait shows the bars and function panel around a pager three quarters of the width
        // tall; landscape hides them and lets the pager fill the screen.
        if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation)
        {
            topBar.setVisibility(0);
            footBar.setVisibility(0);
            mainFunctionLayout.setVisibility(0);
            topLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(0.75F * BaseApp.screenWidth));
            // The pager takes a copy: the windows inside it are given topLayoutParams too, and one
            // params object laid out in two parents would change the pager's width mid-swipe.
            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(topLayoutParams));
            videoTransLayout.setLayoutParams(topLayoutParams);
            windowAdapter = new ViewPagerAdapter(this, videoViews);
        }
        else
        {
            topBar.setVisibility(8);
            footBar.setVisibility(8);
            mainFunctionLayout.setVisibility(8);
            fullLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            viewPager.setLayoutParams(new RelativeLayout.LayoutParams(fullLayoutParams));
            videoTransLayout.setLayoutParams(fullLayoutParams);
            windowAdapter = new ViewPagerAdapter(this, videoViews);
        }

        // A new adapter is built on each call, so the pager drops its old pages. The current page
        // is restored before the change listener is set again.
        viewPager.setAdapter(windowAdapter);
        viewPager.setCurrentItem(BaseApp.currentPageIndex);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    public final void dismissDialog(Dialog dialog)
    {
        // Dismissal is skipped while the activity is finishing, and when the dialog is missing or
        // not showing.
        if (this == null || this.isFinishing())
            return;
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    // connect all devices when device and audio check
    public final void connectAllDevices(ArrayList channelList)
    {
        // Every connected window is paused first. If the broadcast list is empty, playMode is not
        // 164 and the network is not mobile, message 167 is posted once per list entry and a LAN
        // search is started. No connect happens here on that path. In any other case, the list
        // goes straight to connectChannelList.
        Logger.info("连接多屏所有:", BaseApp.windowCount + "");
        JVPlayActivity.pauseConnectedWindows();

        if (JVSUDT.getInstance().broadCastData == null || JVSUDT.getInstance().broadCastData.size() == 0)
        {
            Logger.info("连接多屏所有---broadCastData中没有该设备", "将该设备添加上，广播搜索该设备");
            if (BaseApp.playMode != 164 && !BaseApp.isMobileNetwork(this, BaseApp.playMode == 165))
            {
                if (channelList != null && channelList.size() != 0)
                {
                    for (int i = 0; i < channelList.size(); i++)
                    {
                        Message msg = messageHandler.obtainMessage();
                        msg.what = 167;
                        msg.arg1 = i;
                        messageHandler.sendMessage(msg);
                    }
                }
                // These static flags set up the native LAN search; they are written just before
                // the search server is started.
                JVSUDT.IS_BROADCASTING = true;
                JVSUDT.ADD_DEVICE = false;
                JVSUDT.FIVE_BROADCAST_FLAG = true;
                JVSUDT.BROADCAST_DEVICELIST_FLAG = false;
                JVSUDT.BROADCAST_SEARCH_DEVICE_FLAG = false;
                JVSUDT.BROADCAST_IPC_FLAG = false;
                JVSUDT.JVC_StartLANSerchServer(9400, 6666);
                JVSUDT.JVC_MOLANSerchDevice("", 0, 0, 0, "", 2000);
            }
            else
            {
                connectChannelList(channelList);
                Logger.info("3G不广播", "直接连接");
            }
        }
        else
        {
            connectChannelList(channelList);
        }
    }
    public final boolean connectDevice(ChannelConfig config,int winIndex)
    {
        // Returns true only when connectChannel issued a native connect. Mode 164 or a mobile
        // network connects at once. On a LAN, the id is the group name followed by the number, so
        // group A with number 361 gives A361, looked up without regard to case. An unknown id
        // posts message 167 for the window, starts a broadcast search and returns false.
        boolean result = false;

        if (BaseApp.playMode == 164 || BaseApp.isMobileNetwork(this, BaseApp.playMode == 165))
        {
            // 3G
            Logger.info("3G不广播", "直接连接");
            result = connectChannel(config, winIndex);
        }
        else
        {
            // 局域网
            String csNumber = String.valueOf(config.getGroupName()) + config.getCsNumber();
            if (isInBroadcastData(csNumber))
            {
                Logger.info("broadCastData中有该设备", "直接连接,连接窗口----" + winIndex);
                result = connectChannel(config, winIndex);
            }
            else
            {
                Message msg = messageHandler.obtainMessage();
                msg.what = 167;
                msg.arg1 = winIndex;
                messageHandler.sendMessage(msg);
                Logger.info("broadCastData中没有该设备", "将该设备添加上，广播搜索该设备");
                JVSUDT.IS_BROADCASTING = true;
                JVSUDT.ADD_DEVICE = false;
                JVSUDT.FIVE_BROADCAST_FLAG = true;
                JVSUDT.BROADCAST_DEVICELIST_FLAG = false;
                JVSUDT.BROADCAST_SEARCH_DEVICE_FLAG = false;
                JVSUDT.BROADCAST_IPC_FLAG = false;
                JVSUDT.JVC_StartLANSerchServer(9400, 6666);
                JVSUDT.JVC_MOLANSerchDevice("", 0, 0, 0, "", 2000);
                result = false;
            }
        }
        return result;
    }

    // disconnect all devices connection
    public final void disconnectAll()
    {
        // Outside local mode, screenshots are uploaded first. Single-window mode uploads only the
        // selected window. Grid mode uploads each of windows 0 to columnCount minus 1 that is
        // connected, not connecting and not paused. Then, in grid mode only, connected windows are
        // sent 117 and released, connecting ones are released, and both have null put in their
        // slot. Single-window connections are left for other code.
        if (!BaseApp.isLocalMode)
        {
            if (BaseApp.windowCount == BaseApp.split1)
            {
                uploadScreenshot(BaseApp.selectedWindow);
            }
            else
            {
                for (int j = 0; j < BaseApp.columnCount; j++)
                {
                    ChannelState ci = BaseApp.channelMap.get(j);
                    if (ci != null && !ci.connecting && ci.connected && !ci.paused)
                    {
                        Logger.debug("yyyyyyyyyyyyyyyyyyyyyyyyyyy", "yyyyyyyyyyyyyyyyyyyyyyyyyyy");
                        uploadScreenshot(j);
                    }
                }
            }
        }
        try
        {
            if ((BaseApp.channelMap != null) && (BaseApp.windowCount != BaseApp.split1))
            {
                Iterator it1 = BaseApp.channelMap.keySet().iterator();
                while (true)
                {
                    if (!it1.hasNext())
                    {
                        break;
                    }
                    int key = ((Integer)it1.next()).intValue();
                    ChannelState ci = BaseApp.channelMap.get(key);
                    if (ci != null)
                    {
                        if (ci.connected)
                        {
                            JVSUDT.JVC_SendData(key + 1, (byte)117, new byte[0], 0);
                            releaseChannel(key);
                            BaseApp.channelMap.put(key, null);
                            Logger.debug("tags", "key :" + key);
                        }
                        else if (ci.connecting)
                        {
                            releaseChannel(key);
                            BaseApp.channelMap.put(key, null);
                        }
                    }
                    else
                    {
                        Logger.debug("tag", "channel is null there no need disconnect");
                    }
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    // upload image to server at a specific window
    public final void uploadScreenshot(int windowIndex)
    {
        // Acts only for a connected window while playMode is 163. It captures a thumbnail and maps
        // the window's list index back to deviceIndex and pointIndex, overwriting those fields. It
        // then finds the matching channel and starts an ImageUploadThread with the form built
        // below.
        if (BaseApp.channelMap !=null && BaseApp.channelMap.size() != 0)
        {
            ChannelState ci = BaseApp.channelMap.get(windowIndex);
            if (ci != null && ci.connected)
            {
                if (BaseApp.playMode == 163)
                {
                    Logger.debug("tags", "run upload image .............................................");
                    Bitmap thumbnail = captureChannelThumbnail(windowIndex);
                    int listIndex = ci.config.getListIndex();
                    if (moreVideoMode)
                    {
                        int pointCount = 0;
                        int i = 0;
                        while (true)
                        {
                            if (i >= BaseApp.playDevices.size())
                            {
                                break;
                            }
                            int deviceSize = ((DeviceInfo)(BaseApp.playDevices.get(i))).channels.size();
                            if (listIndex == pointCount)
                            {
                                deviceIndex = i;
                                pointIndex = 0;
                                break;
                            }
                            else if (listIndex + 1 > pointCount && listIndex < pointCount + deviceSize)
                            {
                                deviceIndex = i;
                                pointIndex = listIndex - pointCount;
                                break;
                            }
                            pointCount += deviceSize;
                            i++;
                        }
                    }
                    else
                    {
                        deviceIndex = currentDeviceIndex;
                        pointIndex = listIndex;
                    }
                    Logger.info("上传图片之前计算出来的deviceIndex:", deviceIndex + "");
                    Logger.info("上传图片之前计算出来的pointIndex:", pointIndex + "");
                    Logger.debug("上传图片deviceIndex---", deviceIndex + "");
                    Logger.debug("上传图片pointIndex---", pointIndex + "");
                    Logger.debug("上传图片pointListIndex---", pointListIndex + "");
                    // With no devices, or no channels on the device, the upload is skipped; the
                    // thumbnail file already written stays on storage.
                    if (BaseApp.playDevices == null || BaseApp.playDevices.size() == 0 ||
                            ((DeviceInfo) BaseApp.playDevices.get(deviceIndex)).channels == null ||
                            ((DeviceInfo) BaseApp.playDevices.get(deviceIndex)).channels.size() == 0)
                    {
                        Logger.debug("tags", "null == JVMainActivity.deviceList");
                    }
                    else
                    {
                        // channelPosition becomes the first channel of the device whose channelNo
                        // equals the window's channel. With no match it keeps its previous value.
                        for (int j = 0; j < ((DeviceInfo) BaseApp.playDevices.get(deviceIndex)).channels.size(); j++)
                        {
                            if (BaseApp.channelMap.get(windowIndex).config.getChannel() == ((ChannelInfo)((DeviceInfo)BaseApp.playDevices.get(deviceIndex)).channels.get(j)).channelNo)
                            {
                                channelPosition = j;
                                break;
                            }
                        }
                        Logger.debug("stopIndex", channelPosition + "图片名：" + "lastscreen" + windowIndex + ".png");
                        // The form carries the command, the image and channel server ids, a text
                        // naming the device and channel, and the last known position. Both
                        // coordinates stay 0.0 when no fix was found.
                        Map params = new HashMap();
                        String fileName = "lastscreen" + windowIndex + ".png";
                        ImageInfo image = null;
                        if (BaseApp.playDevices != null && BaseApp.playDevices.size() != 0 &&
                                deviceIndex < BaseApp.playDevices.size() &&
                                ((DeviceInfo) BaseApp.playDevices.get(deviceIndex)).channels != null &&
                                ((DeviceInfo) BaseApp.playDevices.get(deviceIndex)).channels.size() != 0 &&
                                channelPosition < ((DeviceInfo) BaseApp.playDevices.get(deviceIndex)).channels.size() &&
                                ((DeviceInfo) BaseApp.playDevices.get(deviceIndex)).channels.get(channelPosition) != null)
                        {
                            image = ((ChannelInfo) ((DeviceInfo) BaseApp.playDevices.get(deviceIndex)).channels.get(channelPosition)).image;
                        }
                        // An image with a non-empty path is updated under its existing image
                        // oid. Otherwise a new image is added with an empty oid.
                        if (image != null && !"".equalsIgnoreCase(image.url))
                        {
                            params.put("cmd", "Update");
                            params.put("img_oid", String.valueOf(image.oid));
                        }
                        else
                        {
                            params.put("cmd", "Add");
                            params.put("img_oid", "");
                        }
                        params.put("chn_oid", String.valueOf(((ChannelInfo) ((DeviceInfo)BaseApp.playDevices.get(deviceIndex)).channels.get(channelPosition)).serverId));
                        params.put("description", ((DeviceInfo) BaseApp.playDevices.get(deviceIndex)).name + "--第" + ci.config.getChannel() + "通道");
                        params.put("lat", String.valueOf(latitude));
                        params.put("lng", String.valueOf(longitude));
                        // The upload runs on its own thread with the thumbnail and the window's
                        // list index, and a null thumbnail is still passed on.
                        ImageUploadThread imageUploadThread = new ImageUploadThread(this, fileName, params, image, thumbnail, channelPosition, ci.config.getListIndex());
                        imageUploadThread.start();
                    }
                }
            }
        }
    }

    /**
     * Starts a ChannelConnectThread for the list. A null or empty list does nothing.
     */
    public final void connectChannelList(ArrayList channelList)
    {
        if (channelList != null && channelList.size() != 0)
        {
            ChannelConnectThread connectThread = new ChannelConnectThread(this, channelList);
            connectThread.start();
        }
    }

    // connect monitoring channel in specific window
    public final boolean connectChannel(ChannelConfig config,int winIndex)
    {
        // Returns true only when a native connect call was made. For a real channel on a window
        // that is already connected or connecting, the same list index counts as the same stream.
        // If that stream is paused, 112 is sent to resume it; either way the method returns false
        // without reconnecting. A different list index disconnects the old stream first. For
        // channel -1 or -100, any live connection on the window is dropped.
        ChannelState ci = null;
        boolean result = false;
        if (BaseApp.channelMap != null)
        {
            ci = BaseApp.channelMap.get(winIndex);
        }

        if (ci != null)
        {
            if (config.getChannel() != -1 && config.getChannel() != -100)
            {
                if (ci.connected || ci.connecting)
                {
                    if (ci.config.getListIndex() != config.getListIndex())
                    {
                        BaseApp.channelMap.get(winIndex).active = false;
                        BaseApp.channelMap.get(winIndex).disconnect(winIndex);
                    }
                    else
                    {
                        if (ci.paused)
                        {
                            Logger.info((winIndex + 1) + "窗口--------不需要重连", ci.config.getListIndex() + "不需要重连");
                            JVSUDT.JVC_SendData(winIndex + 1, (byte)112, new byte[0], 0);
                            ci.paused = false;
                        }
                        return result;
                    }
                }
            }
            else if ((ci.connected || ci.connecting) && (ci.connecting || ci.connected))
            {
                BaseApp.channelMap.get(winIndex).disconnect(winIndex);
            }
        }
        // When the phone's SSID starts with IPC-, the quotes are stripped and the text from index
        // 6 on is compared with the group name and number. A match points the config at a fixed
        // local address and port.
        if (BaseApp.phoneSsid != null && BaseApp.phoneSsid.startsWith("IPC-"))
        {
            String message = BaseApp.phoneSsid.replace("\"", "");
            String hotspotNumber = message.substring(6, message.length());
            if (hotspotNumber.equalsIgnoreCase(config.getGroupName() + config.getCsNumber()))
            {
                config.setIpAddr("10.10.0.1");
                config.setPort(9101);
            }
        }
        // The config records the column count and page that are current at connect time.
        config.setColumnCount(BaseApp.columnCount);
        config.setPageIndex(BaseApp.currentPageIndex);
        try
        {
            ChannelState channelTask = null;
            if (BaseApp.windowCount == BaseApp.split1)
            {
                ((RelativeLayout)videoViews.get(BaseApp.currentPageIndex)).getChildAt(winIndex);
                channelTask = new ChannelState(winIndex, config);
                channelTask.config = config;
            }
            else
            {
                ((GridView)(videoViews.get(BaseApp.currentPageIndex))).getChildAt(winIndex);
                channelTask = new ChannelState(winIndex, config);
                channelTask.config = config;
            }
            // The new state is stored as connecting and active before any native call, replacing
            // the old entry. Message 167 with the window in arg1 is then posted to the handler.
            channelTask.connecting = true;
            channelTask.active = true;
            BaseApp.channelMap.put(winIndex, channelTask);
            Logger.info("--------需要连接", winIndex + "窗口需要连接");
            Message msg = messageHandler.obtainMessage();
            msg.what = 167;
            msg.arg1 = winIndex;
            messageHandler.sendMessage(msg);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A loopback or empty remote address, or an available network, selects connect-by-number.
        // That path runs only for connType 1; any other type stores the task but makes no call
        // and returns false. Otherwise the connection goes by address, with -1 in place of the
        // number.
        if ("127.0.0.1".equals(config.getIpAddr()) || "".equals(config.getIpAddr()) || BaseApp.isMobileNetwork(this, false))
        {
            if (config.getConnType() == 1)
            {
                Logger.info("tags............2", "csNumber=" + config.getCsNumber()
                        + ",channel=" + config.getChannel());
                // Both connect paths hold JVSUDT.connectLock around the native call.
                synchronized (JVSUDT.connectLock)
                {
                    // Connect by number: the native channel is the window plus one, the address is
                    // empty and the group is upper-cased. result turns true once the call returns.
                    JVSUDT.JVC_Connect(winIndex + 1, config.getChannel(), "",
                            config.getPort(), config.getUser(), config.getPass(), config.getCsNumber(),
                            config.getGroupName().toUpperCase(), config.isLocalTry(), 1, true, 5);
                    Logger.info("clientSize", "connect----------------");
                    result = true;
                }

            }
        }
        else
        {
            Logger.info("tags ............1", ",windowIndex:"
                    + BaseApp.selectedWindow + ",info.getChannel():"
                    + config.getChannel() + ",info.getRemoteIp():"
                    + config.getIpAddr() + ",info.getPort():"
                    + config.getPort() + ",info.getUserName():"
                    + config.getUser() + ",info.getPasswd():"
                    + "******" + ",info.getGroup():"
                    + config.getGroupName() + ",info.isLocalTry():"
                    + config.isLocalTry() + ",JVConst.JVN_TRYTURN:" + 1);
            synchronized (JVSUDT.connectLock)
            {
                // Connect by address: -1 stands where the number would go, and the other arguments
                // follow the number path.
                JVSUDT.JVC_Connect(winIndex + 1, config.getChannel(),
                        config.getIpAddr(), config.getPort(), config.getUser(),
                        config.getPass(), -1, config.getGroupName().toUpperCase(),
                        config.isLocalTry(), 1, true, 5);
                result = true;
            }
        }

        return result;
    }

    /**
     * Starts shutdown. It sets isExiting, schedules RefreshTimerTask after a minute and shows a
     * non-cancelable progress dialog. It marks the single-window image for re-initialisation and
     * uploads a screenshot in single-window mode outside local mode. Then it starts a
     * DisconnectThread and resets currentSplit to defaultSplit.
     */
    public final void stopAndExit()
    {
        isExiting = true;
        exitTimer = new Timer();
        exitTimer.schedule(new RefreshTimerTask(this), 60000L);
        if (this == null || isFinishing())
        {

        }
        else
        {
            if (progressDialog == null)
                progressDialog = new ProgressDialog(this);
            String msg = getString(R.string.str_exiting_now);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(false);
        }
        // On a finishing activity no dialog is set up, but one left from an earlier call is still
        // shown.
        if (progressDialog != null)
            progressDialog.show();
        ScrollZoomImageView videoImage = null;
        if (BaseApp.windowCount == BaseApp.split1 && videoViews != null && videoViews.size() != 0 &&
                BaseApp.currentPageIndex < videoViews.size() &&
                ((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null)
        {
            videoImage = (ScrollZoomImageView)((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videoimage);
            if (videoImage != null)
            {
                videoImage.needsInit = true;
            }
        }
        // The screenshot is taken before DisconnectThread starts, while the window still has a
        // connected state and a live frame.
        if (!BaseApp.isLocalMode && BaseApp.windowCount == BaseApp.split1)
        {
            uploadScreenshot(BaseApp.selectedWindow);
        }
        DisconnectThread disconnectThread = new DisconnectThread(this);
        disconnectThread.start();
        BaseApp.currentSplit = BaseApp.defaultSplit;
    }
    /**
     * Acts only when the window has no state or an active one. It clears the listening flag and
     * the function highlight and resets the monitor button. It ends a running recording flag with
     * a toast and resets the record button. It then hides the seek bar and overlay and zeroes the
     * playback counters. Unlike stopAllPlayback, it makes no native stop call.
     */
    public final void resetControls(int windowIndex)
    {
        Logger.debug("beforeRemote1-------", windowIndex + "");

        Drawable monitorDrawable = getResources().getDrawable(R.drawable.voice_monitor_1);
        Drawable recordDrawable = getResources().getDrawable(R.drawable.video_record_1);
        ChannelState si = BaseApp.channelMap.get(windowIndex);

        if (si == null || si.active)
        {
            if (BaseApp.isListening)
            {
                BaseApp.isListening = false;
                functionAdapter.selectedIndex = -1;
                functionAdapter.notifyDataSetChanged();
                audioMonitorButton.setCompoundDrawablesWithIntrinsicBounds(null,
                        monitorDrawable, null, null);
            }
            if (si != null && si.playbackActive)
            {
                si.playbackActive = false;
                showToast(getResources().getString(R.string.str_stop_record) + BaseApp.sdcardPath
                        + getResources().getString(R.string.str_video_path));
                videoTapeButton.setTextColor(getResources().getColor(R.color.functionbtncolor1));
                videoTapeButton
                        .setBackgroundDrawable(getResources().getDrawable(
                                R.drawable.function_btn_bg_1));
                videoTapeButton.setCompoundDrawablesWithIntrinsicBounds(
                        recordDrawable, null, null, null);
            }
            if (si != null)
            {
                currentMenuText.setText(R.string.str_video_play);
                playbackSeekBar.setVisibility(8);
                videoTransLayout.setVisibility(8);
                si.totalFrames = 0;
                playbackSeekBar.setProgress(0);
                si.playPosition = 0;
            }
        }
    }
    /**
     * Leaves remote playback for live video in the current window, and the order of steps matters.
     * First the playback state is reset and the play session counter is incremented, then 54 is
     * sent. The decoder is closed only after the running decode ends, and is reopened at the same
     * size. After half a second, 112 is sent and PLAY_FLAG is reset. The window's map entry and
     * BaseApp.deviceList must both be non-null here, since both are dereferenced.
     */
    public final void changeChannelPlay()
    {
        int windowIndex = 0;
        // The window is picked as in the other current-window lookups: single-window mode uses the
        // point modulo columnCount, grid mode the selected cell.
        if (BaseApp.windowCount == BaseApp.split1)
        {
            windowIndex = pointListIndex % BaseApp.columnCount;
        }
        else
        {
            windowIndex = BaseApp.selectedWindow;
        }
        ChannelState ci = BaseApp.channelMap.get(windowIndex);
        if (BaseApp.deviceList != null)
        {
            BaseApp.deviceList.clear();
        }
        ci.waitingKeyFrame = false;
        ci.keyFrameSent = false;
        ci.frameCount = 0;
        // The open counter goes up by one and the decoder is flagged open before the native
        // command is sent.
        ci.setOpenCount(1 + ci.getOpenCount());
        ci.decoderOpen = true;
        playbackSeekBar.setVisibility(8);
        videoTransLayout.setVisibility(8);
        ci.totalFrames = 0;
        playbackSeekBar.setProgress(0);
        ci.playPosition = 0;
        ci.playWidth = 0;
        ci.playHeight = 0;
        JVSUDT.JVC_SendData(windowIndex + 1, (byte) 54, new byte[0], 0);
        // wait until the running decode finishes
        while (ci.decoding)
        {

        }
        // The decoder family follows useDecoder5. The two libraries take their arguments in
        // different orders: JVS1 takes size then window, JVS5 takes window then size.
        if (!ci.useDecoder5)
        {
            JVS1.JVD04_DecodeClose(windowIndex);
            JVS1.JVD04_DecodeOpen(ci.width, ci.height, windowIndex);
            ci.decoderOpen = true;
        }
        else
        {
            JVS5.JVD05_DecodeClose(windowIndex);
            JVS5.JVD05_DecodeOpen(windowIndex, ci.width, ci.height);
            Logger.debug("tags", "run channge play");
            ci.decoderOpen = true;
        }

        try
        {
            // The half-second pause blocks the calling thread between reopening the decoder and
            // sending 112.
            Thread.sleep(500L);
        }
        catch (Exception e)
        {
        }
        JVSUDT.JVC_SendData(windowIndex + 1, (byte) 112, new byte[0], 0);
        JVSUDT.PLAY_FLAG = 0;
        currentMenuText.setText(R.string.str_video_play);
        videoTransLayout.setVisibility(8);
        BaseApp.deviceList.clear();
        BaseApp.deviceList = null;
        Logger.debug("tags", "back to video");
    }

    /**
     * Saves the current window's frame as a JPEG at quality 100, named by the current time in
     * milliseconds, then plays aaa.wav from the assets, and returns true. Returns false when the
     * window shows no frame or the file can't be opened. Only FileNotFoundException is caught;
     * other runtime failures reach the caller.
     */
    public final boolean captureScreen()
    {

        Bitmap bitmap;
        BufferedOutputStream bufferedoutputstream;
        ScrollZoomImageView imageView;
        int captureWindowIndex;

        bufferedoutputstream = null;
        bitmap = null;

        // Single-window pages hold their item at child 0, and grid pages use the selected cell.
        if (BaseApp.windowCount == BaseApp.split1)
        {
            captureWindowIndex = 0;
        }
        else
        {
            captureWindowIndex = BaseApp.selectedWindow;
        }

        try
        {
            if (BaseApp.windowCount == BaseApp.split1)
            {
                if (videoViews != null && videoViews.size() != 0 &&
                        BaseApp.currentPageIndex < videoViews.size() &&
                        videoViews.get(BaseApp.currentPageIndex) != null &&
                        ((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) != null)
                {
                    imageView = (ScrollZoomImageView)((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(0).findViewById(R.id.videoimage);
                }
                else
                {
                    imageView = null;
                }
            }
            else if (videoViews != null && videoViews.size() != 0 &&
                    BaseApp.currentPageIndex < videoViews.size() &&
                    videoViews.get(BaseApp.currentPageIndex) != null &&
                    ((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(captureWindowIndex) != null)
            {
                imageView = (ScrollZoomImageView)((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(captureWindowIndex).findViewById(R.id.videoimage);
            }
            else
            {
                imageView = null;
            }

            if (imageView == null)
            {
                return false;
            }

            // The drawable is null until the window's first frame; a set one is a BitmapDrawable,
            // whose bitmap may be null.
            if (imageView.getDrawable() != null)
                bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            if (bitmap == null || bitmap.isRecycled() || -1 == bitmap.getHeight() || -1 == bitmap.getWidth())
            {
                Logger.debug("tags", "bitmap have recycled");
                return false;
            }
            Logger.debug("抓拍图片宽高", bitmap.getWidth() + ".." + bitmap.getHeight());

            String fileName = System.currentTimeMillis() + ".jpg";
            File dir = new File(BaseApp.sdcardPath+ getResources().getString(R.string.str_capture_path));
            // mkdir creates only the last directory level. If a parent is missing, opening the
            // file below throws FileNotFoundException and the method returns false.
            if (!dir.isDirectory())
            {
                dir.mkdir();
            }
            String name = BaseApp.sdcardPath
                    + getResources().getString(R.string.str_capture_path)
                    + fileName;
            bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(new File(name)));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                    bufferedoutputstream);

            // A failing sound only prints its error; the capture still counts as done.
            try
            {
                AssetFileDescriptor assetfiledescriptor = assetManager.openFd("aaa.wav");
                mediaPlayer.reset();
                mediaPlayer.setDataSource(assetfiledescriptor.getFileDescriptor(),
                        assetfiledescriptor.getStartOffset(),
                        assetfiledescriptor.getLength());
                assetfiledescriptor.close();
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
            return true;
        }
        catch (FileNotFoundException e2)
        {
            e2.printStackTrace();
        }
        finally
        {
            // This finally block also runs after return true, so the JPEG is flushed and closed
            // before the caller gets the result.
            if (bufferedoutputstream != null)
            {
                try
                {
                    bufferedoutputstream.flush();
                    bufferedoutputstream.close();
                }
                catch (Exception e3)
                {
                    e3.printStackTrace();
                }
            }
        }
        return false;
    }

    // stop all playback at every window of device
    public final void stopAllPlayback()
    {
        // Works on the current window: single-window mode uses the point modulo columnCount, grid
        // mode the selected cell. Only a window with no state or an active state is handled, and
        // only a connected one has its features stopped. The function highlight is cleared in that
        // case too. The whole body sits in one try, so any exception ends it silently.
        try
        {
            functionAdapter.selectedIndex = -1;
            Drawable monitorDrawable = getResources().getDrawable(R.drawable.voice_monitor_1);
            Drawable recordDrawable = getResources().getDrawable(R.drawable.video_record_1);
            int windowIndex = 0;
            if (BaseApp.windowCount == BaseApp.split1)
            {
                windowIndex = pointListIndex % BaseApp.columnCount;
            }
            else
            {
                windowIndex = BaseApp.selectedWindow;
            }

            ChannelState si = BaseApp.channelMap.get(windowIndex);
            if (si == null || si.active)
            {
                if (si != null && si.connected)
                {
                    if (BaseApp.isTalking)
                    {
                        Logger.debug("tags", "run VOICE_CALL_FLAG stop");
                        BaseApp.isTalking = false;
                        // Talk is stopped with command 67 to the window. The playback track and
                        // the recorder are halted and the button goes back to its idle look.
                        JVSUDT.JVC_SendData(windowIndex + 1, (byte)67, new byte[0], 0);
                        if (BaseApp.talkPlayer.track != null)
                            BaseApp.talkPlayer.track.stop();
                        if (JVSUDT.audioRecorder != null)
                            JVSUDT.audioRecorder.stopRecording();
                        voiceCallButton.setTextColor(getResources().getColor(R.color.functionbtncolor1));
                        voiceCallButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.function_btn_bg_1));
                        Drawable voicecallDrawable = getResources().getDrawable(R.drawable.voice_call_1);
                        voiceCallButton.setCompoundDrawablesWithIntrinsicBounds(voicecallDrawable, null, null, null);
                    }
                    if (BaseApp.isListening)
                    {
                        BaseApp.isListening = false;
                        if (BaseApp.listenPlayer.track != null)
                            BaseApp.listenPlayer.track.stop();
                        audioMonitorButton.setCompoundDrawablesWithIntrinsicBounds(null, monitorDrawable, null, null);
                        // Windows whose state has cardDecode set also get JAD_D2(0) when listening
                        // stops.
                        if (si.cardDecode)
                            JVS1.JAD_D2(0);
                    }
                    // An open PTZ panel is closed and the function panel comes back; large screens
                    // also get the function list back.
                    if (ytLayout.getVisibility() == 0)
                    {
                        if (BaseApp.isLargeScreen)
                        {
                            playFunctionList.setVisibility(0);
                        }
                        playFunctionLayout.setVisibility(0);
                        ytLayout.setVisibility(8);
                    }
                    // Recording is stopped with JP_P2(0), and a toast names the storage path.
                    if (si.playbackActive)
                    {
                        si.playbackActive = false;
                        JVS1.JP_P2(0);
                        showToast(getResources().getString(R.string.str_stop_record) + BaseApp.sdcardPath + getResources().getString(R.string.str_video_path));
                        videoTapeButton.setTextColor(getResources().getColor(R.color.functionbtncolor1));
                        videoTapeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.function_btn_bg_1));
                        videoTapeButton.setCompoundDrawablesWithIntrinsicBounds(recordDrawable, null, null, null);
                        Logger.debug("tags", "run isPkt stop");
                    }
                }
                functionAdapter.notifyDataSetChanged();
            }
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Result 158 returns a new selection, and its target window previousCell is the cell selected before
     * selectedWindow is recomputed below. Result 159 reconnects the current window only if it has a
     * state that is not connected. Result 114 shows the seek bar when the playback length is
     * positive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        int previousCell = 0;
        try
        {
            switch (resultCode)
            {
                case 158:
                    previousCell = BaseApp.selectedWindow;
                    stopAllPlayback();
                    if (data != null)
                    {
                        // Missing extras fall back to device 0 and point 0; computePointIndex then
                        // gives the new pointListIndex.
                        deviceIndex = data.getIntExtra("DeviceIndex", 0);
                        pointIndex = data.getIntExtra("PointIndex", 0);
                        computePointIndex();
                        Logger.info("返回到播放界面deviceIndex---", deviceIndex + "");
                        Logger.info("返回到播放界面pointIndex---", pointIndex + "");
                        Logger.info("返回到播放界面pointListIndex---", pointListIndex + "");
                        BaseApp.selectedWindow = pointListIndex % BaseApp.columnCount;
                        if (BaseApp.windowCount == BaseApp.split1)
                        {
                            BaseApp.currentPageIndex = pointListIndex;
                            // In single-window mode the pager jumps to the chosen point's page,
                            // and the flag is raised just before that jump.
                            pageChangeHandled = true;

                            viewPager.setCurrentItem(BaseApp.currentPageIndex);

                            // The loop runs windowCount times, which is once in single-window
                            // mode; that pass gives the page's item the unselected background.
                            for (int i = 0; i < BaseApp.windowCount; i++)
                            {
                                RelativeLayout bgLayout = null;
                                if (BaseApp.windowCount == BaseApp.split1)
                                {
                                    if (videoViews == null || videoViews.size() == 0 || ((RelativeLayout)videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) == null)
                                    {
                                        continue;
                                    }
                                    bgLayout = (RelativeLayout)(((RelativeLayout)videoViews.get(BaseApp.currentPageIndex)).getChildAt(0)).findViewById(R.id.videobg);
                                    bgLayout.setBackgroundColor(getResources().getColor(
                                            R.color.videounselect));
                                }
                                else
                                {
                                    if (videoViews == null || videoViews.size() == 0 || ((RelativeLayout)videoViews.get(BaseApp.currentPageIndex)).getChildAt(0) == null)
                                    {
                                        continue;
                                    }
                                    bgLayout = (RelativeLayout)((GridView)videoViews.get(BaseApp.currentPageIndex)).getChildAt(i).findViewById(R.id.videobg);
                                    if (BaseApp.selectedWindow == i)
                                    {
                                        bgLayout.setBackgroundColor(getResources().getColor(
                                                R.color.videoselect));
                                    }
                                    else
                                    {
                                        bgLayout.setBackgroundColor(getResources().getColor(
                                                R.color.videounselect));
                                    }
                                }
                            }
                            // The current page's config list goes to connectAllDevices, which
                            // pauses other windows and then searches or connects.
                            connectAllDevices((ArrayList)windowViewsMap.get(Integer.valueOf(BaseApp.currentPageIndex)));
                        }
                        else
                        {
                            // In grid mode the chosen point is connected into the cell that was
                            // selected before selectedWindow was recomputed.
                            ChannelConfig config = (ChannelConfig)pointList.get(pointListIndex);
                            connectDevice(config, previousCell);
                        }
                    }
                    return;
                case 159:
                {
                    // reconnect the current window if it is not connected
                    int windowIndex = 0;
                    if (BaseApp.windowCount == BaseApp.split1)
                    {
                        windowIndex = pointListIndex % BaseApp.columnCount;
                    }
                    else
                    {
                        windowIndex = BaseApp.selectedWindow;
                    }

                    ChannelState si = BaseApp.channelMap.get(windowIndex);
                    if (si != null && !si.connected)
                    {
                        ChannelConfig config = (ChannelConfig) pointList.get(pointListIndex);
                        // The reconnect targets the point modulo columnCount, which matches the
                        // looked-up window only in single-window mode.
                        connectDevice(config, pointListIndex % BaseApp.columnCount);
                    }

                    Logger.debug("tags", "9999999999");
                }
                return;
                case 114:
                    try {
                        int windowIndex = BaseApp.selectedWindow;
                        ChannelState si = BaseApp.channelMap.get(windowIndex);
                        // A missing state throws here, and the inner catch below logs it and
                        // leaves the bar hidden.
                        if (si.totalFrames > 0) {
                            playbackSeekBar.setVisibility(0);
                            videoTransLayout.setVisibility(0);
                            playbackSeekBar.setMax(si.totalFrames);
                            si.seekEnabled = true;
                        }
                    } catch (Exception e2) {
                         e2.printStackTrace();
                        Logger.debug("tags", e2.getMessage() + "");
                    }
                    break;
            }
        }
        catch (Exception e1)
        {
             e1.printStackTrace();
            Logger.debug("tags", e1.getMessage() + "");
        }
    }

    /**
     * Hides the help pager and split popup and reads the new screen size. It resizes the pager and
     * overlay for the orientation, then resizes each live window's image and rescales its current
     * frame. Unless the screen is exiting, it finally hands the current page to a
     * PageConnectThread. Any exception ends the method silently.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (helpPager.getVisibility() == 0)
        {
            helpPager.setVisibility(8);
        }
        if (indicatorLayout.getVisibility() == 0)
        {
            indicatorLayout.setVisibility(8);
        }
        long startTime = System.currentTimeMillis();
        if (popupWindow != null && popupWindow.isShowing())
        {
            splitAdapter.notifyDataSetChanged();
            popupWindow.dismiss();
        }

        try
        {
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            BaseApp.screenWidth = displayMetrics.widthPixels;
            BaseApp.screenHeight = displayMetrics.heightPixels;
            configChanged = true;

            if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation)
            {
                topBar.setVisibility(0);
                footBar.setVisibility(0);
                mainFunctionLayout.setVisibility(0);
                topLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(BaseApp.screenWidth * 0.75F));
                itemLayoutParams = new RelativeLayout.LayoutParams((int)(BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount)), (int)(BaseApp.screenWidth * 0.75F / Math.sqrt(BaseApp.windowCount)));
                viewPager.setLayoutParams(topLayoutParams);
                videoTransLayout.setLayoutParams(topLayoutParams);

            }
            else
            {
                topBar.setVisibility(8);
                footBar.setVisibility(8);
                mainFunctionLayout.setVisibility(8);
                fullLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                gridLayoutParams = new RelativeLayout.LayoutParams((int)(BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount)),(int)(BaseApp.screenHeight/Math.sqrt(BaseApp.windowCount)));
                viewPager.setLayoutParams(fullLayoutParams);
                videoTransLayout.setLayoutParams(fullLayoutParams);
            }

            //change each window width and height
            int width = 0;
            int height = 0;
            if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation)
            {
                // Portrait cells are the width over the square root of windowCount by three
                // quarters of that; a 720-wide screen at a split of 4 gives 360 by 270.
                width = (int)(BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount));
                height = (int)(BaseApp.screenWidth * 0.75F / Math.sqrt(BaseApp.windowCount));
            }
            else
            {
                width = (int)(BaseApp.screenWidth / Math.sqrt(BaseApp.windowCount));
                height = (int)(BaseApp.screenHeight / Math.sqrt(BaseApp.windowCount));
            }
            // Windows 0 to columnCount minus 1 are visited, but in single-window mode each of them
            // maps to child 0 of the current page.
            for (int i = 0; i < BaseApp.columnCount; i++)
            {
                int childIndex = 0;
                RelativeLayout videoLayout = null;
                RelativeLayout bgLayout = null;
                if (BaseApp.windowCount == BaseApp.split1)
                    childIndex = 0;
                else
                    childIndex = i;
                ChannelState ci = BaseApp.channelMap.get(i);

                if (ci != null && (ci.connected || ci.connecting))
                {
                    ScrollZoomImageView videoImage = null;
                    if (videoViews != null && videoViews.size() != 0 &&
                            BaseApp.currentPageIndex < videoViews.size() &&
                            videoViews.get(BaseApp.currentPageIndex) != null)
                        videoImage = (ScrollZoomImageView)((ViewGroup)videoViews.get(BaseApp.currentPageIndex)).getChildAt(childIndex).findViewById(R.id.videoimage);
                    if (videoImage != null)
                    {
                        if (Configuration.ORIENTATION_PORTRAIT == configuration.orientation)
                        {
                            if (BaseApp.windowCount == BaseApp.split1)
                            {
                                videoImage.setLayoutParams(topLayoutParams);
                                videoLayout = (RelativeLayout)videoViews.get(BaseApp.currentPageIndex);
                                bgLayout = (RelativeLayout)videoLayout.getChildAt(childIndex).findViewById(R.id.videobg);
                                if (bgLayout != null)
                                {
                                    bgLayout.setLayoutParams(topLayoutParams);
                                    bgLayout.setBackgroundColor(getResources().getColor(R.color.videounselect));
                                }
                            }
                        }
                        else if (BaseApp.windowCount == BaseApp.split1)
                        {
                            videoImage.setLayoutParams(fullLayoutParams);
                            videoLayout = (RelativeLayout)videoViews.get(BaseApp.currentPageIndex);
                            bgLayout = (RelativeLayout)videoLayout.getChildAt(childIndex).findViewById(R.id.videobg);
                            if (bgLayout != null)
                            {
                                bgLayout.setLayoutParams(fullLayoutParams);
                                bgLayout.setBackgroundColor(getResources().getColor(R.color.videounselect));
                            }
                        }
                        videoImage.viewHeight = height;
                        videoImage.viewWidth = width;
                        // The current frame is rescaled to the new size so the window fills at
                        // once rather than waiting for the next frame.
                        Bitmap bitmap = ((BitmapDrawable)videoImage.getDrawable()).getBitmap();
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                        if (scaledBitmap != null)
                            videoImage.setImageBitmap(scaledBitmap);
                    }
                }
            }
            // The current page's list is handed to a PageConnectThread unless the screen is
            // exiting.
            if (!isExiting)
            {
                ArrayList channelList = (ArrayList)windowViewsMap.get(BaseApp.currentPageIndex);
                PageConnectThread reconnectThread = new PageConnectThread(this, channelList);
                reconnectThread.start();
            }
            System.gc();
            long endTime = System.currentTimeMillis();
            Logger.debug("横竖屏时间", endTime - startTime + "");
        }
        catch (Exception e2)
        {
        }
    }
    /**
     * Order matters here. Window flags come before the layout, and prefs, a fresh channelMap and
     * the instance are set up next. Then come the location lookup, one-time SDK setup and audio.
     * The intent extras then drive the device list, pointList, the views and the first connect. A
     * failure in the intent-driven part is printed and leaves the screen partly built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Registering here lets onUserLeaveHint finish every listed activity; onDestroy removes
        // this one again.
        AccountUtils.activities.add(this);
        // The title bar is removed before
        // setContentView, since Android rejects requestWindowFeature once content has been added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.play_layout);
        prefs = getSharedPreferences("JVCONFIG", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // A fresh map drops any window states from an earlier screen.
        BaseApp.channelMap = new HashMap();
        instance = this;
        JVSUDT.PLAY_FLAG = 0;

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        BaseApp.screenWidth = displayMetrics.widthPixels;
        BaseApp.screenHeight = displayMetrics.heightPixels;
        // isLargeScreen is set for screens strictly larger than 800 by 480 in either orientation: 1280
        // by 720 qualifies, 800 by 480 does not. It is only ever set true here. It selects the
        // function list over the function panel.
        if(displayMetrics.heightPixels > 800 && displayMetrics.widthPixels > 480
                || displayMetrics.heightPixels > 480 && displayMetrics.widthPixels > 800 ){
            BaseApp.isLargeScreen = true;
        }
        layoutInflater = (LayoutInflater)getSystemService("layout_inflater");

        // get latitude and longitude
        try
        {
            // The GPS last known fix is tried first. If that leaves 0,0, the network provider is
            // asked, and a listener is registered for updates every 1000 ms until onDestroy.
            LocationManager manager = (LocationManager)getSystemService("location");
            if (manager != null)
            {
                if (manager.isProviderEnabled("gps"))
                {
                    Location location = manager.getLastKnownLocation("gps");
                    if (location != null)
                    {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            }
            if (0.0D == latitude && 0.0D == longitude && manager.isProviderEnabled("network"))
            {
                locationListener = new PlayLocationListener(this);
                manager.requestLocationUpdates("network", 1000L, 0.0F, locationListener);
                Location location = manager.getLastKnownLocation("network");
                if (location != null)
                {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }
        }
        catch ( Exception exception)
        {
            exception.printStackTrace();
        }

        // The screen always opens in single-window mode; switchWindowCount later derives
        // columnCount and pages from this.
        BaseApp.windowCount = BaseApp.split1;
        messageHandler = new PlayMessageHandler(this);
        BaseApp.isListening = false;
        BaseApp.listenPlayer = new AudioPlayer(messageHandler);
        BaseApp.talkPlayer = new AudioPlayer(messageHandler);
        // sdkReady makes the native setup run once per process. The callbacks are registered by
        // method name on the JVSUDT class. If JVC_InitSDK fails, the flag stays false and the next
        // onCreate tries again.
        if (!BaseApp.sdkReady)
        {
            if (JVSUDT.JVC_InitSDK(9200))
            {
                JVSUDT.JVC_RegisterCallBack("android/test/JVSUDT",
                        "ConnectChange", "NormalData", "CheckResult",
                        "ChatData", "TextData", "DownLoad", "PlayData",
                        "m_pfLANSData", "m_pfLANTData", BaseApp.sdcardPath + "/");
                BaseApp.markSdkReady();
                JVSUDT.JVC_EnableHelp(true, 3);
            }
        }
        audioManager = (AudioManager)getSystemService("audio");
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // With a maximum of 15, halfVolume is 7 and sixthVolume is 2.
        halfVolume = maxVolume / 2;
        sixthVolume = maxVolume / 6;

        mediaPlayer = new MediaPlayer();
        assetManager = getAssets();
        // The volume starts at half.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, halfVolume, AudioManager.FLAG_PLAY_SOUND);
        Intent intent = getIntent();

        try
        {
            if (intent != null)
            {
                // PlayTag defaults to 1, which matches none of the modes checked in this class.
                BaseApp.playMode = intent.getIntExtra("PlayTag", 1);
                if (BaseApp.playMode == 163)
                {
                    // 观看模式,默认单个播放，多个播放
                    moreVideoMode = prefs.getBoolean("MoreVideoMode", false);
                }
                else
                {
                    moreVideoMode = false;
                }
                Logger.info("观看模式", moreVideoMode + "");
                deviceIndex = intent.getIntExtra("DeviceIndex", 0);
                currentDeviceIndex = deviceIndex;
                pointIndex = intent.getIntExtra("PointIndex", 0);
                // buildDeviceList must run first, because it remaps deviceIndex into playDevices,
                // which computePointIndex then walks.
                buildDeviceList();
                computePointIndex();
                if (BaseApp.playDevices != null
                        && BaseApp.playDevices.size() != 0
                        && deviceIndex < BaseApp.playDevices.size())
                {
                    currentDevice = (DeviceInfo) BaseApp.playDevices
                            .get(deviceIndex);
                }
                if (moreVideoMode)
                {
                    // Configs are numbered by their position across all devices: devices with 4
                    // and 2 channels give list indices 0 to 5.
                    for (int i = 0; i < BaseApp.playDevices.size(); i++)
                    {
                        DeviceInfo device = (DeviceInfo) BaseApp.playDevices
                                .get(i);
                        if (device != null && device.channels != null)
                        {
                            pointInfo = device.toRecord();
                            for (int j = 0; j < device.channels
                                    .size(); j++)
                            {
                                ChannelConfig config = (ChannelConfig) pointInfo
                                        .clone();
                                config.setChannel(((ChannelInfo) device.channels
                                        .get(j)).channelNo);
                                config.setListIndex(pointList.size());
                                pointList.add(config);
                            }
                        }
                    }
                }
                else
                {
                    pointInfo = currentDevice.toRecord();
                    if (currentDevice != null
                            && currentDevice.channels != null)
                    {
                        for (int i = 0; i < currentDevice.channels
                                .size(); i++)
                        {
                            ChannelConfig config = (ChannelConfig) pointInfo
                                    .clone();
                            config.setChannel(((ChannelInfo) currentDevice.channels.get(i)).channelNo);
                            config.setListIndex(i);
                            pointList.add(config);
                        }
                    }
                }
                // Point 6 with 4 columns selects window 2.
                BaseApp.selectedWindow = pointListIndex % BaseApp.columnCount;
                Logger.debug("tags", "selectWindow index " + BaseApp.selectedWindow);

                helpPager = (ViewPager) findViewById(R.id.helppager);
                indicatorLayout = (LinearLayout) findViewById(R.id.indicatorlayout);
                configuration = getResources().getConfiguration();
                topBar = (LinearLayout) findViewById(R.id.top_bar);
                footBar = (LinearLayout) findViewById(R.id.footbar);
                backButton = (Button) findViewById(R.id.back);
                splitButton = (Button) findViewById(R.id.add_device);
                splitButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.screen_down_icon));
                currentMenuText = (TextView) findViewById(R.id.currentmenu);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.currentmenu);
                splitButton.setLayoutParams(lp);
                playbackSeekBar = (SeekBar) findViewById(R.id.playback_seekback);
                videoTransLayout = (RelativeLayout) findViewById(R.id.video_trans_layout);
                // The split button appears only when there are at least defaultSplit points to
                // fill a grid.
                if (pointList == null || pointList.size() < BaseApp.defaultSplit)
                    splitButton.setVisibility(8);
                else
                {
                    splitButton.setVisibility(0);
                    updateSplitChoices();
                    splitButton.setOnClickListener(clickListener);
                    currentMenuText.setOnClickListener(clickListener);
                }

                if (JVSUDT.PLAY_FLAG == 0)
                {
                    if (pointList == null || pointList.size() < BaseApp.defaultSplit)
                    {
                        splitButton.setVisibility(8);
                    }
                    else
                    {
                        splitButton.setVisibility(0);
                        updateSplitChoices();
                        splitButton.setOnClickListener(clickListener);
                        currentMenuText.setOnClickListener(clickListener);
                    }
                    currentMenuText.setText(R.string.str_video_play);
                }
                else if (JVSUDT.PLAY_FLAG == 1)
                {
                    splitButton.setVisibility(8);
                    currentMenuText.setText(R.string.str_remote_playback);
                }
                viewPager = (MyViewPager) findViewById(R.id.viewpager);
                audioMonitorButton = (Button) findViewById(R.id.audio_monitor);
                ytOperateButton = (Button) findViewById(R.id.yt_operate);
                remotePlaybackButton = (Button) findViewById(R.id.remote_playback);
                ytLayout = (LinearLayout) findViewById(R.id.yt_layout);
                playFunctionLayout = (LinearLayout) findViewById(R.id.play_function_layout);
                mainFunctionLayout = (RelativeLayout) findViewById(R.id.mainfunction);
                playFunctionList = (ListView) findViewById(R.id.play_function_list_layout);
                functionAdapter = new FunctionListAdapter(this);
                functionNames.add(getResources().getString(R.string.str_audio_monitor));
                functionNames.add(getResources().getString(R.string.str_yt_operate));
                functionNames.add(getResources().getString(R.string.str_remote_playback));
                functionAdapter.setItems(functionNames);
                playFunctionList.setAdapter(functionAdapter);
                playFunctionList.setOnItemClickListener(itemClickListener);
                // Large screens use the function list; others use the button panel.
                if (BaseApp.isLargeScreen)
                {
                    playFunctionList.setVisibility(0);
                    playFunctionLayout.setVisibility(8);
                }
                else
                {
                    playFunctionList.setVisibility(8);
                    playFunctionLayout.setVisibility(0);
                }
                autoImage = (ImageView) ytLayout.findViewById(R.id.autoimage);
                zoomInImage = (ImageView) ytLayout
                        .findViewById(R.id.zoomin);
                zoomOutImage = (ImageView) ytLayout
                        .findViewById(R.id.zoomout);
                scaleSmallImage = (ImageView) ytLayout
                        .findViewById(R.id.scaleSmallImage);
                scaleAddImage = (ImageView) ytLayout
                        .findViewById(R.id.scaleAddImage);
                upArrowImage = (ImageView) ytLayout
                        .findViewById(R.id.upArrow);
                downArrowImage = (ImageView) ytLayout
                        .findViewById(R.id.downArrow);
                leftArrowImage = (ImageView) ytLayout
                        .findViewById(R.id.leftArrow);
                rightArrowImage = (ImageView) ytLayout
                        .findViewById(R.id.rightArrow);
                playbackSeekBar
                        .setOnSeekBarChangeListener(new ProgressSeekBarListener(
                                this));
                videoTransLayout.setOnClickListener(clickListener);
                // Clicks on the PTZ images are given no-op listeners, and the touch listeners
                // below handle the controls.
                autoImage.setOnClickListener(new NoopClickListener(this));

                zoomInImage
                        .setOnClickListener(new NoopClickListener(this));

                zoomOutImage
                        .setOnClickListener(new NoopClickListener(this));

                scaleSmallImage
                        .setOnClickListener(new NoopClickListener(this));

                scaleAddImage
                        .setOnClickListener(new NoopClickListener(this));

                upArrowImage
                        .setOnClickListener(new NoopClickListener(this));

                downArrowImage
                        .setOnClickListener(new NoopClickListener(this));

                leftArrowImage
                        .setOnClickListener(new NoopClickListener(this));

                rightArrowImage
                        .setOnClickListener(new NoopClickListener(this));

                autoImage.setOnTouchListener(new PtzTouchListener(this));

                zoomInImage.setOnTouchListener(new PtzTouchListener(this));

                zoomOutImage.setOnTouchListener(new PtzTouchListener(this));

                scaleSmallImage.setOnTouchListener(new PtzTouchListener(this));

                scaleAddImage.setOnTouchListener(new PtzTouchListener(this));

                upArrowImage.setOnTouchListener(new PtzTouchListener(this));

                downArrowImage.setOnTouchListener(new PtzTouchListener(this));

                leftArrowImage.setOnTouchListener(new PtzTouchListener(this));

                rightArrowImage.setOnTouchListener(new PtzTouchListener(this));

                captureButton = (Button) findViewById(R.id.capture);
                voiceCallButton = (Button) findViewById(R.id.voicecall);
                videoTapeButton = (Button) findViewById(R.id.videotape);
                moreFeaturesButton = (Button) findViewById(R.id.more_features);
                // Button text is 12 units for Chinese and 8 for any other language.
                if ((Locale.getDefault().getLanguage())

                        .equalsIgnoreCase("zh"))

                {

                    captureButton.setTextSize(12F);

                    voiceCallButton.setTextSize(12F);

                    videoTapeButton.setTextSize(12F);

                    moreFeaturesButton.setTextSize(12F);

                }
                else
                {

                    captureButton.setTextSize(8F);

                    voiceCallButton.setTextSize(8F);

                    videoTapeButton.setTextSize(8F);

                    moreFeaturesButton.setTextSize(8F);

                }

                backButton.setOnClickListener(clickListener);

                captureButton.setOnClickListener(clickListener);

                voiceCallButton.setOnClickListener(clickListener);

                videoTapeButton.setOnClickListener(clickListener);

                moreFeaturesButton.setOnClickListener(clickListener);

                audioMonitorButton.setOnClickListener(clickListener);

                ytOperateButton.setOnClickListener(clickListener);

                remotePlaybackButton.setOnClickListener(clickListener);

                // split mode
                switchWindowCount(BaseApp.windowCount,BaseApp.windowCount);

                // The first connection goes into window pointListIndex modulo columnCount, which
                // is set to 4 by the switchWindowCount call above.
                int winIndex = pointListIndex % BaseApp.columnCount;
                ChannelConfig config = (ChannelConfig) pointList.get(pointListIndex);
                connectDevice(config, winIndex);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The listed cleanup runs only when the activity is finishing. Removing the location listener
     * and releasing the media player happen on every destroy.
     */
    @Override
    protected void onDestroy()
    {
        // Cleanup runs when the screen is finishing.
        if (this == null || !isFinishing())
        {

        }
        else
        {
            if (progressDialog != null && progressDialog.isShowing())
            {
                dismissDialog(progressDialog);
                isExiting = false;
            }
            if (exitTimer != null)
            {
                exitTimer.cancel();
                exitTimer = null;
            }
            if (popupWindow != null && popupWindow.isShowing())
            {
                popupWindow.dismiss();
            }
            if (BaseApp.playDevices != null)
                BaseApp.playDevices.clear();
            BaseApp.currentSplit = BaseApp.defaultSplit;
            Logger.debug("tags", "jvplay ondestroy");
            JVSUDT.PLAY_FLAG = 0;
            if (videoViews != null)
            {
                videoViews.clear();
                videoViews = null;
            }
            if (currentDevice != null)
            {
                currentDevice = null;
            }
            if (functionNames != null)
            {
                functionNames = null;
            }
            if (pointList != null && pointList.size() > 0)
            {
                pointList.clear();
                pointList = null;
            }
            if (AccountUtils.activities != null && AccountUtils.activities.size() != 0)
            {
                AccountUtils.activities.remove(this);
            }
        }
        if (locationListener != null)
        {
            ((LocationManager)getSystemService("location")).removeUpdates(locationListener);
        }
        // The player was created in onCreate, so releasing it here pairs with that creation.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Back is handled here and returns true; other keys go to super. An open PTZ panel is closed
     * first, with ptzControl(25, true) sent if PTZ was active. Otherwise live mode stops playback
     * and exits. Remote playback stops any recording, returns to live video through
     * changeChannelPlay and brings back the split button when there are enough points.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            ChannelState si =null;
            if (BaseApp.windowCount == BaseApp.split1)
            {
                // channelMap holds only the windows connected so far (window 2 may be its one
                // key), so the window is looked up, not compared with the map's size.
                if (BaseApp.channelMap != null)
                    si = BaseApp.channelMap
                            .get(pointListIndex % BaseApp.columnCount);
            }
            else
            {
                if (BaseApp.channelMap != null)
                    si = BaseApp.channelMap
                            .get(BaseApp.selectedWindow);
            }
            if (ytLayout.getVisibility() == 0)
            {
                if (si != null)
                {
                    if (si.connected && si.ptzActive)
                    {
                        si.ptzControl(25, true);
                        si.ptzActive = false;
                    }
                }
                if (BaseApp.isLargeScreen)
                {
                    playFunctionList.setVisibility(0);
                }

                playFunctionLayout.setVisibility(0);
                ytLayout.setVisibility(8);
            }
            else if (JVSUDT.PLAY_FLAG == 0)
            {
                stopAllPlayback();
                Logger.debug("tags", "begin stop connect");
                stopAndExit();
            }
            else if (JVSUDT.PLAY_FLAG == 1)
            {
                if (si.playbackActive)
                {
                    si.playbackActive = false;
                    JVS1.JP_P2(0);
                    showToast(getResources().getString(
                            R.string.str_stop_record)
                            + BaseApp.sdcardPath + getResources().getString(
                            R.string.str_video_path));
                    videoTapeButton.setTextColor(getResources().getColor(
                            R.color.functionbtncolor1));
                    videoTapeButton
                            .setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.function_btn_bg_1));
                    Drawable recordDrawable = getResources().getDrawable(
                            R.drawable.video_record_1);
                    videoTapeButton.setCompoundDrawablesWithIntrinsicBounds(
                            recordDrawable, null, null, null);
                }
                changeChannelPlay();
                if (pointList == null || pointList.size() < BaseApp.defaultSplit)
                    splitButton.setVisibility(8);
                else
                {
                    splitButton.setVisibility(0);
                    updateSplitChoices();
                    splitButton.setOnClickListener(clickListener);
                    currentMenuText.setOnClickListener(clickListener);
                }
            }
        }
        else
            flag = super.onKeyDown(keyCode, event);
        return flag;
    }
    /**
     * The progress dialog is dismissed and dropped, so a later stopAndExit builds a new one;
     * isExiting is cleared too.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        dismissDialog(progressDialog);
        isExiting = false;
        progressDialog = null;
        Logger.debug("tags", "jvplay onPause");
    }
    /**
     * When remote playback is active, the screen is forced back to single-window mode and the
     * split button is hidden.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        Logger.debug("tags", "jvplaY onRestart");
        if (JVSUDT.PLAY_FLAG == 0)
        {
            currentMenuText.setText(R.string.str_video_play);
            videoTransLayout.setVisibility(8);
        }
        else if (JVSUDT.PLAY_FLAG == 1)
        {
            videoTransLayout.setVisibility(0);
            if (BaseApp.windowCount != BaseApp.split1)
            {
                switchWindowCount(BaseApp.windowCount,BaseApp.split1);
            }
            splitButton.setVisibility(8);
            currentMenuText.setText(R.string.str_remote_playback);
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // While ShowPlayHelp is true, the help pager is shown with two pages, plus a third when
        // the split button is visible. The last page takes the dismiss listener, and one indicator
        // dot is made per page.
        if (prefs != null && prefs.getBoolean("ShowPlayHelp", true))
        {
            int helpCount = 0;
            helpPager.setVisibility(0);
            indicatorLayout.setVisibility(0);
            LayoutInflater inflater = getLayoutInflater();
            helpLayout3 = (RelativeLayout) inflater.inflate(
                    R.layout.help_layout_3, null);
            helpLayout4 = (RelativeLayout) inflater.inflate(
                    R.layout.help_layout_4, null);
            helpLayout5 = (RelativeLayout) inflater.inflate(
                    R.layout.help_layout_5, null);
            helpViews = new ArrayList();
            helpViews.add(helpLayout3);
            helpViews.add(helpLayout4);
            indicatorLayout.removeAllViews();
            indicatorViews.clear();
            helpCount = 2;
            if (splitButton.getVisibility() == 0)
            {
                helpViews.add(helpLayout5);
                helpCount++;
            }

            for (int i = 0; i < helpCount; i++)
            {
                ImageView view = new ImageView(this);
                if (i == 0)
                {
                    view.setImageResource(R.drawable.feature_point_cur1);
                }
                else
                {
                    view.setImageResource(R.drawable.feature_point1);
                }
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setPadding(0, 0, 10, 0);
                view.setLayoutParams(params);
                indicatorLayout.addView(view);
                indicatorViews.add(view);
            }
            helpPager
                    .setAdapter(new com.cyvador.temp.ViewPagerAdapter(this, helpViews));

            helpPager.setCurrentItem(0);
            helpPager
                    .setOnPageChangeListener(new PagePointListener(this, helpCount));
            if (splitButton == null
                    || splitButton.getVisibility() != 0)
            {
                helpLayout4.setOnClickListener(new PlayHelpDismissListener(this));

            }
            else
            {
                helpLayout5.setOnClickListener(new PlayHelpDismissListener(this));
            }
        }
        else if (helpPager != null)
        {
            helpPager.setVisibility(8);
        }
        Logger.debug("tags", "jvplay onResume");
        // Clearing isStopping means the next home-button leave shuts the app down unless something
        // sets it again.
        isStopping = false;
        ChannelState si = null;
        // In live mode the current window, if connected, is sent 112 so its stream continues after
        // returning.
        if (JVSUDT.PLAY_FLAG == 0)
        {
            if (videoTransLayout != null)
                videoTransLayout.setVisibility(8);
            if (currentMenuText != null)
                currentMenuText.setText(R.string.str_video_play);
            int windowIndex = 0;
            if (BaseApp.windowCount == BaseApp.split1)
            {
                windowIndex = pointListIndex % BaseApp.columnCount;
            }
            else
            {
                windowIndex = BaseApp.selectedWindow;
            }

            si = BaseApp.channelMap.get(windowIndex);
            if (si != null && si.connected)
            {
                Logger.debug("JVSUDT.PLAY_FLAG", JVSUDT.PLAY_FLAG + "");
                JVSUDT.JVC_SendData(windowIndex + 1, (byte)112, new byte[0], 0);
            }
        }
        else if (JVSUDT.PLAY_FLAG == 1)
        {
            if (videoTransLayout != null)
                videoTransLayout.setVisibility(0);
            if (BaseApp.windowCount != BaseApp.split1)
            {
                switchWindowCount(BaseApp.windowCount, BaseApp.split1);
            }
            if (splitButton != null)
                splitButton.setVisibility(8);
            if (currentMenuText != null)
                currentMenuText.setText(R.string.str_remote_playback);
        }
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        Logger.debug("tags", "onStart");
    }
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    @Override
    protected void onUserLeaveHint()
    {
        // Unless isStopping is set, leaving via the home button shuts the app down. Devices are
        // saved, playback is stopped, and every channel is disconnected, with connected ones sent
        // 117 first. The offline service is stopped and registered activities are finished. Push
        // is disabled when PushMessage is on outside local mode. Notification 0 is cancelled and
        // the process is killed.
        if (isStopping)
        {

        }
        else
        {
            // Devices are saved before teardown, since the process is ended at the bottom of this
            // block.
            BaseApp.saveDevicesToPrefs(prefs, prefsEditor);
            stopAllPlayback();
            if (BaseApp.channelMap != null && BaseApp.channelMap.size() > 0)
            {
                try
                {
                    Iterator iterator = BaseApp.channelMap.keySet().iterator();
                    while (true)
                    {
                        if (!iterator.hasNext())
                        {
                            break;
                        }
                        int next = ((Integer) iterator.next()).intValue();
                        ChannelState ci = BaseApp.channelMap.get(next);
                        // Connected windows get 117 before disconnecting, while connecting ones
                        // are only disconnected; the entries stay in the map.
                        if (ci != null && ci.connected)
                        {
                            JVSUDT.JVC_SendData(next + 1, (byte) 117, new byte[0], 0);
                            ci.disconnect(next);
                        }
                        else
                        {
                            if (ci != null && ci.connecting)
                            {
                                ci.disconnect(next);
                            }
                        }

                    }
                }
                catch (Exception e)
                {
                }
            }
            if (QqSession.serviceRunning)
            {
                stopService(new Intent(
                        getResources().getString(R.string.str_offline_class_name)));

                QqSession.serviceRunning = false;
            }
            // Every registered activity is finished, including this one.
            if (AccountUtils.activities != null && AccountUtils.activities.size() != 0)
            {
                for (int i = 0; i < AccountUtils.activities.size(); i++)
                {
                    ((Activity) AccountUtils.activities.get(i)).finish();
                }
            }
            // Push is turned off only when keep-online stops, and the setting is saved with
            // language code 1 for Chinese and 2 otherwise. The native client is released whenever
            // the PushMessage branch runs.
            if (prefs != null && prefs.getBoolean("PushMessage", false) && !BaseApp.isLocalMode)
            {
                if (JVClient.JVStopKeepOnline())
                {
                    String lang = "";
                    if ((Locale.getDefault().getLanguage())
                            .equalsIgnoreCase("zh"))
                        lang = "1";
                    else
                        lang = "2";
                    AccountUtils.savePushSetting(BaseApp.getDeviceImei(this),
                            lang, AccountUtils.userName, "false");
                }
                JVClient.JVRelease();
            }
            if (BaseApp.notificationManager != null)
                BaseApp.notificationManager.cancel(0);
            // The process is killed, and System.exit follows as a second way out.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
        super.onUserLeaveHint();
    }
}
