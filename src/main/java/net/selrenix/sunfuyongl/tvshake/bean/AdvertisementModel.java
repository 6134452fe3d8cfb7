/*
 * Maps one advertisement record from JSON through Jackson. Each field is bound to the JSON key of
 * the same name. Because of ignoreUnknown, unknown keys are skipped instead of failing the parse.
 * Every value is kept as a String, including ids and category codes, and any absent key leaves its
 * field null. AdInfoCateClass holds the three codes listed for adInfoCate.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AdvertisementModel{
	@JsonProperty("adId")
    private String adId;
    @JsonProperty("imgPath")
    private String imgPath;
    @JsonProperty("httpPath")
    private String httpPath;
    @JsonProperty("adPosition")
    private String adPosition;
    @JsonProperty("adCategory")
    private String adCategory;
    @JsonProperty("adSummary")
    private String adSummary;
    @JsonProperty("adInfoId")
    private String adInfoId;
    /**
     * Kept as a String, so compare it to the AdInfoCateClass codes with equals rather than ==,
     * which only checks references.
     */
    @JsonProperty("adInfoCate")
    private String adInfoCate;
//	adInfoCate	广告点击后业务类型：
//		1-惊喜业务；
//		2-抽奖；
//		3-链接打开；
    
    public static class AdInfoCateClass{
    	/**
    	 * These are public static and not final, so an assignment anywhere changes the value every
    	 * reader sees; "1", "2" and "3" follow the list in the comment above.
    	 */
    	public static String surprise = "1";
    	public static String prize = "2";
    	public static String url = "3";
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
