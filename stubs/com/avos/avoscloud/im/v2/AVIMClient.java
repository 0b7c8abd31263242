// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// AVIMClient: a LeanCloud instant-messaging client, named by its client id. The stand-in holds no
// connection; it only carries the id.
package com.avos.avoscloud.im.v2;

public class AVIMClient {
    private final String clientId;

    AVIMClient(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }
}
