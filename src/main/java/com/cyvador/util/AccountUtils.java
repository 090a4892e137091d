/*
 * Keeps the signed-in account and the values for the next device or channel server call in static
 * fields, and wraps the account server's native calls. login, loginWithOpenId and bindAccount pass
 * their arguments to a native call. They store the answer in sessionInfo only when it is exactly
 * 32 characters long, so a failed call leaves the earlier session in place. changePassword hashes
 * both passwords with encryptPassword before sending them, but login and bindAccount expect the
 * caller to pass a hash already. The name, password and network checks are local helpers that
 * touch none of the static fields.
 */
package com.cyvador.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.security.MessageDigest;
import java.util.ArrayList;

/**
 * The account side of the app: the current account, the staged values of the device and channel
 * calls, the open-activity list and the local rules (password hash, name and password checks,
 * network check). The calls to the account server are the native methods; a call returns a
 * 32-character string on success where a token is read, and login sets loginErrorCode (11 = wrong
 * user name or password).
 */
public class AccountUtils {

    /** Every open screen adds itself in onCreate and removes itself in onDestroy; exit and logout finish them all. */
    public static ArrayList activities = new ArrayList();

    /** Current account name, "" in local mode. */
    public static String userName = "";
    /** Current account password as typed (plain). */
    public static String password = "";
    public static String userEmail = "";
    /** Name of the last account logged in again, pre-filled on the login screen. */
    public static String lastUsername = "";
    public static String loginUserPwd = "";
    public static String pendingUsername = "";
    public static String qqOpenId = "";
    public static boolean isQqLogin = false;
    public static boolean passEncrypted = false;
    /** The 32-character token of the logged-in session, "" when logged out. */
    public static String sessionInfo = "";
    /** Set by login; 11 means wrong user name or password. Callers reset it to -100. */
    public static int loginErrorCode = -100;

    public static String pushToken = "";
    public static int onlineCount = 0;

    public static int deviceIndex = 0;
    /** Server id of the device (DeviceInfo.type) of the next device or channel call. */
    public static int deviceType = 0;
    public static String deviceAlias = "";
    public static String deviceName = "";
    /** The device's user (DeviceInfo.user). */
    public static String deviceUser = "";
    public static String devicePassword = "";
    public static String devicePrefix = "";
    public static String deviceNumber = "";
    public static String deviceQuality = "";
    public static String ipAddress = "";
    public static String ipPort = "";
    public static String connectMode = "";
    public static String defaultPrefix = "";
    public static String editNote = "";
    public static String editRemark = "";

    /** Channel nickname, e.g. alias + "_" + number. */
    public static String channelName = "";
    /** 1-based channel number. */
    public static int channelIndex = 0;
    /** Server id of the channel (ChannelInfo.serverId). */
    public static int port = 0;
    /** Channel user. */
    public static String username = "";

