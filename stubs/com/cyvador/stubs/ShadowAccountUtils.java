/*
 * Holds the fake server's state in static maps and counters that every shadowed call reads and
 * changes; all public entry points are synchronized on the class, and the @Resetter empties the
 * maps and restarts both id counters at 1, so each Robolectric test begins with no accounts,
 * sessions or products. The login, open-id login and bind calls each open a new session in
 * sessions and set AccountUtils.loginErrorCode to 0, while register only answers a token and opens
 * no session, so a later login is still needed before device calls find an account. The device and
 * channel calls answer copies built by the copy helpers, so editing a returned DeviceInfo or
 * ChannelInfo leaves the stored one unchanged until saveDevice or saveChannel is called.
 * getProductDetail, by contrast, answers the stored ProductDetail itself, so changes a caller
 * makes to it stay in the catalogue.
 */
package com.cyvador.stubs;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.ImageInfo;
import com.cyvador.util.ProductDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stands in for the outside account server behind the native calls of
 * com.cyvador.util.AccountUtils. It keeps the server's data in memory, empty at start: accounts
 * (name, password hash, QQ open id, push setting), 32-character session tokens and each
 * account's devices and their channels. A call that needs a login finds its account through the
 * token the app holds in AccountUtils.sessionInfo.
 *
 * A test or the start creates data through the app's own calls:
 * AccountUtils.register(name, AccountUtils.encryptPassword(pass), email), then
 * AccountUtils.login(name, AccountUtils.encryptPassword(pass)), then
 * AccountUtils.addDevice(alias, name, user, pass) and AccountUtils.addChannel(alias + "_1", device.type, 1).
 * Names are compared ignoring case. Login with an unknown name or a wrong hash answers "" and
 * loginErrorCode 11. Device and channel ids (DeviceInfo.type, ChannelInfo.serverId) count up from 1.
 */
@Implements(AccountUtils.class)
public class ShadowAccountUtils {

    static final class Account {
        String name;
        String passHash;
        String openId = "";
        boolean pushOn;
        final ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    }

    private static final HashMap<String, Account> accounts = new HashMap<String, Account>();
    private static final HashMap<String, Account> sessions = new HashMap<String, Account>();
    private static final HashMap<String, ProductDetail> products = new HashMap<String, ProductDetail>();
    private static int nextDeviceId = 1;
    private static int nextChannelId = 1;

    @Resetter
    public static synchronized void reset() {
        accounts.clear();
        sessions.clear();
        products.clear();
        nextDeviceId = 1;
        nextChannelId = 1;
    }

    /**
     * Puts a product in the product server's catalogue: its demo device and one picture per name
     * (served by ProductImageHandler under Config.imageBaseUrl + "prod/").
     */
    public static synchronized void addProduct(String productId, String ystNo, String user, String password,
            int channelCount, String... pictures) {
        ProductDetail detail = new ProductDetail();
        detail.ystNo = ystNo;
        detail.user = user;
        detail.password = password;
        detail.channelCount = channelCount;
        for (int i = 0; i < pictures.length; i++) {
            ImageInfo image = new ImageInfo();
            image.url = "prod/" + pictures[i] + ".png";
            image.name = pictures[i];
            image.sort = i;
            detail.images.add(image);
        }
        products.put(productId, detail);
    }

    /** The alarm-push setting the server keeps for an account (savePushSetting). */
    public static synchronized boolean isPushOn(String name) {
        Account a = accounts.get(key(name));
        return a != null && a.pushOn;
    }

