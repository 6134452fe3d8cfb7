/*
 * Carries the balance response. Alongside the inherited rescode, it holds integer balances for
 * slot, scratch card, wheel and attend, plus the per-play prices of the slot and the wheel. Every
 * field is a plain int with a getter/setter pair, and any field the response omits stays 0.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

/**
 * Wrapper of balance result from webservice
 */
public class BalanceResult extends BaseResult {

	/**
	 * 拉霸余额
	 */
	private int slotBalance;
	
	/**
	 * 拉霸价格
	 */
	private int slotPrice;

	/**
	 * 抽奖价格
	 */
	private int wheelPrice;
	
	/**
	 * 刮刮卡余额
	 */
	private int scratchBalance;
	
	/**
	 * 抽奖余额
	 */
	private int wheelBalance;
	
	/**
	 * 签到余额
	 */
	private int attendBalance;

	public int getSlotBalance() {
		return slotBalance;
	}

	public void setSlotBalance(int slotBalance) {
		this.slotBalance = slotBalance;
	}

	/**
	 * A price, not a balance; this class does not check that slotBalance covers it.
	 */
	public int getSlotPrice() {
		return slotPrice;
	}

	public void setSlotPrice(int slotPrice) {
		this.slotPrice = slotPrice;
	}

	public int getWheelPrice() {
		return wheelPrice;
	}

	public void setWheelPrice(int wheelPrice) {
		this.wheelPrice = wheelPrice;
	}

	public int getScratchBalance() {
		return scratchBalance;
	}

	public void setScratchBalance(int scratchBalance) {
		this.scratchBalance = scratchBalance;
	}

	public int getWheelBalance() {
		return wheelBalance;
	}

	public void setWheelBalance(int wheelBalance) {
		this.wheelBalance = wheelBalance;
	}

	public int getAttendBalance() {
		return attendBalance;
	}

	public void setAttendBalance(int attendBalance) {
		this.attendBalance = attendBalance;
	}
	
}
