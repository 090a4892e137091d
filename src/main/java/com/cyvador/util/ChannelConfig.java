/*
 * Value object for one JVConfigTemp row plus display and connection state. The fields from id to
 * groupName match the table's columns, and loadFlag and the fields after it live only in memory.
 * Every field is a primitive or a String, so the shallow copy made by clone shares nothing mutable
 * with the original. A copy can be edited without changing the record it came from.
 */
package com.cyvador.util;

import java.io.Serializable;

/**
 * One row of the local device table (a whole device when parent is set, else one channel), and the
 * parameters a channel is connected with. The names are those of the table's columns.
 */
public class ChannelConfig implements Serializable, Cloneable {

    /**
     * Stored in the table's ID text column. ChannelInfo.toRecord fills it with the current time in
     * milliseconds.
     */
    private long id;
    private String srcName = "";
    private int connType;
    private int csNumber;
    private String ipAddr = "";
    /**
     * Public, unlike the other fields, and also set through setHasIpAddr. reset clears it together
     * with ipAddr.
     */
    public boolean hasIpAddr;
    private int port;
    private int channel;
    private String user = "";
    private String pass = "";
    private boolean byUdp;
    private boolean localTry;
    private boolean parent;
    private String nickName = "";
    private String groupName = "";
    private int loadFlag;
    private boolean active;
    private int listIndex;
    private int columnCount;
    private int pageIndex;
    private int quality;
    private boolean secure;
    private String location = "";
    private int errorCode;
    private boolean online;

    public ChannelConfig() {
    }

    public ChannelConfig(long id) {
        this.id = id;
    }

    /**
     * Clears the connection and naming fields to their defaults. It keeps id, loadFlag, listIndex,
     * columnCount, pageIndex, quality, secure, location, errorCode and online, so a reused record
     * keeps its identity and its place on screen.
     */
    public void reset() {
        srcName = "";
        connType = 0;
        csNumber = 0;
        ipAddr = "";
        hasIpAddr = false;
        port = 0;
        channel = 0;
        user = "";
        pass = "";
        byUdp = false;
        localTry = false;
        parent = false;
        nickName = "";
        groupName = "";
        active = false;
    }

    @Override
    public Object clone() {
        try {
            // Object.clone copies each field as it is. That is a full, independent copy here
            // because no field is a mutable object.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable, so it is raised as an
            // AssertionError instead of being declared.
            throw new AssertionError(e);
        }
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getSrcName() { return srcName; }
    public void setSrcName(String srcName) { this.srcName = srcName; }
    public int getConnType() { return connType; }
    public void setConnType(int connType) { this.connType = connType; }
    public int getCsNumber() { return csNumber; }
    public void setCsNumber(int csNumber) { this.csNumber = csNumber; }
    public String getIpAddr() { return ipAddr; }
    public void setIpAddr(String ipAddr) { this.ipAddr = ipAddr; }
    public void setHasIpAddr(boolean hasIpAddr) { this.hasIpAddr = hasIpAddr; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getPass() { return pass; }
    public void setPass(String pass) { this.pass = pass; }
    public boolean isByUdp() { return byUdp; }
    public void setByUdp(boolean byUdp) { this.byUdp = byUdp; }
    public boolean isLocalTry() { return localTry; }
    public void setLocalTry(boolean localTry) { this.localTry = localTry; }
    public boolean isParent() { return parent; }
    public void setParent(boolean parent) { this.parent = parent; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setLoadFlag(int loadFlag) { this.loadFlag = loadFlag; }
    public void setActive(boolean active) { this.active = active; }
    public int getListIndex() { return listIndex; }
    public void setListIndex(int listIndex) { this.listIndex = listIndex; }
    public void setColumnCount(int columnCount) { this.columnCount = columnCount; }
    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    public void setQuality(int quality) { this.quality = quality; }
    public void setSecure(boolean secure) { this.secure = secure; }
    public void setLocation(String location) { this.location = location; }
    public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
    public void setOnline(boolean online) { this.online = online; }
}
