/*
 * Result of scratching a card. Besides rescode, it carries the gold scratched, the won item's
 * couponIndexId, the couponCate discriminator and a display message. Which of these means
 * something depends on couponCate; the class itself does no checking between them.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

/**
 * Wrapper of scratching result
 */
public class ScratchGoldResult extends BaseResult {

	/**
	 * 刮出金币数
	 */
	private int scratchGold;

	/**
	 * 抽中奖品的id
	 */
	private String couponIndexId;

	/**
	 * 数值为gold表示抽中金币那么刮出金币数为scratchGold
	 * 数值为nogold表示没有抽中金币,可以通过couponIndexId查看抽中奖品，如为00表示未中奖
	 */
	private String couponCate;

	/**
	 * 刮开的信息
	 */
	private String scratchMessage;

	/**
	 * Unset, this is 0.
	 */
	public int getScratchGold() {
		return scratchGold;
	}

	public void setScratchGold(int scratchGold) {
		this.scratchGold = scratchGold;
	}

	public String getCouponIndexId() {
		return couponIndexId;
	}

	public void setCouponIndexId(String couponIndexId) {
		this.couponIndexId = couponIndexId;
	}

	public String getCouponCate() {
		return couponCate;
	}

	public void setCouponCate(String couponCate) {
		this.couponCate = couponCate;
	}

	public String getScratchMessage() {
		return scratchMessage;
	}

	public void setScratchMessage(String scratchMessage) {
		this.scratchMessage = scratchMessage;
	}
	
}
