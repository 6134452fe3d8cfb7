/*
 * Response wrapper for attending: the inherited rescode plus the reward gold count, with plain
 * accessors.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

/**
 * Wrapper of attend result
 */
public class AttendResult extends BaseResult {

	/**
	 * 今天创建的奖励金币
	 */
	private int rewardGold;

	public int getRewardGold() {
		return rewardGold;
	}

	public void setRewardGold(int rewardGold) {
		this.rewardGold = rewardGold;
	}
	
}
