/*
 * Declares a class with no fields or methods, so each instance carries no data.
 */
package com.soltarix.mktv.live.model;

public class NullBean {
}
