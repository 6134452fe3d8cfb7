/*
 * Holds one row of the AD_REQUEST_LOG table as two mutable strings: a request date that
 * AdRequestLogDao uses as the primary key, and an optional ad date.
 */
package net.selrenix.sunfuyongl.tvshake.advertisement.db;

/**
 * Entity mapped to table "AD_REQUEST_LOG".
 */
public class AdRequestLog {

    /**
     * Primary key. AdRequestLogDao binds it with no null check, so it must be set before the
     * entity is inserted or updated.
     */
    private String requestDate;
    private String adDate;

    public AdRequestLog() {
    }

    public AdRequestLog(String requestDate) {
        this.requestDate = requestDate;
    }

    public AdRequestLog(String requestDate, String adDate) {
        this.requestDate = requestDate;
        this.adDate = adDate;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getAdDate() {
        return adDate;
    }

    public void setAdDate(String adDate) {
        this.adDate = adDate;
    }

}
