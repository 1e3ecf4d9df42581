// Stand-in for the banner library's HolderCreator (library not served by any registry here):
// makes the view shown for one banner page.
package com.to.aboomy.banner;

import android.content.Context;
import android.view.View;

public interface HolderCreator {
    /** index is the page position, o the item given to Banner.setPages at that position. */
    View createView(Context context, int index, Object o);
}
