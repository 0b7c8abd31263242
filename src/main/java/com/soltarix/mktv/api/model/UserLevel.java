/*
 * A plain Serializable holder of a level and two experience numbers, filled by Gson from JSON in
 * which the next-level figure arrives as next_level_need_experience.
 */
package com.soltarix.mktv.api.model;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A user's level and experience: the points held and the points the next level needs.
 */
public class UserLevel implements Serializable {
    private int level;
    private int experience;
    /**
     * Only this field is renamed; level and experience match their JSON keys by field name, and
     * any missing key leaves its int at 0.
     */
    @SerializedName("next_level_need_experience")
    private int nextLevelNeedExperience;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExperience() {
        return experience;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public int getNextLevelNeedExperience() {
        return nextLevelNeedExperience;
    }

    public void setNextLevelNeedExperience(int nextLevelNeedExperience) {
        this.nextLevelNeedExperience = nextLevelNeedExperience;
    }
}
