// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// AVIMClientEventHandler: told when an IM client's connection pauses or resumes.
package com.avos.avoscloud.im.v2;

public abstract class AVIMClientEventHandler {
    public abstract void onConnectionPaused(AVIMClient client);

    public abstract void onConnectionResume(AVIMClient client);
}
