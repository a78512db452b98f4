/*
 * Implementers receive no data, only the signal that startup has ended.
 */
package com.quavafen.weather.module.main.view;

/**
 * Told once when the startup view closes.
 */
public interface LaunchCompleteCallback {

    void onLaunchFinished();
}
