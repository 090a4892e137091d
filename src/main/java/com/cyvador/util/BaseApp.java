/*
 * Holds process-wide state for the app and the static helpers that persist it. One set of static
 * fields stores flags, handler references, device lists and split-screen settings for the rest of
 * the app. The helpers store channel configuration and login users in SQLite through dbHelper, and
 * each call opens and closes the database itself. Channel rows come as one parent row per device
 * plus one child row per channel, tied by csNumber and groupName; addDevice uses findChannel,
 * insertChannel and insertChannels to build them. saveLoginUser uses clearLastLogin,
 * findLoginUser, updatePassword and updateLastLogin so that only the latest user stays flagged.
 */
package com.cyvador.util;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.test.JVSUDT;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.cyvador.temp.SetupListener;
import com.cyvador.temp.AppConfig;
import com.cyvador.temp.ChannelGroups;
import com.cyvador.temp.RegisterHandler;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application subclass whose fields and methods are all static except onCreate, so any component
 * can reach the same state without a reference to the instance. Nothing here synchronizes access
 * to these fields.
 */
public class BaseApp extends Application {

    /**
     * Runs once when the process starts, before any activity, so the handler set here covers every
     * later crash in any thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Becomes the default handler for every thread that has none of its own, so any uncaught
        // exception in the process reaches CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    public static boolean isRunning = false;
    public static boolean isConnecting = false;

    public static boolean deviceListEmptied = false;
    public static String phoneSsid = "";
    public static DeviceInfo currentDevice;
    public static AppConfig appConfig;
    public static boolean wifiWasOn = false;
    public static ArrayList scanResults = new ArrayList();
    /**
     * pushOn and pushOff are the fixed pair 1 and 2. Compare against these fields rather than the
     * bare numbers.
     */
    public static int pushOn = 1;
    public static int pushOff = 2;
    public static boolean isAutoConnect = true;
    public static boolean showHelp = true;
    public static boolean isLocalMode = false;
    public static boolean isMuted = false;
    public static boolean isMapOpen = false;
    public static boolean hideAgreement = false;
    /**
     * Built once when the class loads and always ends with a slash, so callers can append a file
     * name directly.
     */
    public static String sdcardPath = Environment.getExternalStorageDirectory() + "/";
    public static boolean isFullScreen = false;
    public static boolean isPtzEnabled = false;
    public static boolean sdkReady = false;
    public static boolean isDownloading = false;
    public static com.cyvador.temp.StreamHolder streamHolder;
    public static boolean isAlarmOn = false;
    public static boolean decodersReady = false;
    public static int savedDeviceCount = -1;
    /**
     * One reusable frame bitmap per index, filled by updateFrameBitmap. Valid indices are 0 to 24,
     * and any other index throws.
     */
    public static Bitmap[] frameBitmaps = new Bitmap[25];
    public static ArrayList deviceCache = null;
    public static NotificationManager notificationManager = null;
    public static boolean isStreamingEnabled = true;
    public static com.cyvador.temp.MoreFeatureHandler moreFeatureHandler;
    /**
     * Name of the channel configuration table that every channel query, insert, update and delete
     * uses.
     */
    private static String configTable = "JVConfigTemp";
    /**
     * Every database helper here calls this directly with no null check, so it must be assigned
     * before any of them runs.
     */
    public static ConfigDbHelper dbHelper;
    public static com.cyvador.temp.EditPassHandler editPassHandler;
    private static String captureTable = "JVCaptureTable";
    /**
     * The cursor readers fetch columns by position with select *, so the table's column order has
     * to match this array: ID at 0 through groupName at 13.
     */
    static String[] channelColumns = { "ID", "srcName", "connType", "csNumber",
            "ipAddr", "port", "channel", "user", "pass", "byUDP", "localTry",
            "isParent", "nickName", "groupName" };
    static String[] imageColumns = { "imageId", "imageName" };
    private static String loginTable = "LoginUser";
    /**
     * userId holds the login time in milliseconds rather than a counter, and lastLogin is 1 for
     * the current user and 0 otherwise.
     */
    static String[] userColumns = { "userId", "userName", "userPwd",
            "lastLogin" };

