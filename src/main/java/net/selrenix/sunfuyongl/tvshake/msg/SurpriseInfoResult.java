/*
 * Detail response for one surprise: rescode, the attend reward already earned, the remaining count
 * and a detail text. All fields are set independently, ints defaulting to 0.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

/**
 * 惊喜详情
 */
public class SurpriseInfoResult extends BaseResult {

	/**
	 * 签到已获得奖励
	 */
	private int signPrice;
	
	/**
	 * 签到剩余数量
	 */
	private int signCnt;
	
	/**
	 * 详情文本
	 */
	private String infoText;

	public int getSignPrice() {
		return signPrice;
	}

	public void setSignPrice(int signPrice) {
		this.signPrice = signPrice;
	}

	public int getSignCnt() {
		return signCnt;
	}

	public void setSignCnt(int signCnt) {
		this.signCnt = signCnt;
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}
	
	
}
