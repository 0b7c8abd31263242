/*
 * Empty model class that holds no fields and declares no methods.
 */
package com.soltarix.mktv.login.model;

public class Captcha {
}
