// Stand-in for the Tencent COS (Cloud Object Storage) Android SDK, not served by any registry: the region ("end point") of the buckets.
package com.tencent.cos;

public class COSConfig {
    private String endPoint = "gz";

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public String getEndPoint() {
        return endPoint;
    }
}
