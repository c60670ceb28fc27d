/*
 * A plain mutable holder for one photo's title, size, path and Uri, plus selection flags; type
 * defaults to 1.
 */
package com.jalmerel.healthpedometer.activity;

import android.net.Uri;

public class PhotoInfo {
    public String title;
    public long	size;
    public String path;
    public boolean selected = false;
    public boolean checked = false;
    public boolean enabled = false;
    public int type = 1;
    public Uri uri;
}
