/*
 * Lazily created singleton that decodes a raw IM payload by its message type and passes the typed
 * bean to the PunishController singleton. Types 231 to 234 are parsed with IMMessageParser into an
 * init, sync, combo or result bean. Type 235 only detaches the play presenter, and any other type
 * is ignored.
 */
package com.soltarix.mktv.game.punish.controller;

import com.soltarix.mktv.game.punish.model.PunishCombo;
import com.soltarix.mktv.game.punish.model.PunishInitBean;
import com.soltarix.mktv.game.punish.model.PunishResutlBean;
import com.soltarix.mktv.live.im.IMMessageParser;

/**
 * 按IM消息类型将游戏消息转发给PunishController
 */
public class PunishDispatcher {
    private static PunishDispatcher instance;

    public static PunishDispatcher getInstance() {
        if (instance == null) {
            instance = new PunishDispatcher();
        }
        return instance;
    }

    /**
     * Drops this singleton and destroys the controller, so both are rebuilt on next use and the
     * controller's presenters must be registered again.
     */
    public void release() {
        instance = null;
        PunishController.destroy();
    }

    public void dispatch(String payload, int type) {
        switch (type) {
            case 231://游戏init
            {
                // parseWithClass gets the bean class so that getPayload can be cast to it. Init
                // and sync both use PunishInitBean and differ only in the controller method they
                // call.
                IMMessageParser parser = IMMessageParser.parseWithClass(payload, PunishInitBean.class);
                PunishInitBean punishInit = (PunishInitBean) parser.getPayload();
                PunishController.getInstance().handleInit(punishInit);
                break;
            }
            case 232://游戏sync
            {
                IMMessageParser parser = IMMessageParser.parseWithClass(payload, PunishInitBean.class);
                PunishInitBean punishSync = (PunishInitBean) parser.getPayload();
                PunishController.getInstance().handleSync(punishSync);
                break;
            }
            case 233://游戏combo
            {
                IMMessageParser parser = IMMessageParser.parseWithClass(payload, PunishCombo.class);
                PunishCombo punishCombo = (PunishCombo) parser.getPayload();
                PunishController.getInstance().handleCombo(punishCombo);
                break;
            }
            case 234://游戏result
            {
                IMMessageParser parser = IMMessageParser.parseWithClass(payload, PunishResutlBean.class);
                PunishResutlBean punishResutlBean = (PunishResutlBean) parser.getPayload();
                PunishController.getInstance().handleResult(punishResutlBean);
                break;
            }
            case 235://游戏end
            {
                PunishController.getInstance().detachPlayPresenter();
                break;
            }
        }
    }

}
