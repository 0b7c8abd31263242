/*
 * Holds one home-page game module as parsed data: its id, title, icon and list of games, with
 * every module reporting the same list item type.
 */
package com.soltarix.mktv.home2.model;

import com.soltarix.mktv.game.model.GameBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 首页游戏模块：a titled group of games. HomeModuleAdapter registers only view type 0.
 */
public class HomeModuleBean implements MultiItemEntity {

    private int id; // 模块id
    private String title; // 模块标题
    private String icon; // 模块图标
    private List<GameBean> games; // 模块内游戏

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<GameBean> getGames() {
        return games;
    }

    public void setGames(List<GameBean> games) {
        this.games = games;
    }

    @Override
    public int getItemType() {
        // Fixed at 0 for every module, so a different value would need its own view type
        // registered in the adapter that lists modules.
        return 0;
    }
}
