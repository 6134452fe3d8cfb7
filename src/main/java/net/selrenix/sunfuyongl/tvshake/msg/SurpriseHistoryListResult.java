/*
 * Response wrapper pairing the inherited rescode with past SurpriseHistory entries; the list stays
 * null until setHistoryList is called.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.bean.SurpriseHistory;

/**
 * 惊喜箱子历史列表
 */
public class SurpriseHistoryListResult extends BaseResult {

	/**
	 * 以前的惊喜
	 */
	private List<SurpriseHistory> historyList;

	public List<SurpriseHistory> getHistoryList() {
		return historyList;
	}

	public void setHistoryList(List<SurpriseHistory> historyList) {
		this.historyList = historyList;
	}
	
}
