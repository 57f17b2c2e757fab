// A small stand-in for the Umeng social SDK's UMImage, written from the app's callers, with only the members they call.
package com.umeng.socialize.media;

import android.content.Context;

/** An image to share, named by its drawable id. */
public class UMImage implements UMediaObject {

    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