    /**
     * The password as sent to the server: the MD5 digest in 32 lower-case hex characters.
     */
    public static String encryptPassword(String pass) {
        // Any failure, such as no MD5 provider, returns "" instead of throwing. A null pass throws
        // NullPointerException inside the try, so it also yields "".
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(pass.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing with 0x100 always gives three hex digits, and substring(1) keeps the last
                // two, which keeps the leading zero: byte 0x0A becomes 0x10A, then "10a", then
                // "0a".
                sb.append(Integer.toHexString((digest[i] & 0xFF) | 0x100).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The rule of login_str_username_tips: 4 to 18 letters, digits or underscores, starting with a letter. */
    public static boolean isValidUsername(String name) {
        // Length is tested first, so an empty name fails here before charAt(0) could throw.
        if (name.length() < 4 || name.length() > 18) {
            return false;
        }
        if (!isAsciiLetter(name.charAt(0))) {
            return false;
        }
        // Index 0 is tested again, which does no harm. Only ASCII letters, digits and '_' pass, so
        // "abc_1" passes while "1abc" and "ab-cd" fail.
        for (int i = 0; i < name.length(); i++) {
            if (!isWordChar(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 0 when the password is acceptable, else the first rule it breaks (login_str_password_tips1..4):
     * -1 not 6 to 14 characters long, 1 not only letters, digits and underscores, 2 all digits,
     * 3 all letters.
     */
    public static int checkPasswordStrength(String pass) {
        // Length comes before every other rule: "12345" returns -1 even though it is also all
        // digits.
        if (pass.length() < 6 || pass.length() > 14) {
            return -1;
        }
        boolean digits = true;
        boolean letters = true;
        // A character outside letters, digits and '_' returns 1 at once. Otherwise a flag stays
        // true only if every character was a digit, or every one a letter: "abc123" clears both
        // flags and returns 0, and "abcdef" returns 3.
        for (int i = 0; i < pass.length(); i++) {
            char c = pass.charAt(i);
            if (!isWordChar(c)) {
                return 1;
            }
            // The digit and letter ranges are ASCII only, and any non-ASCII character has already
            // returned 1 through isWordChar.
            if (c < '0' || c > '9') {
                digits = false;
            }
            if (!isAsciiLetter(c)) {
                letters = false;
            }
        }
        if (digits) {
            return 2;
        }
        if (letters) {
            return 3;
        }
        return 0;
    }

    /** The rule of login_str_nike_name_order: up to 16 letters, digits or underscores. */
    public static boolean isValidNickname(String nickname) {
        // Unlike the user-name check, Character.isLetterOrDigit accepts any Unicode letter or
        // digit, so non-ASCII nicknames pass. An empty nickname returns true.
        if (nickname.length() > 16) {
            return false;
        }
        for (int i = 0; i < nickname.length(); i++) {
            char c = nickname.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') {
                return false;
            }
        }
        return true;
    }

    /** True when the phone has an active network of any kind. */
    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and the null test turns
        // that into false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    private static boolean isAsciiLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isWordChar(char c) {
        return isAsciiLetter(c) || (c >= '0' && c <= '9') || c == '_';
    }

    /**
     * Logs in with the hashed password. Returns the 32-character session token, kept in
     * sessionInfo, or "" with loginErrorCode set.
     */
    public static String login(String name, String passHash) {
        // An answer of any other length leaves sessionInfo as it was. It is returned unchanged so
        // the caller can read it together with loginErrorCode.
        String token = loginOnServer(name, passHash);
        if (token.length() == 32) {
            sessionInfo = token;
        }
        return token;
    }

    /** Logs in by the QQ open id; the session is kept in sessionInfo. */
    public static void loginWithOpenId(String openId) {
        // Nothing is returned, so callers read sessionInfo, which keeps its old value when the
        // answer is not 32 characters long.
        String token = loginByOpenId(openId);
        if (token.length() == 32) {
            sessionInfo = token;
        }
    }

    /**
     * Gives the public account a user name and password. Answers as login does: the 32-character
     * session token, or "" with loginErrorCode set (11 = the name is taken).
     */
    public static String bindAccount(String publicAccount, String name, String passHash) {
        // Same 32-character rule as login: a refused bind leaves the current session token in
        // place.
        String token = bindOnServer(publicAccount, name, passHash);
        if (token.length() == 32) {
            sessionInfo = token;
        }
        return token;
    }

    /** Takes the old and new passwords as typed; 0 when changed. */
    public static int changePassword(String name, String oldPass, String newPass) {
        // Both passwords are hashed here, unlike login and bindAccount, whose callers pass hashes
        // themselves.
        return changePasswordOnServer(name, encryptPassword(oldPass), encryptPassword(newPass));
    }

    /**
     * These private natives are reached only through the public wrappers above, which is where
     * sessionInfo gets updated.
     */
    private static native String loginOnServer(String name, String passHash);

    private static native String loginByOpenId(String openId);

    private static native String bindOnServer(String publicAccount, String name, String passHash);

    private static native int changePasswordOnServer(String name, String oldHash, String newHash);

    /** 32 characters = created; other text = the server's refusal (name taken); "" = failed. */
    public static native String register(String name, String passHash, String email);

    /** Name of the account of the current session, "" if none. */
    public static native String getBoundUserName();

    /** Push on/off for this phone: onOff is "true" or "false", lang "1" (zh) or "2". */
    public static native boolean savePushSetting(String imei, String lang, String account, String onOff);

    public static native void savePush(String token);

    public static native void saveOnlineCount(int count);

    /** The account's devices (DeviceInfo, with channels), or null on failure. */
    public static native ArrayList loadDeviceList();

    /** The account's devices as the server holds them (DeviceInfo, without channels), or null. */
    public static native ArrayList searchDevices();

    public static native boolean connectDevice(int index);

    /** Adds a device to the account; the result carries its server id in type, or null. */
    public static native DeviceInfo addDevice(String alias, String name, String user, String pass);

    public static native boolean saveDevice(int type, String alias, String name, String user,
            String pass, String host, String port, String mode);

    /**
     * type is the device's server id, the value addDevice's result carries in its type field.
     */
    public static native boolean deleteDevice(int type);

    /** Adds channel channelNo of device deviceType; the result carries its server id in serverId, or null. */
    public static native ChannelInfo addChannel(String name, int deviceType, int channelNo);

    /**
     * port is the channel's server id, the same value addChannel's result carries in serverId.
     */
    public static native boolean saveChannel(int port, String nickname, int deviceType, String user);

    public static native boolean removeChannel(int port);

    /** The product server's detail of one product (its demo device and pictures), or null. */
    public static native ProductDetail getProductDetail(String productId, String token, String locale);
}
