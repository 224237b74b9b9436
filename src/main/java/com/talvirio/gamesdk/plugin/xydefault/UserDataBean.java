/*
 * Holds one user's login data as public string fields, with a flag telling whether it was built
 * from full data. The no-argument constructor leaves suc false; the ten-argument one sets suc true
 * and copies every field.
 */
package com.talvirio.gamesdk.plugin.xydefault;

/**
 * 
 * 用户数据bean
 *
 */
public class UserDataBean {

	/**
	 * Read through isSuc; only the full constructor sets it true.
	 */
	private boolean suc = false;
	
	public String xyid;
	public String token;
	public String userName;
	/**
	 * These "0" defaults apply only to the no-argument constructor; the full constructor
	 * overwrites them, even with null.
	 */
	public String bindMobile = "0";	//	是否绑定手机  0：未绑定    1：已绑定
	public String verified = "0";	//	是否实名认证   0：否   1：是
	public String bindEmail = "0";	//	是否邮箱绑定（0：未绑定，1：已绑定）
	public String mobile;	//手机号
	public String account;
	public String password;
	public String regSource;

	public UserDataBean() {
		suc = false;
	}

	public UserDataBean(String xyid, String token, String userName, String bindMobile,
						String verified, String bindEmail, String mobile, String account,String password,String regSource) {
		super();
		this.suc = true;
		this.xyid = xyid;
		this.token = token;
		this.userName = userName;
		this.bindMobile = bindMobile;
		this.verified = verified;
		this.bindEmail = bindEmail;
		this.mobile = mobile;
		this.account = account;
		this.password = password;
		this.regSource = regSource;
	}

	public boolean isSuc() {
		return suc;
	}
	
}
