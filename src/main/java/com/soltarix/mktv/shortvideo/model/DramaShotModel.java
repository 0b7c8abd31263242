package com.soltarix.mktv.shortvideo.model;

import com.soltarix.mktv.shortvideo.bean.DramaOption;

import java.util.ArrayList;
import java.util.List;

/**
 * One shot (layer) of a drama: its name, its description and the options that can be filmed for
 * it (at most A and B).
 */
public class DramaShotModel {
    private String name;
    private String description;
    private List<DramaOption> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<DramaOption> getList() {
        return list;
    }

    public void setList(List<DramaOption> list) {
        this.list = list;
    }
}
