/*
 * Holds an order detail response parsed by Jackson: an order id and type, a detail URI, and labels
 * for three buttons. The second and third buttons each have a URI of their own. Each field binds
 * to the JSON key of the same name, unknown keys are ignored, and the shared result fields come
 * from BaseResult. Every value is a String, so any missing key leaves its field null rather than
 * an empty string.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import net.selrenix.sunfuyongl.tvshake.msg.BaseResult;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OrderDetailModel extends BaseResult{
	@JsonProperty("orderDetailURI")
	private String orderDetailURI;
	/**
	 * Unlike buttons two and three, the first button has only a label and no matching URI field in
	 * this model.
	 */
	@JsonProperty("orderDetailButton1")
	private String orderDetailButton1;
	@JsonProperty("orderDetailButton2")
	private String orderDetailButton2;
	@JsonProperty("orderDetailButton2URI")
	private String orderDetailButton2URI;
	@JsonProperty("orderDetailButton3")
	private String orderDetailButton3;
	@JsonProperty("orderDetailButton3URI")
	private String orderDetailButton3URI;
	/**
	 * The order type is kept as text; no constants for its values are defined in this class.
	 */
	@JsonProperty("orderType")
	private String orderType;
	@JsonProperty("orderId")
	private String orderId;
	
	public String getOrderDetailURI() {
		return orderDetailURI;
	}
	public void setOrderDetailURI(String orderDetailURI) {
		this.orderDetailURI = orderDetailURI;
	}
	public String getOrderDetailButton1() {
		return orderDetailButton1;
	}
	public void setOrderDetailButton1(String orderDetailButton1) {
		this.orderDetailButton1 = orderDetailButton1;
	}
	public String getOrderDetailButton2() {
		return orderDetailButton2;
	}
	public void setOrderDetailButton2(String orderDetailButton2) {
		this.orderDetailButton2 = orderDetailButton2;
	}
	public String getOrderDetailButton2URI() {
		return orderDetailButton2URI;
	}
	public void setOrderDetailButton2URI(String orderDetailButton2URI) {
		this.orderDetailButton2URI = orderDetailButton2URI;
	}
	public String getOrderDetailButton3() {
		return orderDetailButton3;
	}
	public void setOrderDetailButton3(String orderDetailButton3) {
		this.orderDetailButton3 = orderDetailButton3;
	}
	public String getOrderDetailButton3URI() {
		return orderDetailButton3URI;
	}
	public void setOrderDetailButton3URI(String orderDetailButton3URI) {
		this.orderDetailButton3URI = orderDetailButton3URI;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
