/*
 * Result of one slot play. It carries the symbol combination string, a message, the gold won, and
 * the couponIndexId and couponCate that describe a non-gold outcome. Per the field notes, winGold
 * is checked first and couponCate only when winGold is 0. The class stores the values as given and
 * checks nothing.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

/**
 * Wrapper of slot result
 */
public class SlotResult extends BaseResult {

	/**
	 * 图片组合，如NO1NO1NO1,NO2NO2NO2
	 */
	private String slotResult;
	
	/**
	 * 信息，摇摇乐消息或提示信息
	 */
	private String slotMessage;
	
	/**
	 * 数值不为零则是抽中金币；数值为零且couponCate为nogold表示没有抽中金币
	 * 数值为零且couponCate不为nogold表示未中奖或抽中奖品，可以通过couponIndexId查看
	 */
	private int winGold;
	
	/**
	 * 抽中奖品的id
	 */
	private String couponIndexId;
	
	/**
	 * 数值为gold表示抽中金币那么抽中金币数为winGold
	 * 数值为nogold表示没有抽中金币,可以通过couponIndexId查看抽中奖品，如为00表示未中奖
	 */
	private String couponCate;

	public String getSlotResult() {
		return slotResult;
	}

	public void setSlotResult(String slotResult) {
		this.slotResult = slotResult;
	}

	public String getSlotMessage() {
		return slotMessage;
	}

	public void setSlotMessage(String slotMessage) {
		this.slotMessage = slotMessage;
	}

	/**
	 * Nonzero means gold was won whatever couponCate holds; only at 0 does couponCate decide
	 * between no gold, no prize and an item.
	 */
	public int getWinGold() {
		return winGold;
	}

	public void setWinGold(int winGold) {
		this.winGold = winGold;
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
	
}
