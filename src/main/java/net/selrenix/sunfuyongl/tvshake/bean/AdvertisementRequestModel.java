/*
 * Builds a statistics payload: a date string plus a list of Advertisement entries, each pairing an
 * ad id with its show count. The outer class and the nested entry both implement Serializable, so
 * the whole list can be serialized together.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

import java.io.Serializable;
import java.util.List;

public class AdvertisementRequestModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;

    private List<Advertisement> statisticsList;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Advertisement> getStatisticsList() {
        return statisticsList;
    }

    public void setStatisticsList(List<Advertisement> statisticsList) {
        this.statisticsList = statisticsList;
    }

    public static class Advertisement implements Serializable {

        private String adId;

        /**
         * The count is held as text rather than an int, so any arithmetic on it needs a parse
         * first.
         */
        private String showCnt;

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getShowCnt() {
            return showCnt;
        }

        public void setShowCnt(String showCnt) {
            this.showCnt = showCnt;
        }
    }
}
