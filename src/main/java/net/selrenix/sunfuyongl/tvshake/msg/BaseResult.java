/*
 * Common parent of the web response wrappers. It holds the integer rescode that Jackson fills from
 * the JSON key rescode, plus named codes to compare it against. A rescode of 0 marks success; the
 * other constants belong to particular requests.
 */
package net.selrenix.sunfuyongl.tvshake.msg;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base class of web result
 */
public class BaseResult {
	
	/**
	 * Only SUCCESS has one meaning for every request. The values 1, 2 and 3 are each reused by
	 * several constants, so a rescode is read against the request that produced it: 2 may be
	 * REG_PHONE_EXIST or ALREDY_GET.
	 */
	public static final int SUCCESS = 0 ;
	
	//验证码验证，验证码错误
	public static final int VERIFY_CODE_1 = 1;
	
	//验证码验证，验证码过期
	public static final int VERIFY_CODE_2 = 2;
	
	//验证码验证，验证码已使用
	public static final int VERIFY_CODE_3 = 3;
	
	//验证码验证，更新数据库有误
	public static final int VERIFY_CODE_4 = 4;
	
	//验证码验证，数据库操作有误
	public static final int VERIFY_CODE_5 =	5;
	
	//注册验证，验证码失效
	public static final int REG_AUTHCODE_INVALID = 1;
	
	//注册验证，手机号码已经注册
	public static final int REG_PHONE_EXIST = 2;
	
	//请求验证码，请求过于频繁
	public static final int REQUEST_AUTHCODE_TOO_OFTEN = 1;
	
	//重置密码响应，验证码错误
	public static final int RESETPWD_PHONE_AUTHCODE_ERROR = 1;
	
	//重置密码响应，手机号未注册
	public static final int RESETPWD_PHONE_NOT_REG = 2;
	
	//已经领取
	public static final int ALREDY_GET = 2 ;
	
	//不能领取
	public static final int NO_CAN_GET = 3 ;
	
	//兑吧服务器验证错误
	public static final int VERIFY_1 = 1;
	
	//系统有误
	public static final int VERIFY_2 = 2;
	
	//找回密码1成功，可以进行第二步
	public static final int FIND_PASSWORD_1 = 1;
	
	public static final int FIND_PASSWORD_2 = 2;
	
	//微博登录没有绑定手机号码1
	public static final int BIND_PHONE_CODE_1 = 1;
	
	//兑换余额不足2
	public static final int EXCHANGE_LEFT_NOT_ENOUGH = 2;
	
	//兑换兑换金币不足3
	public static final int EXCHANGE_GOLD_NOT_ENOUGH = 3;
	
	public static final int LOGIN_WEIBO_LOGIN_SUCCESS = 9;
	
	public static final int DATE_NOT_ENOUGH = 1 ;

	/**
	 * Ties the field to the JSON key rescode, so renaming the Java field does not break parsing.
	 */
	@JsonProperty("rescode")
	private int rescode;

	public int getRescode() {
		return rescode;
	}

	public void setRescode(int rescode) {
		this.rescode = rescode;
	}

}
