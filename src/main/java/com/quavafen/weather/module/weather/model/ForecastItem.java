/*
 * Holds a count with a text label; both fields are public and mutable.
 */
package com.quavafen.weather.module.weather.model;

public class ForecastItem {

    public int count;

    public String label;

    public ForecastItem(int count, String label) {
        this.count = count;
        this.label = label;
    }
}
