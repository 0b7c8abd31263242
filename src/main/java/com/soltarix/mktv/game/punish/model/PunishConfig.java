/*
 * Shared static, non-final punish-game settings that any code may reassign.
 */
package com.soltarix.mktv.game.punish.model;

public class PunishConfig {

    public static int FIREPOWERPROGRESSFACTOR = 1500;

    public static int USER_SEY_MAX_PROGRESS = 1000;

    public static String GAME_NAME = "punish";


}