    @Implementation
    protected static synchronized ProductDetail getProductDetail(String productId, String token, String locale) {
        return products.get(productId);
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static Account current() {
        return sessions.get(AccountUtils.sessionInfo);
    }

    private static String openSession(Account a) {
        String token = newToken();
        sessions.put(token, a);
        AccountUtils.loginErrorCode = 0;
        return token;
    }

    @Implementation
    protected static synchronized String loginOnServer(String name, String passHash) {
        Account a = accounts.get(key(name));
        if (a == null || a.passHash.length() == 0 || !a.passHash.equals(passHash)) {
            AccountUtils.loginErrorCode = 11;
            return "";
        }
        return openSession(a);
    }

    @Implementation
    protected static synchronized String loginByOpenId(String openId) {
        if (openId.length() == 0) {
            AccountUtils.loginErrorCode = -1;
            return "";
        }
        for (Account a : accounts.values()) {
            if (openId.equals(a.openId)) {
                return openSession(a);
            }
        }
        // A new open id gets a public account, which has no password until it is bound.
        Account a = new Account();
        a.name = "jovetech_pub_rd3_" + openId;
        a.passHash = "";
        a.openId = openId;
        accounts.put(key(a.name), a);
        return openSession(a);
    }

    @Implementation
    protected static synchronized String bindOnServer(String publicAccount, String name, String passHash) {
        Account pub = accounts.get(key(publicAccount));
        if (pub == null || pub != current() || name.length() == 0 || passHash.length() == 0) {
            AccountUtils.loginErrorCode = -1;
            return "";
        }
        Account other = accounts.get(key(name));
        if (other != null && other != pub) {
            AccountUtils.loginErrorCode = 11;
            return "";
        }
        accounts.remove(key(pub.name));
        pub.name = name;
        pub.passHash = passHash;
        accounts.put(key(name), pub);
        return openSession(pub);
    }

    @Implementation
    protected static synchronized int changePasswordOnServer(String name, String oldHash, String newHash) {
        Account a = accounts.get(key(name));
        if (a == null || a.passHash.length() == 0 || !a.passHash.equals(oldHash)) {
            return 11;
        }
        a.passHash = newHash;
        return 0;
    }

    @Implementation
    protected static synchronized String register(String name, String passHash, String email) {
        if (name.length() == 0 || passHash.length() == 0) {
            return "";
        }
        if (accounts.containsKey(key(name))) {
            return "The user name " + name + " is already registered";
        }
        Account a = new Account();
        a.name = name;
        a.passHash = passHash;
        accounts.put(key(name), a);
        return newToken();
    }

    @Implementation
    protected static synchronized String getBoundUserName() {
        Account a = current();
        return a == null ? "" : a.name;
    }

    @Implementation
    protected static synchronized boolean savePushSetting(String imei, String lang, String account, String onOff) {
        Account a = accounts.get(key(account));
        if (a == null || !("true".equals(onOff) || "false".equals(onOff))) {
            return false;
        }
        a.pushOn = "true".equals(onOff);
        return true;
    }

    @Implementation
    protected static synchronized void savePush(String token) {
    }

    @Implementation
    protected static synchronized void saveOnlineCount(int count) {
    }

    @Implementation
    protected static synchronized ArrayList loadDeviceList() {
        return devices(true);
    }

    @Implementation
    protected static synchronized ArrayList searchDevices() {
        return devices(false);
    }

    /** Copies of the logged-in account's devices, or null without a login. */
    private static ArrayList devices(boolean withChannels) {
        Account a = current();
        if (a == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        for (DeviceInfo d : a.devices) {
            list.add(copy(d, withChannels));
        }
        return list;
    }

    @Implementation
    protected static synchronized boolean connectDevice(int index) {
        Account a = current();
        return a != null && index >= 0 && index < a.devices.size();
    }

    @Implementation
    protected static synchronized DeviceInfo addDevice(String alias, String name, String user, String pass) {
        Account a = current();
        if (a == null || name.length() == 0) {
            return null;
        }
        for (DeviceInfo d : a.devices) {
            if (d.name.equalsIgnoreCase(name)) {
                return null;
            }
        }
        DeviceInfo d = new DeviceInfo();
        d.name = name;
        d.alias = alias.length() == 0 ? name : alias;
        d.user = user;
        d.password = pass;
        try {
            d.splitNameAndNumber();
        } catch (NumberFormatException e) {
            return null;
        }
        d.type = nextDeviceId++;
        d.channels = new ArrayList();
        a.devices.add(d);
        return copy(d, true);
    }

    @Implementation
    protected static synchronized boolean saveDevice(int type, String alias, String name, String user,
            String pass, String host, String port, String mode) {
        DeviceInfo d = findDevice(current(), type);
        if (d == null || name.length() == 0) {
            return false;
        }
        // The connect mode is taken as given; the record has no place that the app reads it from.
        DeviceInfo n = new DeviceInfo();
        n.name = name;
        try {
            n.splitNameAndNumber();
            n.port = port.length() == 0 ? d.port : Integer.parseInt(port);
        } catch (NumberFormatException e) {
            return false;
        }
        d.name = name;
        d.prefix = n.prefix;
        d.number = n.number;
        d.port = n.port;
        d.alias = alias.length() == 0 ? name : alias;
        d.user = user;
        d.password = pass;
        if (host.length() != 0) {
            d.host = host;
        }
        return true;
    }

    @Implementation
    protected static synchronized boolean deleteDevice(int type) {
        Account a = current();
        DeviceInfo d = findDevice(a, type);
        return d != null && a.devices.remove(d);
    }

    @Implementation
    protected static synchronized ChannelInfo addChannel(String name, int deviceType, int channelNo) {
        DeviceInfo d = findDevice(current(), deviceType);
        if (d == null || channelNo < 1) {
            return null;
        }
        for (Object o : d.channels) {
            if (((ChannelInfo) o).channelNo == channelNo) {
                return null;
            }
        }
        ChannelInfo c = new ChannelInfo();
        c.serverId = nextChannelId++;
        c.nickName = name;
        c.channelType = deviceType;
        c.status = deviceType;
        c.channelNo = channelNo;
        c.id = d.number;
        c.groupName = d.prefix;
        d.channels.add(c);
        d.channelCount = d.channels.size();
        return copy(c);
    }

    @Implementation
    protected static synchronized boolean saveChannel(int port, String nickname, int deviceType, String user) {
        DeviceInfo d = findDevice(current(), deviceType);
        if (d == null) {
            return false;
        }
        for (Object o : d.channels) {
            ChannelInfo c = (ChannelInfo) o;
            if (c.serverId == port) {
                c.nickName = nickname;
                c.username = user;
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static synchronized boolean removeChannel(int port) {
        Account a = current();
        if (a == null) {
            return false;
        }
        for (DeviceInfo d : a.devices) {
            for (Iterator it = d.channels.iterator(); it.hasNext();) {
                if (((ChannelInfo) it.next()).serverId == port) {
                    it.remove();
                    d.channelCount = d.channels.size();
                    return true;
                }
            }
        }
        return false;
    }

    private static DeviceInfo findDevice(Account a, int type) {
        if (a == null) {
            return null;
        }
        for (DeviceInfo d : a.devices) {
            if (d.type == type) {
                return d;
            }
        }
        return null;
    }

    private static DeviceInfo copy(DeviceInfo d, boolean withChannels) {
        DeviceInfo c = new DeviceInfo();
        c.name = d.name;
        c.prefix = d.prefix;
        c.number = d.number;
        c.user = d.user;
        c.password = d.password;
        c.channelCount = d.channelCount;
        c.alias = d.alias;
        c.type = d.type;
        c.host = d.host;
        c.port = d.port;
        if (withChannels) {
            c.channels = new ArrayList();
            for (Object o : d.channels) {
                c.channels.add(copy((ChannelInfo) o));
            }
        }
        return c;
    }

    private static ChannelInfo copy(ChannelInfo s) {
        ChannelInfo c = new ChannelInfo();
        c.id = s.id;
        c.groupName = s.groupName;
        c.channelType = s.channelType;
        c.channelNo = s.channelNo;
        c.status = s.status;
        c.nickName = s.nickName;
        c.serverId = s.serverId;
        c.username = s.username;
        return c;
    }
}
