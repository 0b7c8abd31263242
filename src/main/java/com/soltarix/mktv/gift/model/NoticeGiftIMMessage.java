/*
 * IMMessage subclass whose only added state is an Attachment holding a list of GiftQueue entries,
 * a NoticeGiftToAnchor and a wealth figure. The four-argument constructor passes type, sender and
 * session to IMMessage and stores the attachment. The no-argument constructor leaves the
 * attachment null until setAttachment is called.
 */
package com.soltarix.mktv.gift.model;

import com.soltarix.mktv.live.im.model.IMMessage;
import com.soltarix.mktv.play.model.GiftQueue;

import java.util.ArrayList;

public class NoticeGiftIMMessage extends IMMessage {

    private Attachment _attachment;

    public NoticeGiftIMMessage() {

    }

    public NoticeGiftIMMessage(int ms_type, Attachment attachment, String sender_id, String session_id) {
        super(ms_type, sender_id, session_id);
        this._attachment = attachment;
    }

    public Attachment getAttachment() {
        return this._attachment;
    }

    public void setAttachment(Attachment attachment) {
        this._attachment = attachment;
    }


    public static class Attachment {

        private ArrayList<GiftQueue> gifts;
        private NoticeGiftToAnchor toAnchor;
        /**
         * Held as a float, but both accessors use int: getWealth casts, so any fraction is
         * truncated toward zero (12.9 reads back as 12).
         */
        private float wealth;

        public ArrayList<GiftQueue> getGifts() {
            return gifts;
        }

        public void setGifts(ArrayList<GiftQueue> gifts) {
            this.gifts = gifts;
        }

        public int getWealth() {
            return (int) wealth;
        }

        public void setWealth(int wealth) {
            this.wealth = wealth;
        }

        public NoticeGiftToAnchor getToAnchor() {
            return toAnchor;
        }

        public void setToAnchor(NoticeGiftToAnchor toAnchor) {
            this.toAnchor = toAnchor;
        }
    }
}
