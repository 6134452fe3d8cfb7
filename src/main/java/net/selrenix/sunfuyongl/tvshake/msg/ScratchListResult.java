/*
 * Response wrapper pairing the inherited rescode with the current ScratchCard list; the list stays
 * null until setScratchList is called.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

import java.util.List;

import net.selrenix.sunfuyongl.tvshake.bean.ScratchCard;

/**
 * Wrapper of scratch info list result
 */
public class ScratchListResult extends BaseResult {

	/**
	 * 目前刮刮卡信息
	 */
	private List<ScratchCard> scratchList;

	public List<ScratchCard> getScratchList() {
		return scratchList;
	}

	public void setScratchList(List<ScratchCard> scratchList) {
		this.scratchList = scratchList;
	}
	
}
