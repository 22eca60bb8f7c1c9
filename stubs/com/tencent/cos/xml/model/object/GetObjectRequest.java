// Stand-in for the Tencent COS XML SDK's com.tencent.cos.xml.model.object.GetObjectRequest: gets
// the object cosPath into the local folder savePath under saveFileName.
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;

public class GetObjectRequest extends CosXmlRequest {
    private final String savePath;
    private final String saveFileName;

    public GetObjectRequest(String cosPath, String savePath, String saveFileName) {
        super(cosPath);
        this.savePath = savePath;
        this.saveFileName = saveFileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getSaveFileName() {
        return saveFileName;
    }
}
