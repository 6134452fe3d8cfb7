/*
 * Response wrapper pairing the inherited rescode with the SurpriseInfo list; the list stays null
 * until set.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.bean.SurpriseInfo;

/**
 * 惊喜列表结果
 */
public class SurpriseListResult extends BaseResult {
	
	/**
	 * 惊喜列表
	 */
	private List<SurpriseInfo> surpriseList ;

	public List<SurpriseInfo> getSurpriseList() {
		return surpriseList;
	}

	public void setSurpriseList(List<SurpriseInfo> surpriseList) {
		this.surpriseList = surpriseList;
	}

	
}