    public static int lanSearchCaller = 265;
    public static boolean isListening = false;
    public static boolean isTalking = false;
    public static int selectedWindow = 0;
    public static int windowCount = 4;
    public static int columnCount = 4;
    public static int pageCount = 0;
    public static int currentPageIndex = 0;
    /**
     * The split values 1, 4, 9 and 16 give the number of play windows per page. currentSplit
     * starts at defaultSplit, which is 4.
     */
    public static int split1 = 1;
    public static int defaultSplit = 4;
    public static int split9 = 9;
    public static int split16 = 16;
    public static ArrayList windowCountChoices = new ArrayList();
    public static int currentSplit = 4;
    public static HashMap<Integer, ChannelState> channelMap = new HashMap<Integer, ChannelState>();
    public static int playMode = 1;
    public static boolean isLargeScreen = false;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static com.cyvador.temp.GuideHandler guideHandler = null;
    public static com.cyvador.temp.Device deviceManageHandler = null;
    public static DeviceInfo editingDevice = new DeviceInfo();
    public static ArrayList<DeviceInfo> deviceRecords = new ArrayList<DeviceInfo>();
    public static ArrayList foundDevices = new ArrayList();
    public static ArrayList playDevices = new ArrayList();
    public static ArrayList searchResults = new ArrayList();
    public static ArrayList deviceList;
    public static int playbackYear = 0;
    public static int playbackMonth = 0;
    public static int playbackDay = 0;
    public static HashMap remoteConfig = new HashMap();
    public static String[] ipList = null;
    public static String[] portList = null;
    public static String[] userList = null;
    public static ArrayList<CameraWifi> cameraWifiList = new ArrayList<CameraWifi>();
    public static com.cyvador.temp.NoticeHandler noticeHandler;
    public static com.cyvador.temp.DetailHandler detailHandler;
    public static ExpandableListView deviceListView = null;
    public static ArrayList groupList = new ArrayList();
    public static String publicAccount = "";
    public static DeviceInfo selectedDevice = null;
    public static com.cyvador.temp.EditDeviceHandler editDeviceHandler;
    public static RegisterHandler registerHandler;
    public static SetupListener welcomeHandler;
    public static ChannelGroups channelGroups;
    public static com.cyvador.temp.audio.AudioPlayer talkPlayer;
    public static com.cyvador.temp.audio.AudioPlayer listenPlayer;
    public static com.cyvador.temp.BindAccountHandler bindAccountHandler;

