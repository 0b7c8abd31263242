/*
 * Pairs a charge product with an int image resource value so both travel as one item; the
 * constructor sets both, and either can be replaced later through its setter.
 */
package com.soltarix.mktv.pay.model;

import com.soltarix.mktv.usercentre.model.ChargeProduct;

public class PayDiamonItemBean {

    private ChargeProduct chargeProduct;

    private int imgRes;

    public PayDiamonItemBean(int imgRes, ChargeProduct chargeProduct) {
        this.imgRes = imgRes;
        this.chargeProduct = chargeProduct;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public ChargeProduct getChargeProduct() {
        return chargeProduct;
    }

    public void setChargeProduct(ChargeProduct chargeProduct) {
        this.chargeProduct = chargeProduct;
    }

}
