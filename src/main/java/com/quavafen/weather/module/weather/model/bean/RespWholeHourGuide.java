/*
 * Holds the list of guide entries for the whole-hour dialog. Each entry has display text and jump
 * settings. No setter or constructor assigns the fields, so they stay null or zero unless filled
 * reflectively, for example by a JSON parser.
 */
package com.quavafen.weather.module.weather.model.bean;

import java.util.List;

/**
 * The whole-hour dialog's guide buttons, as RealTimeBoxInfoModel's answer gives them.
 */
public class RespWholeHourGuide {

    private List<Data> list;

    public List<Data> getList() {
        return list;
    }

    public static class Data {
        private String content;
        private int jumpType;
        private String jumpUrl;
        private int subJumpType;
        private int firstType;

        public String getContent() {
            return content;
        }

        public int getJumpType() {
            return jumpType;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public int getSubJumpType() {
            return subJumpType;
        }

        public int getFirstType() {
            return firstType;
        }
    }
}
