/* Stand-in for the Mesibo SDK's media picker (com.mesibo.mediapicker.MediaPicker), which no registry here serves: it keeps its settings only. */
package com.mesibo.mediapicker;

public class MediaPicker {
    private static String sPath;
    private static int sToolbarColor;

    public static void setPath(String path) { sPath = path; }

    public static void setToolbarColor(int color) { sToolbarColor = color; }
}
