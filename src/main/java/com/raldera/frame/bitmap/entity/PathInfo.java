package com.raldera.frame.bitmap.entity;

/**
 * Where a downloaded file goes: its folder, its name and the whole path (url).
 */
public class PathInfo {
    public String filePath;
    public String fileName;
    public String url;
}
