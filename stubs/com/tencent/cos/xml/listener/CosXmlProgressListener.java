// Stand-in for the Tencent COS XML SDK's com.tencent.cos.xml.listener.CosXmlProgressListener:
// bytes sent or received so far, of target (-1 when unknown).
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
