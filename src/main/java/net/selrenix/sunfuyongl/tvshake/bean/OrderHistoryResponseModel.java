/*
 * Parses an order history response with Jackson. The key orderCate becomes an int category, and
 * orderList fills orderHistoryModelList. Unknown keys are ignored, and the shared result fields
 * come from BaseResult.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OrderHistoryResponseModel extends BaseResult{
    /**
     * Primitive int, so a missing orderCate key leaves 0 rather than null.
     */
    @JsonProperty("orderCate")
    private int orderCate;
    /**
     * The field name differs from the JSON key, so the annotation carries the mapping.
     */
    @JsonProperty("orderList")
    private ArrayList<OrderHistoryModel> orderHistoryModelList;
    
    
    
	public ArrayList<OrderHistoryModel> getOrderHistoryModelList() {
		return orderHistoryModelList;
	}
	public void setOrderHistoryModelList(
			ArrayList<OrderHistoryModel> orderHistoryModelList) {
		this.orderHistoryModelList = orderHistoryModelList;
	}
	public int getOrderCate() {
		return orderCate;
	}
	public void setOrderCate(int orderCate) {
		this.orderCate = orderCate;
	}
}
