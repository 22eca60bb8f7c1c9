// Stand-in for the Tencent COS XML SDK's com.tencent.cos.xml.exception.CosXmlServiceException: the
// object store answered with an error status.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(int statusCode, String message) {
        super(statusCode + " " + message);
    }
}
