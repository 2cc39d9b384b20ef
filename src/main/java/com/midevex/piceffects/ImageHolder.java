/*
 * Static slot that any class can read or overwrite; null until assigned.
 */
package com.midevex.piceffects;

/**
 * Path of the picture the editor saved last.
 */
public class ImageHolder {
    public static String path;
}
