// Stand-in for the image preview library's loader interface (library not served by any registry
// here): the app supplies the image loading used by the preview screen.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

public interface IZoomMediaLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
