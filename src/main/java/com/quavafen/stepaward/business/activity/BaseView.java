package com.quavafen.stepaward.business.activity;

/**
 * Marker for the views that a presenter drives.
 */
public interface BaseView {
}
