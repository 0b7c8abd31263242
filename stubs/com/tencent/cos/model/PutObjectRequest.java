// Stand-in for the Tencent COS (Cloud Object Storage) Android SDK, not served by any registry: an upload of a local file (whole or in slices, optionally checked by its SHA-1).
package com.tencent.cos.model;

public class PutObjectRequest extends COSRequest {
    private String srcPath;
    private String insertOnly = "0";
    private boolean sliceFlag;
    private int sliceSize = 1048576;
    private String sha;

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    /** "1": do not replace a file already stored under the path. */
    public void setInsertOnly(String insertOnly) {
        this.insertOnly = insertOnly;
    }

    public String getInsertOnly() {
        return insertOnly;
    }

    public void setSliceFlag(boolean sliceFlag) {
        this.sliceFlag = sliceFlag;
    }

    public boolean isSliceFlag() {
        return sliceFlag;
    }

    public void setSlice_size(int sliceSize) {
        this.sliceSize = sliceSize;
    }

    public int getSlice_size() {
        return sliceSize;
    }

    public void setSha(String sha) {
        this.sha = sha;
    }

    public String getSha() {
        return sha;
    }
}
