/*
 * Stand-in for the Mesibo SDK's com.mesibo.api.Mesibo, which no registry here serves (native code talking to Mesibo's
 * servers). Only the members WiseChat calls, doing the local part of the work: profiles kept in memory by address and
 * by "group-<gid>", the access token (empty is an error), the connection status told to the listeners, and files
 * written under the base path. There is no Mesibo server and no messaging screen here.
 */
package com.mesibo.api;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Mesibo {
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_SIGNOUT = 3;
    public static final int STATUS_AUTHFAIL = 4;
    public static final int STATUS_STOPPED = 5;

    public interface RestartListener { void Mesibo_onRestart(); }

    public interface CrashListener { boolean Mesibo_onCrash(Throwable error); }

    public interface ConnectionListener { void Mesibo_onConnectionStatus(int status); }

    public interface MessageListener { boolean Mesibo_onMessage(MessageParams params, byte[] data); }

    public interface FileTransferHandler { boolean Mesibo_onStartFileTransfer(FileInfo file); }

    public static class UserProfile {
        public String address;
        public String name;
        public String status;
        public String picturePath;
        public String groupMembers;
        public long groupid;
        public long lastActiveTime;
        public boolean muted;

        public boolean isMuted() { return muted; }
    }

    public static class MessageParams {
        public String peer;
        public long groupid;
        public UserProfile groupProfile;
        public int origin;
        public int status;
        public boolean call;

        public boolean isCall() { return call; }
    }

    public static class FileInfo {
        public static final int MODE_DOWNLOAD = 0;
        public static final int MODE_UPLOAD = 1;
        public static final int STATUS_SUCCESS = 1;
        public static final int STATUS_FAILED = 2;
        public String url;
        public String path;
        public int mode;
        public int progress;
        public int status;
    }

    private static final Mesibo sInstance = new Mesibo();
    private static final Map<String, UserProfile> sProfiles = new LinkedHashMap<>();
    private static final List<Object> sListeners = new ArrayList<>();
    private static UserProfile sSelf;
    private static String sAccessToken;
    private static String sPushToken;
    private static String sBasePath = "";
    private static int sStatus;

    public static Mesibo getInstance() { return sInstance; }

    public void init(Context context) { }

    public static void setRestartListener(RestartListener listener) { }

    /**
     * This stub ignores the listener, so Mesibo_onCrash is never called from here. The SDK
     * installs a crash handler that reports to it.
     */
    public static void initCrashHandler(CrashListener listener) { }

    public static void uploadCrashLogs() { }

    public static void setSecureConnection(boolean secure) { }

    public static void setAppInForeground(Context context, int screenId, boolean foreground) { }

    public static void runInBackground(Context context, Class<?> service, Intent restartIntent) { }

    public static synchronized void addListener(Object listener) {
        if (!sListeners.contains(listener)) sListeners.add(listener);
    }

    public static void setPath(String path) { sBasePath = path; }

    public static String getBasePath() { return sBasePath; }

    public static String getFilePath(int type) { return sBasePath + "/files/" + type; }

    public static boolean createFile(String dir, String name, byte[] data, boolean overwrite) {
        File file = new File(dir, name);
        if (file.exists() && !overwrite) return false;
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static int setAccessToken(String token) {
        if (token == null || token.isEmpty()) return -1;
        sAccessToken = token;
        return 0;
    }

    /** 2 resets the stored profiles. */
    public static synchronized int setDatabase(String path, int resetTables) {
        if (resetTables == 2) {
            sProfiles.clear();
            sSelf = null;
        }
        return 0;
    }

    public static int start() {
        if (sAccessToken == null) return -1;
        // Goes online at once, whereas the SDK first connects to Mesibo's servers and reports each
        // status as it changes.
        setStatus(STATUS_ONLINE);
        return 0;
    }

    public static void reset() {
        sAccessToken = null;
        setStatus(STATUS_STOPPED);
    }

    private static void setStatus(int status) {
        sStatus = status;
        for (Object l : listeners()) {
            if (l instanceof ConnectionListener) ((ConnectionListener) l).Mesibo_onConnectionStatus(status);
        }
    }

    private static synchronized List<Object> listeners() { return new ArrayList<>(sListeners); }

    public static int getConnectionStatus() { return sStatus; }

    public static String getAccessToken() { return sAccessToken; }

    public static void setPushToken(String token) { sPushToken = token; }

    public static String getPushToken() { return sPushToken; }

    public static long getTimestamp() { return System.currentTimeMillis(); }

    /** Nobody reads a chat here: there is no messaging screen. */
    public static boolean isReading(MessageParams params) { return false; }

    public static void updateFileTransferProgress(FileInfo file, int progress, int status) {
        file.progress = progress;
        file.status = status;
    }

    private static String key(String address, long groupid) { return groupid > 0 ? "group-" + groupid : address; }

    public static synchronized Map<String, UserProfile> getUserProfiles() { return new HashMap<>(sProfiles); }

    public static synchronized void setUserProfile(UserProfile profile, boolean refresh) {
        sProfiles.put(key(profile.address, profile.groupid), profile);
    }

    public static synchronized void setSelfProfile(UserProfile profile) { sSelf = profile; }

    public static UserProfile getSelfProfile() { return sSelf; }

    public static synchronized UserProfile getUserProfile(String address, long groupid) {
        return sProfiles.get(key(address, groupid));
    }

    public static UserProfile getUserProfile(long groupid) { return getUserProfile(null, groupid); }

    public static UserProfile getUserProfile(MessageParams params) { return getUserProfile(params.peer, 0); }

    public static synchronized UserProfile createUserProfile(String address, long groupid, String name) {
        UserProfile profile = new UserProfile();
        profile.address = address;
        profile.groupid = groupid;
        profile.name = name;
        setUserProfile(profile, false);
        return profile;
    }

    public static synchronized boolean deleteUserProfile(UserProfile profile, boolean refresh, boolean forced) {
        return sProfiles.remove(key(profile.address, profile.groupid)) != null;
    }
}
