/*
 * Response wrapper pairing the inherited rescode with a list of PrizeHistory entries; the list
 * stays null until setHistoryList is called.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.bean.PrizeHistory;

/**
 * Wrapper of my prize history list
 */
public class PrizeHistoryListResult extends BaseResult {

	/**
	 * 我的奖励历史
	 */
	private List<PrizeHistory> historyList;

	public List<PrizeHistory> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(List<PrizeHistory> historyList) {
		this.historyList = historyList;
	}
	
	
}
