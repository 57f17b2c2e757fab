// A small stand-in for the Umeng social SDK's UMediaObject, written from the app's callers, with only the members they call.
package com.umeng.socialize.media;

/** Something a share service can be given with setShareMedia: a platform's content or an image. */
public interface UMediaObject {
}
