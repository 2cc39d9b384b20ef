/*
 * Process-wide static state shared across screens. It holds the last captured photo file and the
 * latest-apps and update-apps lists, which callers clear and refill themselves.
 */
package com.midevex.piceffects.common;

import java.io.File;
import java.util.ArrayList;

/**
 * App-wide state: the camera's output file and the apps of the latest and update feeds.
 */
public class AppStore {
    public static File capturedPhoto;
    public static ArrayList<AppItem> latestApps = new ArrayList<>();
    public static ArrayList<AppItem> updateApps = new ArrayList<>();
}
