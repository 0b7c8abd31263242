package com.soltarix.mktv.view.custom;

/** The message toast of {@link ToastUtils} under this name. */
public class ToastHelper {

    private ToastHelper() {
    }

    public static void show(String message) {
        ToastUtils.showMessage(message);
    }
}
