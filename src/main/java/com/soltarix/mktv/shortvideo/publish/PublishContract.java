package com.soltarix.mktv.shortvideo.publish;

import com.soltarix.mktv.api.model.PublishShortVideoBean;
import com.soltarix.mktv.api.model.QcloudSignature;

public class PublishContract {
    /**
     * The publish screen: the upload signature arrives first, the publish answer last; cmd names
     * the step that failed (1 signature, 2 publish).
     */
    public interface PublishView {
        void onPublishSuccess(PublishShortVideoBean response);

        void onSignatureReceived(QcloudSignature signature);

        void onUploadFailed(int cmd, String message);
    }
}
