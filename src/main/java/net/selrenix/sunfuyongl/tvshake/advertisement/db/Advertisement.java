/*
 * Holds one row of the ADVERTISEMENT table as mutable fields that AdvertisementDao copies to and
 * from the database. adId is the primary key, and every other field may be null, in which case it
 * is stored as SQL NULL. The two counts are boxed Integers, so a missing value stays distinct from
 * zero.
 */
package net.selrenix.sunfuyongl.tvshake.advertisement.db;

/**
 * Entity mapped to table "ADVERTISEMENT".
 */
public class Advertisement {

    /**
     * Primary key. AdvertisementDao binds it with no null check, so it must be non-null before an
     * insert or update.
     */
    private String adId;
    private String imgPath;
    private String httpPath;
    /**
     * Maps to the INTEGER column SHOW_CNT, and a null here is read back from the database as null,
     * not 0.
     */
    private Integer showCnt;
    private Integer clickCnt;
    private String adDate;
    private String adPosition;
    private String adCategory;
    private String adSummary;
    private String adInfoId;
    private String adInfoCate;

    public Advertisement() {
    }

    public Advertisement(String adId) {
        this.adId = adId;
    }

    /**
     * Parameter order matches columns 0 to 10 in AdvertisementDao, whose readEntity calls this
     * constructor positionally, so reordering or inserting a parameter here would silently shift
     * values between fields there.
     */
    public Advertisement(String adId, String imgPath, String httpPath, Integer showCnt, Integer clickCnt, String adDate, String adPosition, String adCategory, String adSummary, String adInfoId, String adInfoCate) {
        this.adId = adId;
        this.imgPath = imgPath;
        this.httpPath = httpPath;
        this.showCnt = showCnt;
        this.clickCnt = clickCnt;
        this.adDate = adDate;
        this.adPosition = adPosition;
        this.adCategory = adCategory;
        this.adSummary = adSummary;
        this.adInfoId = adInfoId;
        this.adInfoCate = adInfoCate;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public Integer getShowCnt() {
        return showCnt;
    }

    public void setShowCnt(Integer showCnt) {
        this.showCnt = showCnt;
    }

    public Integer getClickCnt() {
        return clickCnt;
    }

    public void setClickCnt(Integer clickCnt) {
        this.clickCnt = clickCnt;
    }

    public String getAdDate() {
        return adDate;
    }

    public void setAdDate(String adDate) {
        this.adDate = adDate;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public String getAdCategory() {
        return adCategory;
    }

    public void setAdCategory(String adCategory) {
        this.adCategory = adCategory;
    }

    public String getAdSummary() {
        return adSummary;
    }

    public void setAdSummary(String adSummary) {
        this.adSummary = adSummary;
    }

    public String getAdInfoId() {
        return adInfoId;
    }

    public void setAdInfoId(String adInfoId) {
        this.adInfoId = adInfoId;
    }

    public String getAdInfoCate() {
        return adInfoCate;
    }

    public void setAdInfoCate(String adInfoCate) {
        this.adInfoCate = adInfoCate;
    }

}
