/*
 * GamingUser subtype that adds no fields or methods.
 */
package com.soltarix.mktv.game.model;

public class GamingUser1V1 extends GamingUser {
}
