/*
 * Holds a user's profile and account state. @FormProperty gives the form keys nick, msisdn and
 * gender for nickName, phoneNum and sex, and @Ignore marks the other fields and the constants. On
 * sex, age and education, @Ignore carries byValue with UNKNOWN as its int value. The int constants
 * give the codes for status, sex, age band and education level. clone builds a new instance field
 * by field through the setters.
 */
package net.selrenix.sunfuyongl.tvshake.bean;

import net.selrenix.sunfuyongl.tvshake.annotation.FormProperty;
import net.selrenix.sunfuyongl.tvshake.annotation.Ignore;

public class UserInfo {
	@FormProperty("nick")
	private String nickName;
	@FormProperty("msisdn")
	private String phoneNum;
	@Ignore
	private String invitationCode;
	@Ignore
	private int status;
	@Ignore
	public static final int STATUS_AUTHED = 1;
	@Ignore
	public static final int STATUS_UNAUTH = 0;
	
	/**
	 * Starts at UNKNOWN (-1), which differs from SEX_FEMALE (0), so an unset sex is never read as
	 * a real choice.
	 */
	@FormProperty("gender")
	@Ignore(byValue=true, intValue=UNKNOWN)
	private int sex = UNKNOWN;

	/**
	 * Defaults to UNKNOWN for the same reason, since AGE_20_UNDER and EDU_HIGHSCHOOL_UNDER already
	 * use 0.
	 */
	@Ignore(byValue=true, intValue=UNKNOWN)
	private int age = UNKNOWN;

	@Ignore(byValue=true, intValue=UNKNOWN)
	private int education = UNKNOWN;
	
	@Ignore
	private int gold = 0;
	
	@Ignore
	private String rollingMessage;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Used in the annotations and initializers above before its declaration; as a compile-time
	 * constant it is allowed there.
	 */
	@Ignore
	public static final int UNKNOWN = -1;
	@Ignore
	public static final int SEX_MALE = 1;
	@Ignore
	public static final int SEX_FEMALE = 0;
	@Ignore
	public static final int AGE_20_UNDER = 0;
	@Ignore
	public static final int AGE_20_35 = 1;
	@Ignore
	public static final int AGE_35_50 = 2;
	@Ignore
	public static final int AGE_50_ABOVE = 3;
	@Ignore
	public static final int EDU_HIGHSCHOOL_UNDER = 0;
	@Ignore
	public static final int EDU_HIGHSCHOOL = 1;
	@Ignore
	public static final int EDU_COLLEGE = 2;
	@Ignore
	public static final int EDU_UNDERGRADUATE = 3;
	@Ignore
	public static final int EDU_MASTER_ABOBE = 4;
	
	
	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}

	public String getRollingMessage() {
		return rollingMessage;
	}

	public void setRollingMessage(String rollingMessage) {
		this.rollingMessage = rollingMessage;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getEducation() {
		return education;
	}

	public void setEducation(int education) {
		this.education = education;
	}

	/**
	 * Does not call super.clone, so UserInfo needs no Cloneable and no CloneNotSupportedException
	 * can arise. It copies all nine instance fields through the setters, and the String fields
	 * share references with the source, which cannot change because Strings are immutable.
	 */
	@Override
	public UserInfo clone(){
		// The new instance starts with the field defaults, and each of them is overwritten below.
		UserInfo info = new UserInfo();
		info.setAge(age);
		info.setEducation(education);
		info.setNickName(nickName);
		info.setPhoneNum(phoneNum);
		info.setSex(sex);
		info.setGold(gold);
		info.setInvitationCode(invitationCode);
		info.setRollingMessage(rollingMessage);
		info.setStatus(status);
		return info;
	}
}
