package com.miriren.ge2_android.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a value from a properties file kept as a raw resource (res/raw/data holds the tile
 * rectangles of the composed group picture, by tile count).
 */
public class PropertiesUtil {

    /**
     * @return the value of key, or "" when the key or the resource cannot be read
     */
    public static String readData(Context context, String key, int rawId) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getResources().openRawResource(rawId);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return "";
        }
        return properties.getProperty(key, "");
    }
}
