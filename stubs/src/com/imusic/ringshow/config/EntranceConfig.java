package com.imusic.ringshow.config;

/** Stand-in for the permission SDK's EntranceConfig: the name of the entrance that opened the fix tool. */
public class EntranceConfig {
    public static String entranceName;
}
