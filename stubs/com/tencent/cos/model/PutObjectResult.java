// Stand-in for the Tencent COS (Cloud Object Storage) Android SDK, not served by any registry: the answer to an upload, with the addresses of the stored file.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
    public String resource_path;
    public String url;
    public String source_url;
}