    /**
     * Writes one channel row and returns the new row id as an int. It returns -1 when SQLite
     * rejects the insert and 0 when the database is not open or an exception is caught.
     */
    public static int insertChannel(ChannelConfig channel) {
        int i = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                // The ID column is filled from the channel's id written as text, so two records
                // built with the same id value produce the same key.
                cv.put(channelColumns[0], Long.toString(channel.getId()));
                cv.put(channelColumns[1], channel.getSrcName());
                cv.put(channelColumns[2], Integer.valueOf(channel.getConnType()));
                cv.put(channelColumns[3], Integer.valueOf(channel.getCsNumber()));
                // A record with no IP address is stored with an empty address and port 0, not
                // null. queryChannels later treats an empty address as no IP.
                if (channel.hasIpAddr) {
                    cv.put(channelColumns[4], channel.getIpAddr());
                    cv.put(channelColumns[5], Integer.valueOf(channel.getPort()));
                } else {
                    cv.put(channelColumns[4], "");
                    cv.put(channelColumns[5], Integer.valueOf(0));
                }
                cv.put(channelColumns[6], Integer.valueOf(channel.getChannel()));
                cv.put(channelColumns[7], channel.getUser());
                cv.put(channelColumns[8], channel.getPass());
                // The booleans are stored through ContentValues as 1 or 0, which is why
                // queryChannels reads them back with getInt(...) == 1.
                cv.put(channelColumns[9], Boolean.valueOf(channel.isByUdp()));
                cv.put(channelColumns[10], Boolean.valueOf(channel.isLocalTry()));
                cv.put(channelColumns[11], Integer.valueOf(
                        (channel.isParent()) ? 1 : 0));
                cv.put(channelColumns[12], channel.getNickName());
                cv.put(channelColumns[13], channel.getGroupName());
                // Passing ID as the null-column hack only matters for an empty ContentValues. Here
                // every column has already been put.
                i = (int) db.insert(configTable, channelColumns[0], cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The database is closed even after a failed insert, so the next helper call has to
            // open it again through dbHelper.
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return i;
    }

    /**
     * Records a login. Every row is first unflagged. Then either the matching user is updated or a
     * new row is added with lastLogin 1. Either way that user ends up as the only flagged row,
     * which findLastLoginUser then returns.
     */
    public static int saveLoginUser(LoginUser user) {
        // Runs before the lookup and before either write, so even a failed write below leaves no
        // user flagged.
        clearLastLogin();
        // The lookup ignores case, so "Admin" matches a stored "admin" and updates that row
        // instead of adding a second one.
        LoginUser existing = findLoginUser(user);
        if (existing != null) {
            // These read the stored name and the password before it is overwritten three lines
            // down, so AccountUtils receives the old stored values.
            AccountUtils.lastUsername = existing.getUserName();
            AccountUtils.loginUserPwd = existing.getPassword();
            existing.setLastLogin(1);
            existing.setLoginTime(user.getLoginTime());
            existing.setPassword(user.getPassword());
            // existing keeps the stored spelling of the name, so the case-sensitive userName=?
            // match in updatePassword and updateLastLogin still hits the row.
            updatePassword(existing);
            // For a known user the result is the number of rows changed by the lastLogin update,
            // not a row id.
            return updateLastLogin(existing);
        }
        int rowid = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (db.isOpen()) {
                ContentValues cv = new ContentValues();
                // The login time is used as userId, so ordering by userId puts the most recent
                // sign-in first.
                cv.put(userColumns[0], Long.toString(user.getLoginTime()));
                cv.put(userColumns[1], user.getUserName());
                cv.put(userColumns[2], user.getPassword());
                cv.put(userColumns[3], Integer.valueOf(1));
                rowid = (int) db.insert(loginTable, userColumns[0], cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return rowid;
    }

    /**
     * Inserts each ChannelConfig in the list and returns the result of the last insert only: a row
     * id, -1 for a failed insert, or 0 for an empty list, a closed database or a caught exception.
     */
    public static int insertChannels(ArrayList channels) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int size = 0;
        try {
            if (db.isOpen()) {
                // One ContentValues is shared by all iterations. Every column is put again on each
                // pass, so no value carries over from the previous record.
                ContentValues cv = new ContentValues();
                for (int index = 0; index < channels.size(); index++) {
                    ChannelConfig channel = (ChannelConfig) channels
                            .get(index);
                    // Adds the list index to the id so records built with the same timestamp still
                    // get distinct keys. For example, id 1000 at index 2 is stored as "1002".
                    cv.put(channelColumns[0],
                            Long.toString(channel.getId() + index));
                    cv.put(channelColumns[1], channel.getSrcName());
                    cv.put(channelColumns[2], Integer.valueOf(channel.getConnType()));
                    cv.put(channelColumns[3], Integer.valueOf(channel.getCsNumber()));
                    cv.put(channelColumns[4], channel.getIpAddr());
                    cv.put(channelColumns[5], Integer.valueOf(channel.getPort()));
                    cv.put(channelColumns[6], Integer.valueOf(channel.getChannel()));
                    cv.put(channelColumns[7], channel.getUser());
                    cv.put(channelColumns[8], channel.getPass());
                    cv.put(channelColumns[9], Boolean.valueOf(channel.isByUdp()));
                    cv.put(channelColumns[10], Boolean.valueOf(channel.isLocalTry()));
                    cv.put(channelColumns[11], Integer.valueOf(
                            (channel.isParent()) ? 1 : 0));
                    cv.put(channelColumns[12], channel.getNickName());
                    cv.put(channelColumns[13], channel.getGroupName());
                    size = (int) db.insert(configTable, channelColumns[0], cv);
                    // When the shifted key is rejected, the record is tried once more under its
                    // own unshifted id. Only the outcome of that second try is kept in size.
                    if (size == -1) {
                        cv.put(channelColumns[0], Long.toString(channel.getId()));
                        cv.put(channelColumns[1], channel.getSrcName());
                        cv.put(channelColumns[2], Integer.valueOf(channel.getConnType()));
                        cv.put(channelColumns[3], Integer.valueOf(channel.getCsNumber()));
                        cv.put(channelColumns[4], channel.getIpAddr());
                        cv.put(channelColumns[5], Integer.valueOf(channel.getPort()));
                        cv.put(channelColumns[6], Integer.valueOf(channel.getChannel()));
                        cv.put(channelColumns[7], channel.getUser());
                        cv.put(channelColumns[8], channel.getPass());
                        cv.put(channelColumns[9], Boolean.valueOf(channel.isByUdp()));
                        cv.put(channelColumns[10], Boolean.valueOf(channel.isLocalTry()));
                        cv.put(channelColumns[11], Integer.valueOf(
                                (channel.isParent()) ? 1 : 0));
                        cv.put(channelColumns[12], channel.getNickName());
                        cv.put(channelColumns[13], channel.getGroupName());
                        size = (int) db.insert(configTable, channelColumns[0], cv);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ((db != null) && (db.isOpen()))
                    db.close();
            } catch (Exception ignored) {
            }
        }
        return size;
    }

    /**
     * Copies a decoded RGB_565 frame into the cached bitmap for this index and returns that
     * bitmap. The buffer must hold at least width*height*2 bytes, for example 640*480*2 = 614400.
     */
    public static Bitmap updateFrameBitmap(int index, ByteBuffer buffer,
            int width, int height) {
        // A new bitmap is made only when the slot is empty, has been recycled, or the frame size
        // has changed. Same-size frames reuse the existing bitmap.
        if ((frameBitmaps[index] == null)
                || (frameBitmaps[index].isRecycled())
                || (width != frameBitmaps[index].getWidth())
                || (height != frameBitmaps[index].getHeight())) {
            frameBitmaps[index] = null;
            frameBitmaps[index] = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
        }
        frameBitmaps[index].copyPixelsFromBuffer(buffer);
        // copyPixelsFromBuffer advances the buffer position. Rewinding it lets the caller refill
        // the same buffer for the next frame without calling rewind itself.
        buffer.position(0);
        return frameBitmaps[index];
    }

    /**
     * Adds a device either to the local channel table or through AccountUtils, depending on
     * isLocalMode. It returns the same device on success and null when nothing was added or a
     * cloud channel could not be created.
     */
    public static DeviceInfo addDevice(DeviceInfo device) {
        int index = 0;
        if (isLocalMode) {
            if (device.channels == null) {
                device.channels = new ArrayList();
            }
            // An empty alias is replaced by the device name in both modes, so later channel names
            // and records always have a label.
            if ("".equalsIgnoreCase(device.alias)) {
                device.alias = device.name;
            }
            // The parent record gets its csNumber and groupName from the device, and the duplicate
            // check below matches on exactly those two fields.
            ChannelConfig parent = device.toRecord();
            // findChannel only looks at child rows (isParent=0). The device counts as stored when
            // any of its channel rows exists under the same csNumber and groupName.
            ChannelConfig stored = findChannel(parent);
            if (stored == null) {
                // The parent row is written first. Child rows are only written when that insert
                // returns a row id above 0.
                parent.setParent(true);
                if (insertChannel(parent) > 0) {
                    ArrayList records = new ArrayList();
                    int i = 0;
                    while (i < device.channels.size()) {
                        device.splitNameAndNumber();
                        ChannelInfo slot = new ChannelInfo();
                        slot.channelType = 0;
                        slot.channelNo = ((ChannelInfo) device.channels.get(i)).channelNo;
                        slot.status = 0;
                        slot.nickName = ((ChannelInfo) device.channels
                                .get(i)).nickName;
                        slot.serverId = 0;
                        slot.id = ((ChannelInfo) device.channels.get(i)).id;
                        slot.groupName = ((ChannelInfo) device.channels
                                .get(i)).groupName;
                        // Each child starts as a copy of the parent, so it inherits the address,
                        // port, user and password. Only the channel number, nickname, parent flag
                        // and id change.
                        ChannelConfig record = (ChannelConfig) parent.clone();
                        // Channel numbers are 1-based: the first entry in device.channels gets
                        // channel 1, the second gets 2, and so on.
                        record.setChannel(i + 1);
                        record.setNickName(((ChannelInfo) device.channels.get(i)).nickName);
                        record.setParent(false);
                        // Records built in the same millisecond share this id. insertChannels adds
                        // the list index to keep their keys apart.
                        record.setId(System.currentTimeMillis());
                        records.add(record);
                        i++;
                    }
                    // A device with no channels still keeps its parent row and is returned as
                    // added.
                    if (records.size() != 0) {
                        insertChannels(records);
                    }
                    return device;
                }
            }
            // Already stored, or its row was not written: nothing was added.
            return null;
        } else {
            if ("".equalsIgnoreCase(device.alias)) {
                device.alias = device.name;
            }
            // The values are copied into AccountUtils statics and then passed to
            // AccountUtils.addDevice from there, so those fields hold this device's data after the
            // call.
            AccountUtils.deviceAlias = device.alias;
            AccountUtils.deviceName = device.name;
            AccountUtils.deviceUser = device.user;
            AccountUtils.devicePassword = device.password;
            AccountUtils.deviceQuality = String.valueOf(device.quality);
            // A null result is retried once with the same arguments before the device is treated
            // as not added.
            DeviceInfo added = AccountUtils.addDevice(AccountUtils.deviceAlias,
                    AccountUtils.deviceName, AccountUtils.deviceUser,
                    AccountUtils.devicePassword);
            if (added == null) {
                added = AccountUtils.addDevice(AccountUtils.deviceAlias,
                        AccountUtils.deviceName, AccountUtils.deviceUser,
                        AccountUtils.devicePassword);
            }
            // Without at least one channel the method returns null, even if the device call above
            // succeeded.
            if ((added == null) || (device.channels == null)
                    || (device.channels.size() == 0)) {
                return null;
            }
            // The type returned for the added device is copied back onto the caller's object
            // before the channels are created.
            device.type = added.type;
            index = 0;
            while (index < device.channels.size()) {
                AccountUtils.deviceType = added.type;
                // Channel names are the alias, an underscore and the 1-based index. For example,
                // alias "cam" gives "cam_1", "cam_2" for a device with two channels.
                AccountUtils.channelName = (added.alias + "_" + (index + 1));
                AccountUtils.channelIndex = (index + 1);
                ChannelInfo slot = AccountUtils
                        .addChannel(AccountUtils.channelName,
                                AccountUtils.deviceType, AccountUtils.channelIndex);
                if (slot == null) {
                    slot = AccountUtils
                            .addChannel(AccountUtils.channelName, AccountUtils.deviceType, AccountUtils.channelIndex);
                }
                // A channel that fails twice ends the whole add. deleteDevice is called, with one
                // retry, and null is returned even though earlier channels may already exist.
                if (slot == null) {
                    boolean deleted = AccountUtils.deleteDevice(device.type);
                    if (!deleted) {
                        deleted = AccountUtils.deleteDevice(device.type);
                    }
                    return null;
                }
                index++;
            }
        }
        return device;
    }

    /**
     * Reads the telephony device id. A null or empty id is replaced by a fixed string of zeros, so
     * the caller always gets a non-null value, and the result is logged.
     */
    public static String getDeviceImei(Context context) {
        String imei = ((TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if ((imei == null) || ("".equalsIgnoreCase(imei))) {
            imei = "0000000000000000";
        }
        Logger.info("IMEI", imei);
        return imei;
    }

    /**
     * Creates the shared cache list on first use, so callers never see null from this method.
     */
    public static ArrayList getDeviceCache() {
        if (deviceCache == null) {
            deviceCache = new ArrayList();
        }
        return deviceCache;
    }

    /**
     * Loads all parent rows (parent true) or all child rows (parent false) from the channel table,
     * newest ID first. It returns an empty list when none match and null when the cursor is null
     * or any exception occurs.
     */
    public static List queryChannels(boolean parent) {
        List result = null;
        List channels = new ArrayList();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            Logger.debug("String.valueOf(flag==true?1:0)-----", String.valueOf((parent == true) ? 1 : 0));
            if ((db != null) && (db.isOpen())) {
                // The flag is bound as the text "1" or "0" against isParent.
                Cursor cursor = db.rawQuery(
                        "select * from '" + configTable
                                + "' where isParent=? order by ID desc",
                        new String[] { new StringBuilder(
                                String.valueOf(String
                                        .valueOf((parent == true) ? 1
                                                : 0))).toString() });
                if (cursor != null) {
                    for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor
                            .moveToNext()) {
                        ChannelConfig channel = new ChannelConfig();
                        channel.setId(Long.parseLong(cursor.getString(0)));
                        channel.setSrcName(cursor.getString(1));
                        channel.setConnType(cursor.getInt(2));
                        channel.setCsNumber(cursor.getInt(3));
                        channel.setIpAddr(cursor.getString(4));
                        channel.setPort(cursor.getInt(5));
                        channel.setChannel(cursor.getInt(6));
                        channel.setUser(cursor.getString(7));
                        channel.setPass(cursor.getString(8));
                        channel.setByUdp(cursor.getInt(9) == 1);
                        channel.setLocalTry(cursor.getInt(10) == 1);
                        channel.setLoadFlag(1);
                        channel.setParent(cursor.getInt(11) == 1);
                        channel.setNickName(cursor.getString(12));
                        channel.setGroupName(cursor.getString(13));
                        // A stored text "null" address is normalized to empty, so callers only
                        // need to check for empty.
                        if ("null".equalsIgnoreCase(channel.getIpAddr())) {
                            channel.setIpAddr("");
                        }
                        // hasIpAddr is only derived for parent rows. Child rows keep the default
                        // from the ChannelConfig constructor.
                        if (channel.isParent()) {
                            if ((channel.getIpAddr() == null)
                                    || (channel.getIpAddr().equals(""))
                                    || ("null".equalsIgnoreCase(channel
                                            .getIpAddr()))) {
                                channel.setHasIpAddr(false);
                                Logger.info("sss", "falsedevice");
                                Logger.info("sss", channel.getIpAddr());
                            } else {
                                channel.setHasIpAddr(true);
                                Logger.info("sss", "truedevice");
                                Logger.info("sss", channel.getIpAddr());
                            }
                        }
                        // Rows are filtered again on the parent flag in Java, so only rows whose
                        // isParent matches the argument are returned.
                        if (channel.isParent() == parent) {
                            channels.add(channel);
                        }
                    }
                    cursor.close();
                    result = channels;
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Stores deviceRecords in preferences under DeviceJSON as a JSON array of objects with
     * DeviceNum, DeviceUser and DevicePass. With a null or empty list it writes nothing and the
     * previously saved value stays.
     */
    public static void saveDevicesToPrefs(
            SharedPreferences preferences,
            SharedPreferences.Editor editor) {
        if ((preferences != null)
                && (editor != null)
                && (deviceRecords != null)
                && (deviceRecords.size() != 0)) {
            // The old value is removed and committed before the new array is built, so the key is
            // briefly absent until the final commit.
            editor.remove("DeviceJSON");
            editor.commit();
            JSONArray array = new JSONArray();
            for (int i = 0; i < deviceRecords.size(); i++) {
                DeviceInfo device = (DeviceInfo) deviceRecords.get(i);
                JSONObject object = new JSONObject();
                try {
                    object.put("DeviceNum", device.name);
                    object.put("DeviceUser", device.user);
                    object.put("DevicePass", device.password);
                    // Each device is written at its own list index, so the array order follows
                    // deviceRecords.
                    array.put(i, object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Logger.debug("保存到本地的JSON--", String.valueOf(array.length()));
            editor.putString("DeviceJSON", array.toString());
            editor.commit();
        }
    }

    /**
     * Returns false when there is no active or available network, true for any active non-WiFi
     * connection, and false for WiFi. The toast appears only when a mobile connection is found and
     * showToast is set.
     */
    public static boolean isMobileNetwork(Context context,
            boolean showToast) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        boolean mobile = true;
        // With no network at all, the method returns before the toast check, so no toast is shown.
        if ((info == null) || (!info.isAvailable()))
            return false;
        if (info.getType() == ConnectivityManager.TYPE_WIFI)
            mobile = false;
        if ((showToast) && (mobile)) {
            Toast.makeText(context, context.getString(com.cyvador.temp.R.string.str_test_3G), Toast.LENGTH_SHORT).show();
        }
        return mobile;
    }

    /**
     * Replaces the stored password of the row whose userName matches exactly, with case counting,
     * and returns the number of rows changed. It returns 0 when the database is closed or an
     * exception is caught.
     */
    public static int updatePassword(LoginUser user) {
        int i = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(userColumns[2], user.getPassword());
            if (db.isOpen()) {
                i = db.update(loginTable, cv, "userName=? ",
                        new String[] { user.getUserName() });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return i;
    }

    /**
     * Returns the first child row with the given csNumber and groupName as a new ChannelConfig. It
     * returns null when none matches or the query throws.
     */
    public static ChannelConfig findChannel(ChannelConfig channel) {
        ChannelConfig found = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            if (db.isOpen()) {
                Cursor cursor = db
                        .query(configTable,
                                channelColumns,
                                "csNumber=?" + " and groupName" + "=?"
                                        + " and isParent=0",
                                new String[] {
                                        String.valueOf(channel.getCsNumber()),
                                        channel.getGroupName() }, null,
                                null, null);
                if (cursor != null) {
                    // When several child rows match, only the first one the cursor returns is
                    // used.
                    if (cursor.moveToFirst()) {
                        found = new ChannelConfig(
                                System.currentTimeMillis());
                        // The id passed to the constructor is replaced here by the stored ID.
                        found.setId(Long.parseLong(cursor.getString(0)));
                        found.setSrcName(cursor.getString(1));
                        found.setConnType(cursor.getInt(2));
                        found.setCsNumber(cursor.getInt(3));
                        found.setIpAddr(cursor.getString(4));
                        found.setPort(cursor.getInt(5));
                        found.setChannel(cursor.getInt(6));
                        found.setUser(cursor.getString(7));
                        found.setPass(cursor.getString(8));
                        found.setByUdp(cursor.getInt(9) == 1);
                        found.setLocalTry(cursor.getInt(10) == 1);
                        found.setParent(cursor.getInt(11) == 1);
                        found.setNickName(cursor.getString(12));
                        found.setGroupName(cursor.getString(13));
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            System.out
                    .print("异常原因异常原因异常原因异常原因" + e);
            found = null;
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return found;
    }

    /**
     * Reorders the list in place so devices with a nonzero errorCode come first and the rest
     * follow, each group keeping its original order. For example, codes 0,1,0,2 become 1,2,0,0.
     */
    public static ArrayList reorderDevices(ArrayList devices) {
        if ((devices == null) || (devices.size() == 0)) {
            return devices;
        }
        ArrayList flagged = new ArrayList();
        ArrayList unflagged = new ArrayList();
        int i = 0;
        while (i < devices.size()) {
            if (((DeviceInfo) devices.get(i)).errorCode == 0) {
                unflagged.add((DeviceInfo) devices.get(i));
            } else {
                flagged.add((DeviceInfo) devices.get(i));
            }
            i++;
        }
        // The caller's own list object is cleared and refilled, so every reference to it sees the
        // new order.
        devices.clear();
        devices.addAll(flagged);
        devices.addAll(unflagged);
        return devices;
    }

    /**
     * Sets the shared sdkReady flag, and nothing here ever clears it again.
     */
    public static void markSdkReady() {
        sdkReady = true;
    }

    /**
     * Saves whether the active network is WiFi under isWifi in the JVN_RPEF preferences. It
     * returns true whenever any network is available and false, without writing, when none is.
     */
    public static boolean updateWifiState(Context context) {
        boolean available = false;
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if ((networkInfo == null) || (!networkInfo.isAvailable()))
            return false;
        int type = networkInfo.getType();
        SharedPreferences sharedPreferences = context
                .getSharedPreferences("JVN_RPEF", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is already stored when this method returns.
        if (type == ConnectivityManager.TYPE_WIFI) {
            sharedPreferences.edit()
                    .putBoolean("isWifi", true)
                    .commit();
        } else {
            sharedPreferences.edit()
                    .putBoolean("isWifi", false)
                    .commit();
        }
        available = true;
        return available;
    }

    /**
     * Updates address, port, nickname, user and password on the parent row with the record's
     * csNumber and groupName. Child rows are not touched, and the number of rows changed is
     * returned.
     */
    public static int updateChannel(ChannelConfig channel) {
        int i = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(channelColumns[4], channel.getIpAddr());
            cv.put(channelColumns[5], Integer.valueOf(channel.getPort()));
            cv.put(channelColumns[12], channel.getNickName());
            cv.put(channelColumns[7], channel.getUser());
            cv.put(channelColumns[8], channel.getPass());
            if (db.isOpen()) {
                i = db.update(configTable, cv, "csNumber=?"
                        + " and groupName" + "=?"
                        + " and isParent=1",
                        new String[] { String.valueOf(channel.getCsNumber()),
                                channel.getGroupName() });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return i;
    }

    /**
     * Deletes the login row whose userName matches exactly. It returns the number of rows removed,
     * or 0 on a closed database or any caught exception.
     */
    public static int deleteLoginUser(LoginUser user) {
        int i = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                i = db.delete(loginTable, "userName=?",
                        new String[] { user.getUserName() });
            }
        } catch (Exception e) {

        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return i;
    }

    /**
     * Gives callers the same helper instance that all the database methods here use.
     */
    public static ConfigDbHelper getDatabase() {
        return dbHelper;
    }

    /**
     * Sets errorCode to 1 on every device in the list, in place, so reorderDevices then treats all
     * of them as one group and keeps their order.
     */
    public static ArrayList flagDevices(ArrayList devices) {
        if ((devices == null) || (devices.size() == 0)) {
            return devices;
        }
        int i = 0;
        while (i < devices.size()) {
            ((DeviceInfo) devices.get(i)).errorCode = 1;
            i++;
        }
        return devices;
    }

    /**
     * Renames a channel. A parent record also updates user and password on its parent row. A child
     * record changes only the nickname of the row with the same csNumber, groupName and channel
     * number. Returns the number of rows changed.
     */
    public static int updateChannelInfo(ChannelConfig channel) {
        int i = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(channelColumns[12], channel.getNickName());
            if (db.isOpen()) {
                // user and pass are added only on the parent branch, so a child update never
                // changes stored credentials.
                if (channel.isParent()) {
                    cv.put(channelColumns[7], channel.getUser());
                    cv.put(channelColumns[8], channel.getPass());
                    i = db.update(configTable, cv, "csNumber=?"
                            + " and groupName" + "=?"
                            + " and isParent=1",
                            new String[] { String.valueOf(channel.getCsNumber()),
                                    channel.getGroupName() });
                } else {
                    i = db.update(configTable, cv, "csNumber=?"
                            + " and groupName" + "=?"
                            + " and channel =?"
                            + " and isParent=0",
                            new String[] { String.valueOf(channel.getCsNumber()),
                                    channel.getGroupName(),
                                    String.valueOf(channel.getChannel()) });
                }
                Logger.debug("tags", "delete ok " + i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return i;
    }

    /**
     * Looks up a login row by name, ignoring case. When several rows match, the loop keeps
     * overwriting row, so the last one read is returned. Returns null when none matches or on any
     * exception.
     */
    private static LoginUser findLoginUser(LoginUser user) {
        LoginUser found = null;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if ((db != null) && (db.isOpen())) {
                Cursor cursor = db.rawQuery(
                        "select * from '" + loginTable
                                + "' where userName = ? COLLATE NOCASE",
                        new String[] { String.valueOf(user.getUserName()) });
                if (cursor != null) {
                    LoginUser row = null;
                    if (cursor.moveToFirst()) {
                        while (true) {
                            row = new LoginUser();
                            row.setLoginTime(cursor.getLong(0));
                            row.setUserName(cursor.getString(1));
                            row.setPassword(cursor.getString(2));
                            row.setLastLogin(cursor.getInt(3));
                            if (!cursor.moveToNext())
                                break;
                        }
                    }
                    cursor.close();
                    found = row;
                }
            }
        } catch (Exception ignored) {
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return found;
    }

    /**
     * Returns every stored login user, newest userId first. An empty table gives an empty list,
     * and a failed query gives null.
     */
    public static ArrayList queryAllUsers() {
        ArrayList result = null;
        ArrayList users = new ArrayList();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if ((db != null) && (db.isOpen())) {
                Cursor cursor = db.rawQuery("select * from '" + loginTable
                        + "' " + "order by userId desc", null);
                if (cursor != null) {
                    for (boolean hasData = cursor.moveToFirst(); hasData; hasData = cursor
                            .moveToNext()) {
                        LoginUser row = new LoginUser();
                        row.setLoginTime(cursor.getLong(0));
                        row.setUserName(cursor.getString(1));
                        row.setPassword(cursor.getString(2));
                        row.setLastLogin(cursor.getInt(3));
                        users.add(row);
                    }
                    cursor.close();
                    result = users;
                }
            }
        } catch (Exception e) {
            result = null;
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * Sorts each device's channels in place by ascending channelNo with a pairwise swap sort. Null
     * devices and devices without channels are skipped. For example, 3,1,2 becomes 1,3,2 after the
     * first pass and 1,2,3 after the second.
     */
    public static ArrayList sortChannelSlots(ArrayList devices) {
        if ((devices == null) || (devices.size() == 0)) {
            return devices;
        }
        int i = 0;
        while (i < devices.size()) {
            if ((devices.get(i) == null)
                    || (((DeviceInfo) devices.get(i)).channels == null)
                    || (((DeviceInfo) devices.get(i)).channels
                            .size() == 0)) {
                i++;
                continue;
            }
            for (int first = 0; first < ((DeviceInfo) devices.get(i)).channels
                    .size(); first++) {
                for (int second = first + 1; second < ((DeviceInfo) devices.get(i)).channels
                        .size(); second++) {
                    // A swap happens only when the later entry has a strictly smaller number, so
                    // entries with equal channelNo keep their places.
                    if (((ChannelInfo) ((DeviceInfo) devices.get(i)).channels
                            .get(second)).channelNo < ((ChannelInfo) ((DeviceInfo) devices
                            .get(i)).channels
                            .get(first)).channelNo) {
                        Logger.debug("交换", "");
                        ChannelInfo slot = new ChannelInfo();
                        slot = ((ChannelInfo) ((DeviceInfo) devices
                                .get(i)).channels
                                .get(first));
                        ((DeviceInfo) devices.get(i)).channels
                                .set(first,
                                        (ChannelInfo) ((DeviceInfo) devices
                                                .get(i)).channels
                                                .get(second));
                        ((DeviceInfo) devices.get(i)).channels.set(second,
                                slot);
                    }
                }
            }
            i++;
        }
        return devices;
    }

    /**
     * Deletes channel rows and returns how many were removed.
     */
    public static int deleteChannel(ChannelConfig channel) {
        int i = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            if (db.isOpen()) {
                // A parent record deletes every row with its csNumber and groupName, parent and
                // children alike, so removing a device also removes all its channels.
                if (channel.isParent()) {
                    i = db.delete(configTable, "csNumber=?"
                            + " and groupName" + " = ? " + "",
                            new String[] { String.valueOf(channel.getCsNumber()),
                                    channel.getGroupName() });
                } else {
                    Logger.debug("删除：",
                            new StringBuilder(String.valueOf(channel.getGroupName()))
                                    .append(String.valueOf(channel.getCsNumber()))
                                    .append("_").append(String.valueOf(channel.getChannel()))
                                    .toString());
                    // A child record removes only the one row with the same csNumber, groupName
                    // and channel number and leaves the parent row in place.
                    i = db.delete(configTable, "csNumber=?"
                            + " and groupName" + " = ?" + " and channel=?"
                            + " and isParent=0",
                            new String[] { String.valueOf(channel.getCsNumber()),
                                    channel.getGroupName(),
                                    String.valueOf(channel.getChannel()) });
                }
                Logger.debug("completeDeleteChannel", "delete ok " + i);
            }
        } catch (Exception e) {
        } finally {
            try {
                if ((db != null) && (db.isOpen()))
                    db.close();
            } catch (Exception ignored) {
            }
        }
        return i;
    }

    /**
     * Writes lastLogin and also rewrites userId with the login time, so this user moves to the top
     * of queryAllUsers' newest-first order.
     */
    private static int updateLastLogin(LoginUser user) {
        int rowid = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("lastLogin", Integer.valueOf(user.getLastLogin()));
            cv.put("userId", Long.valueOf(user.getLoginTime()));
            if (db.isOpen()) {
                rowid = db.update(loginTable, cv, "userName=? ",
                        new String[] { user.getUserName() });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return rowid;
    }

    /**
     * Reads all rows with lastLogin=1 and returns the last one read, or null when there are none
     * or the query fails. Because saveLoginUser unflags every row first, normally at most one row
     * matches.
     */
    public static LoginUser findLastLoginUser() {
        LoginUser row = null;
        ArrayList users = new ArrayList();
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getReadableDatabase();
            if ((db != null) && (db.isOpen())) {
                Cursor cursor = db.rawQuery("select * from " + loginTable
                        + " where lastLogin=1", null);
                if (cursor != null) {
                    // The loop runs getCount times from the first row, so an empty result never
                    // reads a column.
                    int sum = cursor.getCount();
                    cursor.moveToFirst();
                    int i = 0;
                    while (i < sum) {
                        row = new LoginUser();
                        row.setLoginTime(cursor.getLong(0));
                        row.setUserName(cursor.getString(1));
                        row.setPassword(cursor.getString(2));
                        row.setLastLogin(cursor.getInt(3));
                        users.add(row);
                        cursor.moveToNext();
                        i++;
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return row;
    }

    /**
     * Sets lastLogin to 0 on every row of the login table and returns the number of rows changed.
     * saveLoginUser calls it first so that only one user ends up flagged.
     */
    public static int clearLastLogin() {
        SQLiteDatabase db = null;
        int rowid = 0;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("lastLogin", Integer.valueOf(0));
            if (db.isOpen()) {
                rowid = db.update(loginTable, cv, "", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if ((db != null) && (db.isOpen())) {
                    db.close();
                }
            } catch (Exception ignored) {
            }
        }
        return rowid;
    }

    /**
     * Formats the current local time as yyyy/MM/dd HH:mm:ss. A new SimpleDateFormat is made on
     * every call, so no formatter instance is shared between threads.
     */
    public static String getCurrentTime() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Same as getCurrentTime, but with dashes in place of both slashes and colons.
     */
    public static String getCurrentTimeDash() {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        return formatter.format(date);
    }

    /**
     * Puts the JVSUDT static flags back to one fixed combination: IS_BROADCASTING and
     * BROADCAST_DEVICELIST_FLAG true, the other four false.
     */
    public static void resetBroadcastFlags() {
        JVSUDT.IS_BROADCASTING = true;
        JVSUDT.ADD_DEVICE = false;
        JVSUDT.FIVE_BROADCAST_FLAG = false;
        JVSUDT.BROADCAST_DEVICELIST_FLAG = true;
        JVSUDT.BROADCAST_SEARCH_DEVICE_FLAG = false;
        JVSUDT.BROADCAST_IPC_FLAG = false;
    }
}
