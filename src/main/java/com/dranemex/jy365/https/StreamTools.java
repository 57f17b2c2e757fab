/*
 * Drains an InputStream into a byte array in 1024-byte chunks and closes the stream once its end
 * is reached.
 */
package com.dranemex.jy365.https;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取工具
 */
public class StreamTools {

    public static byte[] readInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // read returns -1 only at end of stream. A read may fill less than the buffer, so only len
        // bytes are copied each time.
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        is.close();
        return bos.toByteArray();
    }
}
