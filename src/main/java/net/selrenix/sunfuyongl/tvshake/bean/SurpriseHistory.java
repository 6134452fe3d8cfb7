/*
 * Holds one surprise record: surpriseId and surpriseName bind to the JSON keys of the same names,
 * and signTime binds through its getter and setter.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class SurpriseHistory implements Serializable {
	@JsonIgnore
	private static final long serialVersionUID = 1L;
	@JsonProperty("surpriseId")
	private String surpriseId;
	@JsonProperty("surpriseName")
	private String surpriseName;
	
    private String signTime;

	public String getSurpriseId() {
		return surpriseId;
	}

	public void setSurpriseId(String surpriseId) {
		this.surpriseId = surpriseId;
	}

	public String getSurpriseName() {
		return surpriseName;
	}

	public void setSurpriseName(String surpriseName) {
		this.surpriseName = surpriseName;
	}

	public String getSignTime() {
		return signTime;
	}

	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	
}
