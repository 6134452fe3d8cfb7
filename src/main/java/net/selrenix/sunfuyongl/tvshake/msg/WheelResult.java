/*
 * Result of one wheel spin: rescode, a message, and an int result compared against the GOLD_*
 * constants below.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

/**
 * Wrapper of wheel result about
 */
public class WheelResult extends BaseResult {

	/**
	 * These values are result codes, not gold amounts: GOLD_50 is 5 and GOLD_AGAIN is 7.
	 */
	public static final int GOLD_0 = 0;
	public static final int GOLD_10 = 1;
	public static final int GOLD_15 = 2;
	public static final int GOLD_20 = 3;
	public static final int GOLD_30 = 4;
	public static final int GOLD_50 = 5;
	public static final int GOLD_200 = 6;
	public static final int GOLD_AGAIN = 7;
	
	/**
	 * 抽奖信息
	 */
	private String wheelMessage;

	/**
	 * 抽奖结果
	 */
	private int wheelResult;

	public String getWheelMessage() {
		return wheelMessage;
	}

	public void setWheelMessage(String wheelMessage) {
		this.wheelMessage = wheelMessage;
	}

	public int getWheelResult() {
		return wheelResult;
	}

	public void setWheelResult(int wheelResult) {
		this.wheelResult = wheelResult;
	}
	
}
