// Stand-in for the Tencent COS XML SDK's com.tencent.cos.xml.model.CosXmlRequest: a request on
// one object, named by its key (cosPath), with an optional progress listener.
package com.tencent.cos.xml.model;

import com.tencent.cos.xml.listener.CosXmlProgressListener;

public abstract class CosXmlRequest {
    private final String cosPath;
    private CosXmlProgressListener progressListener;

    protected CosXmlRequest(String cosPath) {
        this.cosPath = cosPath;
    }

    public String getCosPath() {
        return cosPath;
    }

    public CosXmlProgressListener getProgressListener() {
        return progressListener;
    }

    public void setProgressListener(CosXmlProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
