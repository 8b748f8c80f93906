/*
 * Stand-in for the Mesibo SDK's call module (com.mesibo.calls.MesiboCall), which no registry here serves. Calls need
 * Mesibo's servers and a device's audio and camera: none is ever in progress here. The listener is told of missed calls.
 */
package com.mesibo.calls;

import android.content.Context;

import com.mesibo.api.Mesibo;

public class MesiboCall {
    public interface Listener { boolean MesiboCall_onMissedCall(Mesibo.UserProfile profile); }

    private static final MesiboCall sInstance = new MesiboCall();

    public static MesiboCall getInstance() { return sInstance; }

    public void init(Context context) { }

    public void setListener(Listener listener) { }

    public boolean isCallInProgress() { return false; }
}
