/*
 * Gson fills this tree from the answer's data field: the current conditions, the daily and hourly
 * forecast lists, pending coin gifts and ad slots. Each part is a nested static class whose
 * private fields carry the JSON key names and are read through getters only. Values stay as the
 * server's text, and only the Int getters convert temperatures, through toInt. lifeIndexBeanList
 * is the one field set afterwards through its setter. Any block or list absent from the answer
 * stays null, so callers check before iterating.
 */
package com.quavafen.stepaward.business.net.bean.weather;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * The weather of one district as the server answers it, plus the life-index cards built from it.
 */
public class WeatherIndexBean {

    /**
     * There are no setters, so Gson sets these fields by reflection; a key missing from the answer
     * leaves its field null.
     */
    private RealTimeWeatherInfoBean realTimeWeatherInfo;
    private List<DaysWeatherInfosBean> daysWeatherInfos;
    private List<HoursWeatherInfosBean> hoursWeatherInfos;
    private List<WeatherUserPendingCoinDtos> weatherUserPendingCoinDtos;
    private List<AdConfigBean> adConfigList;
    /**
     * transient makes Gson skip this field when parsing and writing, so it is null after parsing
     * until setLifeIndexBeanList runs.
     */
    private transient List<LifeIndexBean> lifeIndexBeanList;

    public RealTimeWeatherInfoBean getRealTimeWeatherInfo() {
        return realTimeWeatherInfo;
    }

    public List<DaysWeatherInfosBean> getDaysWeatherInfos() {
        return daysWeatherInfos;
    }

    public List<HoursWeatherInfosBean> getHoursWeatherInfos() {
        return hoursWeatherInfos;
    }

    public List<WeatherUserPendingCoinDtos> getWeatherUserPendingCoinDtos() {
        return weatherUserPendingCoinDtos;
    }

    public List<AdConfigBean> getAdConfigList() {
        return adConfigList;
    }

    /**
     * Returns null until a list has been built and set.
     */
    public List<LifeIndexBean> getLifeIndexBeanList() {
        return lifeIndexBeanList;
    }

    public void setLifeIndexBeanList(List<LifeIndexBean> lifeIndexBeanList) {
        this.lifeIndexBeanList = lifeIndexBeanList;
    }

    /**
     * Temperatures come as text such as "26"; anything that is not a number counts as 0.
     */
    static int toInt(String temperature) {
        // Examples: " 26 " gives 26 after trim, and "-3" gives -3. "26°" throws
        // NumberFormatException and null throws NullPointerException on trim; both are
        // RuntimeExceptions, so both give 0. A real 0 degrees and a bad value therefore look the
        // same.
        try {
            return Integer.parseInt(temperature.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Current conditions; every value, numbers included, stays as the server's text.
     */
    public static class RealTimeWeatherInfoBean {
        private String temperature;
        private String weather;
        private String coTitle;
        private String iconUrl;
        private String weatherWallPaperCode;
        private String windDirection;
        private String windPower;
        private String humidity;
        private String aqi;
        private String quality;
        private String uvIntensity;
        private String sunrise;
        private String sunset;
        /**
         * Kept as the server's text; no time format is parsed here.
         */
        private String updateTime;

        public String getTemperature() {
            return temperature;
        }

        public String getWeather() {
            return weather;
        }

        public String getCoTitle() {
            return coTitle;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getWeatherWallPaperCode() {
            return weatherWallPaperCode;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public String getWindPower() {
            return windPower;
        }

        public String getHumidity() {
            return humidity;
        }

        public String getAqi() {
            return aqi;
        }

        public String getQuality() {
            return quality;
        }

        public String getUvIntensity() {
            return uvIntensity;
        }

        public String getSunrise() {
            return sunrise;
        }

        public String getSunset() {
            return sunset;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }

    /**
     * One day of the forecast. Only the two temperatures have int getters; everything else stays
     * text.
     */
    public static class DaysWeatherInfosBean {
        private String date;
        private String week;
        private String weather;
        /**
         * Text such as "26"; getDayAirTemperatureInt parses it.
         */
        private String dayAirTemperature;
        private String nightAirTemperature;
        private String iconUrl;
        private String quality;
        private String aqiColor;
        private String windDirection;
        private String windPower;
        private String ctTitle;
        private String gmTitle;
        private String uvTitle;
        private String xcTitle;
        private String coTitle;

        public String getDate() {
            return date;
        }

        public String getWeek() {
            return week;
        }

        public String getWeather() {
            return weather;
        }

        public String getDayAirTemperature() {
            return dayAirTemperature;
        }

        public String getNightAirTemperature() {
            return nightAirTemperature;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getQuality() {
            return quality;
        }

        public String getAqiColor() {
            return aqiColor;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public String getWindPower() {
            return windPower;
        }

        public String getCtTitle() {
            return ctTitle;
        }

        public String getGmTitle() {
            return gmTitle;
        }

        public String getUvTitle() {
            return uvTitle;
        }

        public String getXcTitle() {
            return xcTitle;
        }

        public String getCoTitle() {
            return coTitle;
        }

        /**
         * Missing or non-numeric text gives 0 through toInt.
         */
        public int getDayAirTemperatureInt() {
            return toInt(dayAirTemperature);
        }

        public int getNightAirTemperatureInt() {
            return toInt(nightAirTemperature);
        }
    }

    /**
     * One hour of the forecast; time stays as the server's text.
     */
    public static class HoursWeatherInfosBean {
        private String time;
        private String temperature;
        private String weather;
        private String iconUrl;
        private String windDirection;
        private String windPower;

        public String getTime() {
            return time;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getWeather() {
            return weather;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getWindDirection() {
            return windDirection;
        }

        public String getWindPower() {
            return windPower;
        }

        /**
         * Same rule as the daily temperatures: missing or non-numeric text gives 0.
         */
        public int getTemperatureInt() {
            return toInt(temperature);
        }
    }

    /**
     * A pending coin gift. Implementing MultiItemEntity lets a multi-item adapter from
     * com.chad.library pick the row layout from getItemType.
     */
    public static class WeatherUserPendingCoinDtos implements MultiItemEntity {
        /**
         * Primitive ints stay 0 when their key is missing, so an absent coinValue or type reads as
         * 0.
         */
        private int coinId;
        private String name;
        private int type;
        private int coinValue;
        /**
         * Read from the "protrol" key; null when the answer has none.
         */
        private Protrol protrol;

        public int getCoinId() {
            return coinId;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getCoinValue() {
            return coinValue;
        }

        public Protrol getProtrol() {
            return protrol;
        }

        /**
         * The gift's type picks its layout: 0 red packet, 1 jump, 2 plain coin.
         */
        @Override
        public int getItemType() {
            // The raw type is passed through unchanged, so the adapter needs a layout for every
            // type value the server sends.
            return type;
        }

        /**
         * Holds the two jump values exactly as the answer gives them; nothing is checked here.
         */
        public static class Protrol {
            private int jumpType;
            private String jumpUrl;

            public int getJumpType() {
                return jumpType;
            }

            public String getJumpUrl() {
                return jumpUrl;
            }
        }
    }

    /**
     * One ad slot; when its keys are missing, index reads 0 and adPosition reads null.
     */
    public static class AdConfigBean {
        private int index;
        private String adPosition;

        public int getIndex() {
            return index;
        }

        public String getAdPosition() {
            return adPosition;
        }
    }
}
