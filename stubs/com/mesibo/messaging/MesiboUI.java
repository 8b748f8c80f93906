/*
 * Stand-in for the Mesibo SDK's messaging UI (com.mesibo.messaging.MesiboUI), which no registry here serves. It has no
 * screens here: launch() starts an intent for Mesibo's messaging screen with the flags it is given.
 */
package com.mesibo.messaging;

import android.content.Context;
import android.content.Intent;

public class MesiboUI {
    public static final String MESSAGING_ACTIVITY = "com.mesibo.messaging.MesiboActivity";

    public static class Config {
        public int mToolbarColor;
        public int mStatusbarColor;
        public int mUserListStatusColor;
        public String noNetworkIndicationTitle;
        public String connectingIndicationTitle;
        public String offlineIndicationTitle;
        public String onlineIndicationTitle;
        public String userOnlineIndicationTitle;
        public String emptyUserListMessage;
        public String messageListTitle;
        public String selectContactTitle;
        public String selectGroupContactsTitle;
        public String forwardTitle;
        public String createGroupTitle;
        public boolean enableSearch;
        public boolean enableForward;
    }

    public static Config mConfig = new Config();

    public static void launch(Context context, int flag, boolean startInBackground, boolean keepRunningOnBackPressed) {
        Intent intent = new Intent().setClassName(context, MESSAGING_ACTIVITY);
        intent.putExtra("flag", flag);
        intent.putExtra("startInBackground", startInBackground);
        intent.putExtra("keepRunning", keepRunningOnBackPressed);
        context.startActivity(intent);
    }
}
