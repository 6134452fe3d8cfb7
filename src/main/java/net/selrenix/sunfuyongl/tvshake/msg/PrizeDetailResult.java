package net.selrenix.sunfuyongl.tvshake.msg;

/**
 * Wrapper of my prize detail info
 */
public class PrizeDetailResult extends BaseResult {

	/**
	 * 信息
	 */
	private String infoText;

	/**
	 * Detail text for one prize; null when the result has no infoText.
	 */
	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}
	
}
