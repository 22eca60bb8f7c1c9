// Stand-in for the Tencent COS XML SDK's com.tencent.cos.xml.model.object.PutObjectRequest: puts
// the local file srcPath as the object cosPath.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class PutObjectRequest extends CosXmlRequest {
    private final String srcPath;

    public PutObjectRequest(String cosPath, String srcPath) {
        super(cosPath);
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }
}
