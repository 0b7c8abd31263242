/*
 * Carries the hongbao configuration that HongbaoPresenter.loadConfig delivers to the view through
 * onConfigLoaded: a send time, a disappear time and two int switches.
 */
package com.soltarix.mktv.common.hongbao.model;

import java.io.Serializable;

public class HongbaoConfigBean implements Serializable {
    //红包发送时间
    private long send_time;
    //红包消失时间
    private long disappear_time;
    /**
     * 红包开关
     */
    private int red_package_switch = 1;
    /**
     * 竞猜入口开关
     */
    private int guess_entrance_switch = 1;

    public long getSend_time() {
        return send_time;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public long getDisappear_time() {
        return disappear_time;
    }

    public void setDisappear_time(long disappear_time) {
        this.disappear_time = disappear_time;
    }

    /**
     * Reads 1 until the setter is called, as does getGuess_entrance_switch, because both switch
     * fields are initialised to 1 while the two time fields start at 0.
     */
    public int getRed_package_switch() {
        return red_package_switch;
    }

    public void setRed_package_switch(int red_package_switch) {
        this.red_package_switch = red_package_switch;
    }

    public int getGuess_entrance_switch() {
        return guess_entrance_switch;
    }

    public void setGuess_entrance_switch(int guess_entrance_switch) {
        this.guess_entrance_switch = guess_entrance_switch;
    }
}
