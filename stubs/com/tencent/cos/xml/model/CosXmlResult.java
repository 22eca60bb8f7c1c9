// Stand-in for the Tencent COS XML SDK's com.tencent.cos.xml.model.CosXmlResult: the HTTP status
// of a request and the access URL of its object.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public final int httpCode;
    public final String httpMessage;
    public final String accessUrl;

    public CosXmlResult(int httpCode, String httpMessage, String accessUrl) {
        this.httpCode = httpCode;
        this.httpMessage = httpMessage;
        this.accessUrl = accessUrl;
    }
}
