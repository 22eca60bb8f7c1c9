// Stand-in for the Tencent COS XML SDK's com.tencent.cos.xml.exception.CosXmlClientException: the
// request could not be made (no connection, unreadable or unwritable local file).
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(Throwable cause) {
        super(cause);
    }
}
