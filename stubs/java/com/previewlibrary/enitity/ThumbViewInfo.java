// Stand-in for the image preview library's ThumbViewInfo (library not served by any registry
// here): one image to preview, by URL, with the on-screen bounds of its thumbnail.
package com.previewlibrary.enitity;

import android.graphics.Rect;

public class ThumbViewInfo {

    private final String url;
    /** Kept for a zoom-from-thumbnail animation, which this stand-in does not play. */
    private Rect bounds;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public String getUrl() {
        return url;
    }
}
