package com.soltarix.mktv.view;

import android.content.Context;
import android.content.Intent;

import com.soltarix.mktv.game.model.GameBean;

/**
 * The ready page of a game (the page shown before a match starts): the game mode of the web page
 * screen (see TreasureHtml5Activity.createGameIntent), as its own screen so that message popups
 * can tell it apart.
 */
public class GameReadyHtml5Activity extends TreasureHtml5Activity {

    public static Intent createIntent(Context context, String readyPageUrl, GameBean gameInfo) {
        Intent intent = createGameIntent(context, readyPageUrl, gameInfo);
        intent.setClass(context, GameReadyHtml5Activity.class);
        return intent;
    }
}
