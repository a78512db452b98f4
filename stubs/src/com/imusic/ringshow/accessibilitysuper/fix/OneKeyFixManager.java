package com.imusic.ringshow.accessibilitysuper.fix;

/** Stand-in for the permission SDK's OneKeyFixManager: marks that a one-key fix run has started. */
public class OneKeyFixManager {
    private static final OneKeyFixManager INSTANCE = new OneKeyFixManager();

    boolean running;

    public static OneKeyFixManager getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        running = true;
    }
}
