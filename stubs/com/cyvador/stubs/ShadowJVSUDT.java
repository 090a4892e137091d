// Stand-in for the camera SDK's native library behind android.test.JVSUDT (lib_100) and for the
// cameras it reaches: plays one or more cameras in memory and answers through JVSUDT's own
// callbacks, on the main looper, with data computed from each call.
package com.cyvador.stubs;

import android.os.Handler;
import android.os.Looper;
import android.test.JVSUDT;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Cameras are added by a test or the start through {@link #addCamera}; what the app sent is kept
 * in records ({@link #connects()}, {@link #sent()}, {@link #helpEntries()} ...). Callbacks reach
 * {@code JVSUDT.getInstance()} only after JVC_InitSDK and JVC_RegisterCallBack (as the library
 * needs the registered class); that registration is kept across {@link #reset()}, like the app's
 * own static flags that skip it the second time. All answers are posted to the main looper, so
 * one thread delivers them in order; a live stream repeats every 1000/fps ms of looper time.
 */
@Implements(value = JVSUDT.class, isInAndroidSdk = false)
public class ShadowJVSUDT {

    /** Local channel of the add-device probe connection. */
    public static final int PROBE_CHANNEL = 5005;

    /** Stream codec tag of every camera: 89347658 ('JVS',5: the JVS5 decoder). */
    private static final int CODEC = 89347658;

    private static final Object LOCK = new Object();
    private static final Object[] SEEN = new Object[1];

    // library state, kept across reset()
    private static boolean initialized;
    private static boolean registered;

    // the cameras and the connections to them
    private static final List<Camera> cameras = new ArrayList<>();
    private static final Map<Integer, Link> links = new HashMap<>();
    private static boolean lanServer;
    private static int lanSearchPort;
    private static int lanServicePort;

    // what the app sent
    private static final List<HelpEntry> helpEntries = new ArrayList<>();
    private static final List<ConnectCall> connects = new ArrayList<>();
    private static final List<Integer> disconnects = new ArrayList<>();
    private static final List<Packet> sent = new ArrayList<>();
    private static int talkAudioPackets;
    private static long talkAudioBytes;
    private static int lanSearches;

    // =============================================================================================
    // Test / start API
    // =============================================================================================

    /** One camera (or DVR) reachable by group+number (cloud number) and by ip:port on the LAN. */
    public static final class Camera {
        public final String group;
        public final int number;
        public String user;
        public String password;
        public int channels;
        public String ip;
        public int port = 9101;
        /** 0/2/3 = DVR (7-byte record list), 1 = card DVR, 4 = IPC, 5 (10-byte record list). */
        public int deviceType;
        public int audioType = 1;
        public int width = 704;
        public int height = 576;
        public int subWidth = 352;
        public int subHeight = 288;
        public double fps = 10;
        public boolean online = true;
        public boolean onLan = true;
        public boolean onWan = true;
        /** LAN search curMod: the camera is on Wi-Fi now. */
        public boolean usingWifi;
        /** At most this many viewers at once; 0 = no limit. */
        public int maxClients;
        /** Days with recordings, inclusive. */
        public LocalDate recordingsFrom;
        public LocalDate recordingsUntil;
        /** Networks the camera sees (answer to the Wi-Fi list request). */
        public final List<WifiNetwork> wifiNetworks = new ArrayList<>();
        /** What JVC_SaveWifi stored on the camera. */
        public String savedSsid;
        public String savedKey;

        Camera(String group, int number, String user, String password, int channels) {
            this.group = group;
            this.number = number;
            this.user = user;
            this.password = password;
            this.channels = channels;
            this.deviceType = channels > 1 ? 1 : 4;
            this.recordingsUntil = LocalDate.now();
            this.recordingsFrom = recordingsUntil.minusDays(30);
        }

        public String name() {
            return group + number;
        }

        public Camera ip(String ip, int port) {
            this.ip = ip;
            this.port = port;
            return this;
        }

        public Camera deviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Camera reach(boolean lan, boolean wan) {
            this.onLan = lan;
            this.onWan = wan;
            return this;
        }

        public Camera maxClients(int maxClients) {
            this.maxClients = maxClients;
            return this;
        }

        /** A network the camera sees; auth and enc are its two "wifiIestat" bytes (0..127). */
        public Camera addWifi(String ssid, String key, int quality, int auth, int enc) {
            wifiNetworks.add(new WifiNetwork(ssid, key, quality, auth, enc));
            return this;
        }

        /** Going offline drops every connection to it (ConnectChange 6). */
        public Camera setOnline(boolean online) {
            ShadowJVSUDT.setOnline(this, online);
            return this;
        }
    }

    public static final class WifiNetwork {
        public final String ssid;
        public final String key;
        public final int quality;
        public final int auth;
        public final int enc;

        WifiNetwork(String ssid, String key, int quality, int auth, int enc) {
            this.ssid = ssid;
            this.key = key;
            this.quality = quality;
            this.auth = auth;
            this.enc = enc;
        }
    }

    /** A device given to the connection helper by JVC_SetHelpYSTNO. */
    public static final class HelpEntry {
        public final int type;
        public final String group;
        public final int number;
        public final String user;
        public final String password;

        HelpEntry(int type, String group, int number, String user, String password) {
            this.type = type;
            this.group = group;
            this.number = number;
            this.user = user;
            this.password = password;
        }

        @Override
        public String toString() {
            return group + number + " " + user;
        }
    }

    /** One JVC_Connect call and how it was answered (utype 1, 3 or 4, and the text). */
    public static final class ConnectCall {
        public final int localChannel;
        public final int channel;
        public final String ip;
        public final int port;
        public final String user;
        public final String password;
        public final int number;
        public final String group;
        public int answer;
        public String message = "";

        ConnectCall(int localChannel, int channel, String ip, int port, String user,
                String password,
                int number, String group) {
            this.localChannel = localChannel;
            this.channel = channel;
            this.ip = ip;
            this.port = port;
            this.user = user;
            this.password = password;
            this.number = number;
            this.group = group;
        }

        @Override
        public String toString() {
            return "connect lc" + localChannel + " ch" + channel + " " + group + number + " " + ip
                    + ":" + port + " -> " + answer + " " + message;
        }
    }

    /**
     * One thing the app sent: call is "SendData", "SendCMD", "SendTextData", "SendPlaybackData"
     * or "SaveWifi"; type the command byte; data/length the payload; args the other numbers
     * (SendTextData: talk id, flag; SendPlaybackData: arg1, arg2; SaveWifi: encType, hasPass);
     * texts the strings (SaveWifi: ssid, key, id, pw).
     */
    public static final class Packet {
        public final String call;
        public final int localChannel;
        public final int type;
        public final byte[] data;
        public final int length;
        public final int[] args;
        public final String[] texts;

        Packet(String call, int localChannel, int type, byte[] data, int length, int[] args,
                String[] texts) {
            this.call = call;
            this.localChannel = localChannel;
            this.type = type;
            this.data = data;
            this.length = length;
            this.args = args;
            this.texts = texts;
        }

        @Override
        public String toString() {
            return call + " lc" + localChannel + " type " + type + " len " + length;
        }
    }

    /** Adds (or replaces, same group and number) a camera; its LAN ip is 192.168.1.(100+n). */
    public static Camera addCamera(String group, int number, String user, String password,
            int channels) {
        synchronized (LOCK) {
            fresh();
            Camera old = find(group, number);
            if (old != null) {
                cameras.remove(old);
            }
            Camera camera = new Camera(group, number, user, password, channels);
            camera.ip = "192.168.1." + (100 + cameras.size());
            cameras.add(camera);
            return camera;
        }
    }

    public static Camera camera(String group, int number) {
        synchronized (LOCK) {
            fresh();
            return find(group, number);
        }
    }

    public static boolean isRegistered() {
        synchronized (LOCK) {
            fresh();
            return registered;
        }
    }

    public static boolean isConnected(int localChannel) {
        synchronized (LOCK) {
            fresh();
            return links.containsKey(localChannel);
        }
    }

    /** The camera channel connected on a local channel, or 0. */
    public static int channelOn(int localChannel) {
        synchronized (LOCK) {
            fresh();
            Link link = links.get(localChannel);
            return link == null ? 0 : link.channel;
        }
    }

    /** Live frames sent so far on a local channel's current connection. */
    public static int framesSent(int localChannel) {
        synchronized (LOCK) {
            fresh();
            Link link = links.get(localChannel);
            return link == null ? 0 : link.frameNo;
        }
    }

    public static boolean isTalking(int localChannel) {
        synchronized (LOCK) {
            fresh();
            Link link = links.get(localChannel);
            return link != null && link.talking;
        }
    }

    public static boolean isPlayingBack(int localChannel) {
        synchronized (LOCK) {
            fresh();
            Link link = links.get(localChannel);
            return link != null && link.playback != null;
        }
    }

    public static List<HelpEntry> helpEntries() {
        synchronized (LOCK) {
            fresh();
            return new ArrayList<>(helpEntries);
        }
    }

    public static List<ConnectCall> connects() {
        synchronized (LOCK) {
            fresh();
            return new ArrayList<>(connects);
        }
    }

    public static List<Integer> disconnects() {
        synchronized (LOCK) {
            fresh();
            return new ArrayList<>(disconnects);
        }
    }

    /** Everything sent except talk audio (type 65 and JVC_SendAudioData), which is only counted. */
    public static List<Packet> sent() {
        synchronized (LOCK) {
            fresh();
            return new ArrayList<>(sent);
        }
    }

    /** The packets of one call and command type, e.g. sent("SendData", 6) for PTZ. */
    public static List<Packet> sent(String call, int type) {
        synchronized (LOCK) {
            fresh();
            List<Packet> list = new ArrayList<>();
            for (Packet p : sent) {
                if (p.call.equals(call) && p.type == type) {
                    list.add(p);
                }
            }
            return list;
        }
    }

    public static int talkAudioPackets() {
        synchronized (LOCK) {
            fresh();
            return talkAudioPackets;
        }
    }

    public static long talkAudioBytes() {
        synchronized (LOCK) {
            fresh();
            return talkAudioBytes;
        }
    }

    public static int lanSearches() {
        synchronized (LOCK) {
            fresh();
            return lanSearches;
        }
    }

    /** The recordings a camera channel has on a day, as the device lists them (hh, mm, ss). */
    public static List<int[]> recordingTimes(Camera camera, LocalDate day, int channel) {
        List<int[]> list = new ArrayList<>();
        for (Recording r : recordingsOf(camera, day, channel)) {
            list.add(new int[] { r.hour, r.minute, r.second });
        }
        return list;
    }

    /**
     * Forgets cameras, connections and records; keeps SDK start and callback registration. Also
     * done by itself when a new test begins (Robolectric does not call this resetter).
     */
    @Resetter
    public static void reset() {
        synchronized (LOCK) {
            clear();
        }
    }

    private static void clear() {
        for (Link link : links.values()) {
            link.close();
        }
        links.clear();
        cameras.clear();
        lanServer = false;
        helpEntries.clear();
        connects.clear();
        disconnects.clear();
        sent.clear();
        talkAudioPackets = 0;
        talkAudioBytes = 0;
        lanSearches = 0;
    }

    /**
     * True once per test: Robolectric gives every test a new Application and does not call the
     * resetters of shadows from outside its own set, so each stand-in starts afresh when the
     * Application it last saw is gone. seen[0] holds that Application.
     */
    static boolean newTest(Object[] seen) {
        Object app = null;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                    .invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // no application: keep the state
        }
        if (app == null || app == seen[0]) {
            return false;
        }
        boolean changed = seen[0] != null;
        seen[0] = app;
        return changed;
    }

    /** Starts afresh when a new test began (see newTest); call under LOCK. */
    private static void fresh() {
        if (newTest(SEEN)) {
            clear();
        }
    }

    // =============================================================================================
    // Natives
    // =============================================================================================

    @Implementation
    protected static boolean JVC_InitSDK(int port) {
        synchronized (LOCK) {
            fresh();
            // The port is ignored, nothing is bound, and start-up always succeeds.
            initialized = true;
            return true;
        }
    }

    @Implementation
    protected static void JVC_RegisterCallBack(String callbackClass, String connectChange,
            String normalData, String checkResult, String chatData, String textData,
                    String downLoad,
            String playData, String lanSearchData, String bufRate, String path) {
        synchronized (LOCK) {
            fresh();
            // Only the class name is checked. The callback method names and the path are ignored,
            // and callbacks always go to JVSUDT's fixed methods through cb, whatever names were
            // passed.
            registered = initialized && "android/test/JVSUDT".equals(callbackClass);
        }
    }

    @Implementation
    protected static boolean JVC_EnableHelp(boolean on, int maxCount) {
        synchronized (LOCK) {
            fresh();
            // on and maxCount are ignored; the answer only tells whether JVC_InitSDK ran.
            return initialized;
        }
    }

    /** Reads the helper packet: type, group + 0, number (4 LE), 0, user + 0, password + 0. */
    @Implementation
    protected static boolean JVC_SetHelpYSTNO(byte[] buffer, int length) {
        if (buffer == null) {
            return false;
        }
        int end = Math.min(length, buffer.length);
        int[] at = { 1 };
        if (end < 1) {
            return false;
        }
        int type = buffer[0];
        String group = text(buffer, at, end);
        if (group == null || group.isEmpty() || at[0] + 5 > end) {
            return false;
        }
        int number = CameraCodec.get32(buffer, at[0]);
        at[0] += 5;
        String user = text(buffer, at, end);
        String password = text(buffer, at, end);
        if (user == null || password == null) {
            return false;
        }
        synchronized (LOCK) {
            fresh();
            for (int i = 0; i < helpEntries.size(); i++) {
                HelpEntry e = helpEntries.get(i);
                if (e.group.equalsIgnoreCase(group) && e.number == number) {
                    helpEntries.remove(i);
                    break;
                }
            }
            helpEntries.add(new HelpEntry(type, group, number, user, password));
        }
        return true;
    }

    /** The arguments are as the callers pass them. */
    @Implementation
    protected static void JVC_Connect(int localChannel, int channel, String ip, int port,
            String user, String password, int number, String group, boolean localTry, int mode,
            boolean relay, int audio) {
        ConnectCall call = new ConnectCall(localChannel, channel, ip, port, user, password, number,
                group);
        synchronized (LOCK) {
            fresh();
            connects.add(call);
            // mode, relay and audio are ignored, and the camera comes from the in-memory list
            // rather than the network. localTry only lets a number lookup also reach cameras that
            // are on the LAN but not on the WAN.
            boolean byNumber = number > 0 || ip == null || ip.isEmpty();
            Camera camera = null;
            for (Camera c : cameras) {
                if (!c.online) {
                    continue;
                }
                if (byNumber ? c.number == number && c.group.equalsIgnoreCase(group)
                        && (c.onWan || (localTry && c.onLan))
                        : c.onLan && c.ip.equals(ip) && c.port == port) {
                    camera = c;
                    break;
                }
            }
            Link old = links.get(localChannel);
            if (old != null && old.camera == camera && old.channel == channel) {
                answer(call, 3, "");
                return;
            }
            if (camera == null) {
                answer(call, 4, "connect failed: "
                        + (byNumber ? group + number : ip + ":" + port) + " did not answer");
                return;
            }
            boolean probe = channel == -1;
            if (!probe && (channel < 1 || channel > camera.channels)) {
                answer(call, 4, "channel " + channel + " is not open");
                return;
            }
            if (!probe && (!camera.user.equals(user) || !camera.password.equals(password))) {
                answer(call, 4, "password is wrong!");
                return;
            }
            if (!probe && camera.maxClients > 0 && viewers(camera) >= camera.maxClients) {
                answer(call, 4, "client count limit!");
                return;
            }
            if (old != null) {
                old.close();
                links.remove(localChannel);
            }
            Link link = new Link(localChannel, camera, channel, probe);
            links.put(localChannel, link);
            answer(call, 1, "");
            if (probe) {
                // status packet: state 5, channel count in byte 2
                final byte[] status = { 5, 0, (byte) camera.channels, 0 };
                final int deviceType = camera.deviceType;
                link.handler.post(cb(t -> t.NormalData((byte) 8, localChannel, status.length, 0,
                        0, 0, 0, 0, 0, deviceType, status, 0)));
            } else {
                link.handler.post(link.header());
                link.handler.post(link.tick);
            }
        }
    }

    @Implementation
    protected static void JVC_DisConnect(int localChannel) {
        synchronized (LOCK) {
            fresh();
            disconnects.add(localChannel);
            Link link = links.remove(localChannel);
            if (link != null) {
                link.close();
            }
            final byte utype = (byte) (link != null ? 2 : 5);
            main().post(cb(t -> t.ConnectChange("", utype, localChannel)));
        }
    }

    @Implementation
    protected static void JVC_SendData(int localChannel, byte type, byte[] data, int length) {
        synchronized (LOCK) {
            fresh();
            if (type == 65) {
                talkAudioPackets++;
                talkAudioBytes += Math.max(0, length);
                return;
            }
            sent.add(new Packet("SendData", localChannel, type, copy(data, length), length,
                    new int[0], new String[0]));
            Link link = links.get(localChannel);
            if (link == null || link.probe) {
                return;
            }
            // Only these command types change the linked camera's state. Every other type is
            // recorded in sent and has no further effect.
            switch (type) {
            case 6:
                if (data != null && data.length >= 2) {
                    // PTZ only shifts the drawn picture. Codes 1 to 4 move tilt or pan by 25 per
                    // tick while started, 5 and 25 switch the automatic pan on and off, and any
                    // other code is ignored.
                    link.ptz(data[0], data[1] != 0);
                }
                break;
            case 16:
                link.searchRecordings(data, length);
                break;
            case 48:
                link.playFile(data, length);
                break;
            case 54:
                link.playback = null;
                break;
            case 64:
                link.talking = true;
                link.handler.post(cb(t -> t.ChatData(localChannel, (byte) 0x42, new byte[0], 0)));
                break;
            case 67:
                link.talking = false;
                break;
            case 112:
                link.paused = false;
                link.sinceKey = -1;
                break;
            case 117:
                link.paused = true;
                break;
            default:
                break;
            }
        }
    }

    @Implementation
    protected static void JVC_SendAudioData(int localChannel, byte type, byte[] pcm, int length) {
        synchronized (LOCK) {
            fresh();
            // The type and the samples are ignored; only the packet count and the byte total are
            // kept, and nothing reaches the camera.
            talkAudioPackets++;
            talkAudioBytes += Math.max(0, length);
        }
    }

    /** 97 = sub stream, 98 = main stream: a new stream header at the new size follows. */
    @Implementation
    protected static int JVC_SendCMD(int localChannel, byte type, byte[] data, int length) {
        synchronized (LOCK) {
            fresh();
            sent.add(new Packet("SendCMD", localChannel, type, copy(data, length), length,
                    new int[0], new String[0]));
            Link link = links.get(localChannel);
            if (link == null || link.probe) {
                return 0;
            }
            // Every connected, non-probe channel gets 1 whatever the type or data. Only 97 and 98
            // change anything.
            if (type == 97 || type == 98) {
                link.sub = type == 97;
                link.sinceKey = -1;
                link.handler.post(link.header());
            }
            return 1;
        }
    }

    /** 68 = seek the remote playback to frame arg1. */
    @Implementation
    protected static void JVC_SendPlaybackData(int localChannel, byte type, int arg1, int arg2) {
        synchronized (LOCK) {
            fresh();
            sent.add(new Packet("SendPlaybackData", localChannel, type, new byte[0], 0,
                    new int[] { arg1, arg2 }, new String[0]));
            Link link = links.get(localChannel);
            // arg2 is ignored, and types other than 68 are only recorded. The seek position is
            // clamped to 0..total-1, and the next frame is forced to be a key frame.
            if (link != null && link.playback != null && type == 68) {
                link.playback.position = Math.max(0, Math.min(arg1, link.playback.total - 1));
                link.playback.needKey = true;
            }
        }
    }

    /** Type 0x51 with flag 2 asks for the networks the camera sees (TextData talk 2). */
    @Implementation
    protected static void JVC_SendTextData(int localChannel, byte type, int talkId, int flag) {
        synchronized (LOCK) {
            fresh();
            sent.add(new Packet("SendTextData", localChannel, type, new byte[0], 0,
                    new int[] { talkId, flag }, new String[0]));
            Link link = links.get(localChannel);
            // talkId is ignored. Only type 0x51 with flag 2 gets an answer.
            if (link == null || type != 0x51 || flag != 2) {
                return;
            }
            StringBuilder list = new StringBuilder();
            for (WifiNetwork n : link.camera.wifiNetworks) {
                if (list.length() > 0) {
                    list.append('\u00a9');
                }
                String key = n.ssid.equals(link.camera.savedSsid) ? link.camera.savedKey : "";
                list.append("wifiUserName=").append(n.ssid)
                        .append(";wifiPassWord=").append(key)
                        .append(";wifiQuality=").append(n.quality)
                        .append(";wifiKeyStat=").append(n.key.isEmpty() ? 0 : 1)
                        .append(";wifiIestat=").append((char) n.auth).append((char) n.enc);
            }
            final byte[] bytes = list.toString().getBytes();
            link.handler.post(cb(t -> t.TextData(localChannel, (byte) 0x51, bytes, bytes.length,
                    2)));
        }
    }

    /**
     * Stores the network on the camera when it sees it and the key fits (open network or same
     * key): TextData talk 6 (in progress), then 4 (saved) or 5 (failed). Arguments as the callers
     * pass them: (lc, 81, ssid, key, encType, hasPass, iestat byte 1, iestat byte 2).
     */
    @Implementation
    protected static void JVC_SaveWifi(int localChannel, byte type, String ssid, String key,
            int encType, int hasPass, String id, String pw) {
        synchronized (LOCK) {
            fresh();
            sent.add(new Packet("SaveWifi", localChannel, type, new byte[0], 0,
                    new int[] { encType, hasPass }, new String[] { ssid, key, id, pw }));
            Link link = links.get(localChannel);
            if (link == null) {
                return;
            }
            Camera camera = link.camera;
            boolean ok = false;
            for (WifiNetwork n : camera.wifiNetworks) {
                // type, encType, hasPass, id and pw are recorded but never checked. Success needs
                // only an SSID the camera sees, with either an empty key on that network or the
                // same key.
                if (n.ssid.equals(ssid) && (n.key.isEmpty() || n.key.equals(key))) {
                    ok = true;
                }
            }
            if (ok) {
                camera.savedSsid = ssid;
                camera.savedKey = key;
                camera.usingWifi = true;
            }
            final int result = ok ? 4 : 5;
            link.handler.post(cb(t -> t.TextData(localChannel, (byte) 0x51, new byte[0], 0, 6)));
            link.handler.postDelayed(cb(t -> t.TextData(localChannel, (byte) 0x51, new byte[0], 0,
                    result)), 1000);
        }
    }

    @Implementation
    protected static boolean JVC_StartLANSerchServer(int searchPort, int servicePort) {
        synchronized (LOCK) {
            fresh();
            lanServer = initialized;
            lanSearchPort = searchPort;
            lanServicePort = servicePort;
            return lanServer;
        }
    }

    @Implementation
    protected static void JVC_StopLANSerchServer() {
        synchronized (LOCK) {
            fresh();
            lanServer = false;
        }
    }

    /**
     * Every online camera on the LAN (of group org, when given) answers within waitMs, then the
     * search ends (m_pfLANSData with end = true) at waitMs.
     */
    @Implementation
    protected static boolean JVC_MOLANSerchDevice(String localIp, int localPort, int channel,
            int servicePort, String org, int waitMs) {
        synchronized (LOCK) {
            fresh();
            // localIp, localPort, channel and servicePort are ignored, and no broadcast is sent.
            // The answers carry the ports given to JVC_StartLANSerchServer and are spread evenly
            // over waitMs. For example, two cameras with waitMs 900 answer at 300 and 600 ms, and
            // the end marker comes at 900.
            if (!lanServer) {
                return false;
            }
            lanSearches++;
            List<Camera> found = new ArrayList<>();
            for (Camera c : cameras) {
                if (c.online && c.onLan
                        && (org == null || org.isEmpty() || org.equalsIgnoreCase(c.group))) {
                    found.add(c);
                }
            }
            Handler handler = main();
            long wait = Math.max(0, waitMs);
            for (int i = 0; i < found.size(); i++) {
                final Camera c = found.get(i);
                final String ip = c.ip;
                final int number = c.number;
                final int channels = c.channels;
                final int port = c.port;
                final int curMod = c.usingWifi ? 1 : 0;
                final String group = c.group;
                final int searchPort = lanSearchPort;
                final int service = lanServicePort;
                handler.postDelayed(cb(t -> t.m_pfLANSData(ip, number, searchPort, channels, port,
                        service, false, 0, curMod, group)),
                        wait * (i + 1) / (found.size() + 1));
            }
            handler.postDelayed(cb(t -> t.m_pfLANSData("", 0, 0, 0, 0, 0, true, 0, 0, "")), wait);
            return true;
        }
    }

    /** The channel count the cloud server knows for group+number, or 0. */
    @Implementation
    protected static int JVC_WANGetChannelCount(String group, int number, int timeout) {
        synchronized (LOCK) {
            fresh();
            Camera c = find(group, number);
            // The timeout is ignored; the count comes at once from the in-memory list.
            return c != null && c.online && c.onWan ? c.channels : 0;
        }
    }

    // =============================================================================================
    // Inside
    // =============================================================================================

    /** One connection: a local channel linked to a camera channel, and its stream state. */
    private static final class Link {
        final int localChannel;
        final Camera camera;
        final int channel;
        final boolean probe;
        final Handler handler = main();
        final Runnable tick = this::tick;
        boolean sub;
        boolean paused;
        boolean talking;
        int frameNo;
        int sinceKey = -1;
        int pan;
        int tilt;
        int ptzMove;
        boolean ptzAuto;
        double listenPhase;
        double talkPhase;
        double listenDueMs;
        double talkDueMs;
        Playback playback;
        boolean closed;

        Link(int localChannel, Camera camera, int channel, boolean probe) {
            this.localChannel = localChannel;
            this.camera = camera;
            this.channel = channel;
            this.probe = probe;
        }

        void close() {
            closed = true;
            handler.removeCallbacksAndMessages(null);
        }

        int width() {
            return sub ? camera.subWidth : camera.width;
        }

        int height() {
            return sub ? camera.subHeight : camera.height;
        }

        long tickMs() {
            return Math.round(1000 / camera.fps);
        }

        int gop() {
            return (int) Math.round(camera.fps);
        }

        int hue() {
            return Math.floorMod(camera.number * 37 + channel * 67, 360);
        }

        Runnable header() {
            final int w = width();
            final int h = height();
            final byte[] buf = new byte[8];
            CameraCodec.put32(buf, 0, CODEC);
            CameraCodec.put16(buf, 4, w);
            CameraCodec.put16(buf, 6, h);
            final double fps = camera.fps;
            final int audioType = camera.audioType;
            final int deviceType = camera.deviceType;
            return cb(t -> t.NormalData((byte) 8, localChannel, buf.length, w, h, fps, audioType,
                    CODEC, 1, deviceType, buf, 0));
        }

        void ptz(int cmd, boolean start) {
            if (cmd >= 1 && cmd <= 4) {
                ptzMove = start ? cmd : 0;
            } else if (cmd == 5) {
                ptzAuto = true;
            } else if (cmd == 25) {
                ptzAuto = false;
            }
        }

        /** One step of the stream, on the main looper. */
        void tick() {
            List<Runnable> calls = new ArrayList<>();
            synchronized (LOCK) {
                if (closed) {
                    return;
                }
                long ms = tickMs();
                switch (ptzMove) {
                case 1: tilt -= 25; break;
                case 2: tilt += 25; break;
                case 3: pan -= 25; break;
                case 4: pan += 25; break;
                default: break;
                }
                if (ptzAuto) {
                    pan += 10;
                }
                if (playback != null) {
                    playbackStep(calls);
                } else if (!paused) {
                    videoStep(calls);
                    listenStep(calls, ms);
                }
                if (talking) {
                    talkStep(calls, ms);
                }
                handler.postDelayed(tick, ms);
            }
            for (Runnable r : calls) {
                r.run();
            }
        }

        private void videoStep(List<Runnable> calls) {
            final int w = width();
            final int h = height();
            boolean key = sinceKey < 0 || sinceKey + 1 >= gop();
            sinceKey = key ? 0 : sinceKey + 1;
            int x = triangle(frameNo * 15 + pan);
            int y = triangle(500 + tilt);
            // Frames are synthetic CameraCodec pictures of a moving point, not captured video. A
            // key frame comes every round(fps) frames, e.g. frames 0, 10, 20 at 10 fps, and again
            // right after a stream switch or resume resets sinceKey to -1.
            final byte[] frame = key
                    ? CameraCodec.keyFrame(frameNo, x, y, 0, channel, CameraCodec.colour(hue(),
                            0.6),
                            CameraCodec.colour(hue() + 180, 1.0), w, h, 0)
                    : CameraCodec.deltaFrame(frameNo, x, y);
            frameNo++;
            final byte type = (byte) (key ? 1 : 2);
            final int keyFlag = key ? 1 : 0;
            final double fps = camera.fps;
            final int audioType = camera.audioType;
            final int deviceType = camera.deviceType;
            calls.add(cb(t -> t.NormalData(type, localChannel, frame.length, w, h, fps, audioType,
                    CODEC, 1, deviceType, frame, keyFlag)));
        }

        /** Live audio (type 4): card frames. */
        private void listenStep(List<Runnable> calls, long ms) {
            listenDueMs += ms;
            // Live audio is a generated tone of 200 + 50 × channel Hz at 8000 samples per second.
            // Each 40 ms of looper time yields one 320-byte frame holding the high byte of each
            // sample, with any leftover milliseconds carried to the next tick.
            double step = 2 * Math.PI * (200 + 50 * channel) / 8000.0;
            while (listenDueMs >= 40) {
                listenDueMs -= 40;
                final byte[] buf = new byte[320];
                for (int i = 0; i < 320; i++) {
                    short s = CameraCodec.tone(listenPhase, 1);
                    listenPhase += step;
                    buf[i] = (byte) (s >> 8);
                }
                final int w = width();
                final int h = height();
                final double fps = camera.fps;
                final int audioType = camera.audioType;
                final int deviceType = camera.deviceType;
                calls.add(cb(t -> t.NormalData((byte) 4, localChannel, buf.length, w, h, fps,
                        audioType, CODEC, 1, deviceType, buf, 0)));
            }
        }

        /** Talk audio from the camera (ChatData 0x41): JVEA frames on 0/2/3, else card frames. */
        private void talkStep(List<Runnable> calls, long ms) {
            talkDueMs += ms;
            boolean jvea = camera.deviceType == 0 || camera.deviceType == 2
                    || camera.deviceType == 3;
            double frameMs = jvea ? 60 : 40;
            // The camera's talk audio is a fixed 440 Hz tone. It comes as one 60-ms JVEA frame on
            // device types 0, 2 and 3, and otherwise as one 40-ms card frame, each time that much
            // looper time has built up.
            double step = 2 * Math.PI * 440 / 8000.0;
            while (talkDueMs >= frameMs) {
                talkDueMs -= frameMs;
                final byte[] buf;
                if (jvea) {
                    byte[] pcm = new byte[960];
                    for (int i = 0; i < 480; i++) {
                        CameraCodec.put16(pcm, 2 * i, CameraCodec.tone(talkPhase, 1));
                        talkPhase += step;
                    }
                    byte[] out = new byte[60];
                    int n = CameraCodec.jveaEncode(pcm, pcm.length, out);
                    buf = Arrays.copyOf(out, n);
                } else {
                    buf = new byte[320];
                    for (int i = 0; i < 320; i++) {
                        short s = CameraCodec.tone(talkPhase, 1);
                        talkPhase += step;
                        buf[i] = (byte) (s >> 8);
                    }
                }
                calls.add(cb(t -> t.ChatData(localChannel, (byte) 0x41, buf, buf.length)));
            }
        }

        private void playbackStep(List<Runnable> calls) {
            final Playback p = playback;
            final int w = camera.width;
            final int h = camera.height;
            final int total = p.total;
            final double duration = total / camera.fps;
            final int rate = (int) Math.round(camera.fps);
            if (p.position >= p.total) {
                playback = null;
                calls.add(cb(t -> t.PlayData(localChannel, (byte) 50, new byte[0], 0, w, h, total,
                        duration, rate, CODEC, 0)));
                return;
            }
            boolean key = p.needKey || p.position % gop() == 0;
            p.needKey = false;
            int x = triangle(p.position * 9);
            int y = triangle(p.recording.second * 16 + p.position * 3);
            final byte[] frame = key
                    ? CameraCodec.keyFrame(p.position, x, y, 1, channel,
                            CameraCodec.colour(hue() + 30 * (p.recording.index + 1), 0.5),
                            CameraCodec.colour(hue() + 210, 1.0), w, h, total)
                    : CameraCodec.deltaFrame(p.position, x, y);
            p.position++;
            final byte type = (byte) (key ? 1 : 2);
            final int keyFlag = key ? 1 : 0;
            calls.add(cb(t -> t.PlayData(localChannel, type, frame, frame.length, w, h, total,
                    duration, rate, CODEC, keyFlag)));
        }

        /** Type 16: "yyyyMMdd000000yyyyMMdd000000" -> CheckResult with that day's records. */
        void searchRecordings(byte[] data, int length) {
            List<Recording> list = new ArrayList<>();
            String query = data == null ? "" : new String(data, 0, Math.max(0, Math.min(length,
                    data.length)));
            if (query.length() >= 8) {
                try {
                    LocalDate day = LocalDate.parse(query.substring(0, 8),
                            DateTimeFormatter.BASIC_ISO_DATE);
                    list = recordingsOf(camera, day, channel);
                } catch (RuntimeException e) {
                    list = Collections.emptyList();
                }
            }
            boolean tenBytes = camera.deviceType == 1 || camera.deviceType == 4
                    || camera.deviceType == 5;
            int size = tenBytes ? 10 : 7;
            final byte[] records = new byte[list.size() * size];
            for (int i = 0; i < list.size(); i++) {
                Recording r = list.get(i);
                int at = i * size;
                records[at] = r.disk;
                byte[] time = String.format("%02d%02d%02d", r.hour, r.minute, r.second).getBytes();
                System.arraycopy(time, 0, records, at + 1, 6);
                if (tenBytes) {
                    records[at + 7] = (byte) r.kind;
                    byte[] ch = String.format("%02d", r.channel).getBytes();
                    records[at + 8] = ch[0];
                    records[at + 9] = ch[1];
                }
            }
            handler.post(cb(t -> t.CheckResult(localChannel, records, records.length)));
        }

        /** Type 48: plays the recording the path names, or ends at once (57) when there is none. */
        void playFile(byte[] data, int length) {
            String path = data == null ? "" : new String(data, 0, Math.max(0, Math.min(length,
                    data.length)));
            Recording recording = findRecording(camera, path);
            final int w = camera.width;
            final int h = camera.height;
            final int rate = (int) Math.round(camera.fps);
            if (recording == null) {
                playback = null;
                handler.post(cb(t -> t.PlayData(localChannel, (byte) 57, new byte[0], 0, w, h, 0,
                        0, rate, CODEC, 0)));
                return;
            }
            Playback p = new Playback();
            p.recording = recording;
            p.total = recording.frames;
            p.needKey = true;
            playback = p;
            final int total = p.total;
            final double duration = total / camera.fps;
            final byte[] head = new byte[8];
            CameraCodec.put32(head, 0, CODEC);
            CameraCodec.put16(head, 4, w);
            CameraCodec.put16(head, 6, h);
            handler.post(cb(t -> t.PlayData(localChannel, (byte) 8, head, head.length, w, h,
                    total, duration, rate, CODEC, 0)));
        }
    }

    private static final class Playback {
        Recording recording;
        int total;
        int position;
        boolean needKey;
    }

    private static final class Recording {
        int channel;
        int index;
        int hour;
        int minute;
        int second;
        byte disk;
        char kind;
        int frames;
    }

    /** 3 to 6 recordings a day, spread over the day, times from the day and channel. */
    private static List<Recording> recordingsOf(Camera camera, LocalDate day, int channel) {
        // Recordings are computed from the day and channel, not stored. The count is 3 + (day of
        // month + channel) mod 4; for example, day 5 on channel 1 gives 3 + 2 = 5. Each recording
        // lasts 20 to 59 seconds' worth of frames at the camera's fps.
        List<Recording> list = new ArrayList<>();
        if (day == null || channel < 1 || channel > camera.channels
                || day.isBefore(camera.recordingsFrom) || day.isAfter(camera.recordingsUntil)) {
            return list;
        }
        int count = 3 + Math.floorMod(day.getDayOfMonth() + channel, 4);
        for (int i = 0; i < count; i++) {
            Recording r = new Recording();
            r.channel = channel;
            r.index = i;
            r.hour = Math.min(23, i * 24 / count + channel % 2);
            r.minute = Math.floorMod(day.getDayOfMonth() * 7 + channel * 11 + i * 13, 60);
            r.second = Math.floorMod(channel * 17 + i * 29, 60);
            r.disk = 'C';
            r.kind = i % 3 == 2 ? 'M' : 'N';
            int seconds = 20 + (r.hour * 3600 + r.minute * 60 + r.second) % 40;
            r.frames = (int) Math.round(seconds * camera.fps);
            list.add(r);
        }
        return list;
    }

    private static final Pattern DVR_PATH =
            Pattern.compile("([A-Z]):\\\\JdvrFile\\\\(\\d{8})\\\\"
                    + "(\\d{2})(\\d{2})(\\d{2})(\\d{2})\\.\\w+");
    private static final Pattern IPC_PATH =
            Pattern.compile("\\./rec/(\\d{2})/(\\d{8})/(.)(\\d{2})(\\d{2})(\\d{2})(\\d{2})\\.\\w+");

    /** Paths: X:\JdvrFile\yyyyMMdd\CCHHMMSS.ext or ./rec/DD/yyyyMMdd/TCCHHMMSS.ext */
    private static Recording findRecording(Camera camera, String path) {
        String p = path;
        int nul = p.indexOf('\0');
        if (nul >= 0) {
            p = p.substring(0, nul);
        }
        Matcher dvr = DVR_PATH.matcher(p);
        Matcher ipc = IPC_PATH.matcher(p);
        String date;
        int channel;
        int hh;
        int mm;
        int ss;
        Character kind = null;
        int disk;
        if (dvr.matches()) {
            disk = dvr.group(1).charAt(0);
            date = dvr.group(2);
            channel = Integer.parseInt(dvr.group(3));
            hh = Integer.parseInt(dvr.group(4));
            mm = Integer.parseInt(dvr.group(5));
            ss = Integer.parseInt(dvr.group(6));
        } else if (ipc.matches()) {
            disk = 67 + Integer.parseInt(ipc.group(1));
            date = ipc.group(2);
            kind = ipc.group(3).charAt(0);
            channel = Integer.parseInt(ipc.group(4));
            hh = Integer.parseInt(ipc.group(5));
            mm = Integer.parseInt(ipc.group(6));
            ss = Integer.parseInt(ipc.group(7));
        } else {
            return null;
        }
        LocalDate day;
        try {
            day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
        for (Recording r : recordingsOf(camera, day, channel)) {
            // The extension is ignored, and so is the record kind for DVR paths. For IPC paths,
            // the DD folder becomes the disk letter as 67 + DD, so ./rec/00/ gives 'C', the only
            // disk recordingsOf ever returns.
            if (r.hour == hh && r.minute == mm && r.second == ss && r.disk == disk
                    && (kind == null || kind == r.kind)) {
                return r;
            }
        }
        return null;
    }

    private static int triangle(int v) {
        int m = Math.floorMod(v, 2000);
        return m <= 1000 ? m : 2000 - m;
    }

    private static Camera find(String group, int number) {
        for (Camera c : cameras) {
            if (c.number == number && c.group.equalsIgnoreCase(group)) {
                return c;
            }
        }
        return null;
    }

    private static int viewers(Camera camera) {
        int n = 0;
        for (Link link : links.values()) {
            if (link.camera == camera && !link.probe) {
                n++;
            }
        }
        return n;
    }

    private static void setOnline(Camera camera, boolean online) {
        synchronized (LOCK) {
            fresh();
            camera.online = online;
            if (online) {
                return;
            }
            for (Integer lc : new ArrayList<>(links.keySet())) {
                Link link = links.get(lc);
                if (link.camera == camera) {
                    link.close();
                    links.remove(lc);
                    final int localChannel = lc;
                    main().post(cb(t -> t.ConnectChange("", (byte) 6, localChannel)));
                }
            }
        }
    }

    /** Records the answer and posts ConnectChange (utype 1, 3 or 4) for the call. */
    private static void answer(ConnectCall call, int utype, String message) {
        call.answer = utype;
        call.message = message;
        final int lc = call.localChannel;
        Link link = links.get(lc);
        Handler handler = link != null && utype == 1 ? link.handler : main();
        handler.post(cb(t -> t.ConnectChange(message, (byte) utype, lc)));
    }

    /** Zero-ended text from buffer at at[0]; moves at[0] past the zero; null when none. */
    private static String text(byte[] buffer, int[] at, int end) {
        for (int i = at[0]; i < end; i++) {
            if (buffer[i] == 0) {
                String s = new String(buffer, at[0], i - at[0]);
                at[0] = i + 1;
                return s;
            }
        }
        return null;
    }

    private static byte[] copy(byte[] data, int length) {
        if (data == null) {
            return new byte[0];
        }
        return Arrays.copyOf(data, Math.max(0, Math.min(length, data.length)));
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /**
     * A callback to JVSUDT.getInstance(), delivered only when callbacks are registered. An
     * exception the app's callback throws is printed and cleared, as the library clears a pending
     * JNI exception.
     */
    private static Runnable cb(Consumer<JVSUDT> callback) {
        return () -> {
            synchronized (LOCK) {
                if (!registered) {
                    return;
                }
            }
            try {
                callback.accept(JVSUDT.getInstance());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        };
    }
}
