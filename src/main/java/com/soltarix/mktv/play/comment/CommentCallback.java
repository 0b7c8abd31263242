/*
 * A Handler.Callback with no added members; implementers handle messages in handleMessage.
 */
package com.soltarix.mktv.play.comment;

import android.os.Handler;

public interface CommentCallback extends Handler.Callback {

}
