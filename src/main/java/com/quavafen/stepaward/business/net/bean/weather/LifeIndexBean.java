/*
 * Immutable value for one life-index card, created through its constructor rather than filled by
 * Gson. iconRes is an Android resource id for the card's icon.
 */
package com.quavafen.stepaward.business.net.bean.weather;

/**
 * One life-index card: the day's advice, its icon and its name.
 */
public class LifeIndexBean {

    private final String title;
    private final int iconRes;
    private final String name;

    public LifeIndexBean(String title, int iconRes, String name) {
        this.title = title;
        this.iconRes = iconRes;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }
}
