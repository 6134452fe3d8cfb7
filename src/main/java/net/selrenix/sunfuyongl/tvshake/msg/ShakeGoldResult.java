/*
 * Result of one shake. Besides rescode, it carries the drawn question's id, name and text, a
 * message, and the gold total. All fields are independent, with plain getters and setters.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

/**
 * Wrapper of shake result from webservice
 */
public class ShakeGoldResult extends BaseResult {
	/**
	 * 摇一摇问题
	 */
	private String shakeQuestion ;

	/**
	 * 摇一摇信息
	 */
	private String  shakeMessage;

	/**
	 * 抽到问题编号
	 */
	private int shakeId ;

	/**
	 * 抽到的问题名称
	 */
	private String shakeName;

	/**
	 * 摇一摇获得总金币,经过叠加后的数量
	 */
	private int shakeGold;

	public String getShakeQuestion() {
		return shakeQuestion;
	}

	public void setShakeQuestion(String shakeQuestion) {
		this.shakeQuestion = shakeQuestion;
	}

	public String getShakeMessage() {
		return shakeMessage;
	}

	public void setShakeMessage(String shakeMessage) {
		this.shakeMessage = shakeMessage;
	}

	public int getShakeId() {
		return shakeId;
	}

	public void setShakeId(int shakeId) {
		this.shakeId = shakeId;
	}

	public String getShakeName() {
		return shakeName;
	}

	public void setShakeName(String shakeName) {
		this.shakeName = shakeName;
	}

	/**
	 * Holds the running total, not this shake's gain, so adding it to an earlier total counts
	 * coins twice.
	 */
	public int getShakeGold() {
		return shakeGold;
	}

	public void setShakeGold(int shakeGold) {
		this.shakeGold = shakeGold;
	}
	
}
