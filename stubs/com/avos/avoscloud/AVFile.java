// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// AVFile: a file stored by LeanCloud. withAbsoluteLocalPath reads the local file; saveInBackground
// uploads its bytes (POST files/<name>) and keeps the url and objectId that the service returns.
package com.avos.avoscloud;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AVFile {
    private final String name;
    private final byte[] data;
    private String url;
    private String objectId;

    public AVFile(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalFilePath) throws FileNotFoundException, IOException {
        File file = new File(absoluteLocalFilePath);
        if (!file.isFile()) {
            throw new FileNotFoundException(absoluteLocalFilePath);
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            return new AVFile(name, bos.toByteArray());
        } finally {
            in.close();
        }
    }

    public String getUrl() {
        return url;
    }

    public void saveInBackground(final SaveCallback callback) {
        String path;
        try {
            path = "files/" + java.net.URLEncoder.encode(name, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
        LeanCloudRest.call("POST", path, "application/octet-stream", data, new LeanCloudRest.Result() {
            @Override
            public void done(JSONObject reply, AVException e) {
                if (e == null && reply != null) {
                    url = reply.optString("url", null);
                    objectId = reply.optString("objectId", null);
                }
                if (callback != null) {
                    callback.done(e);
                }
            }
        });
    }
}
