// Stand-in for the Tencent COS (Cloud Object Storage) Android SDK, not served by any registry: the answer to a request (code 0 is success).
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
