/*
 * Wraps a gold history response for Jackson: the JSON key goldList fills goldHistoryModelList,
 * unknown keys are ignored, and the rest comes from BaseResult.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GoldHistoryResponseModel extends BaseResult{
    /**
     * Declared as ArrayList, so Jackson builds that concrete type; the field stays null when
     * goldList is absent.
     */
    @JsonProperty("goldList")
    private ArrayList<GoldHistoryModel> goldHistoryModelList;

	public ArrayList<GoldHistoryModel> getGoldHistoryModelList() {
		return goldHistoryModelList;
	}

	public void setGoldHistoryModelList(
			ArrayList<GoldHistoryModel> goldHistoryModelList) {
		this.goldHistoryModelList = goldHistoryModelList;
	}
}
