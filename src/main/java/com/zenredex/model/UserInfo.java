/*
 * Holds one member's account profile together with their points and cash balances for the current
 * booking. Each field is private with a get/set pair that stores the value unchecked; unset ints
 * read 0 and flags read false.
 */
package com.zenredex.model;

import java.io.Serializable;

/**
 * Java serialization writes every field, including Password, IdNumber and MobileCode, since none
 * is transient. No serialVersionUID is declared, so any field change breaks reading older
 * serialized data.
 */
public class UserInfo implements Serializable {
	private int AppInfoID;
	private String Email;
	private String Extend;
	/**
	 * The code is kept as text, so callers compare against "0" or "1" as strings, and any other
	 * value is accepted unchanged.
	 */
	private String Gender;//0：女；1：男
	private String IMEICode;
	private String IdNumber;
	private String MobileCode;
	private String Nickname;
	private String Password;
	private String RealName;
	private String RegisterTime;
	private String UpdateDate;
	private String UseTime;
	/**
	 * UserId, MemberId and AppInfoID are separate ints that nothing links; each reads 0 when
	 * unset, which cannot be told apart from a real zero ID.
	 */
	private int UserId;
	private String Username;
	/**
	 * VersionCode is text and VersionNumber is an int; they are set independently and never
	 * cross-checked.
	 */
	private String VersionCode;
	private int VersionNumber;
	private int MemberId;
	private int MemberIntegral;//京豆
	/**
	 * Setters accept any int, negatives included, and no field is recomputed from another, so
	 * setting ConvertBet to 30 leaves UnreemedBet and MemberIntegral unchanged.
	 */
	private boolean IsBet;//是否使用京豆
	private int UnreemedBet;//未兑换京豆
	private int ConvertBet;//本次己用
	private boolean IsCash;//是否使用金额
	/**
	 * Cash amounts are ints here but Strings in UserPromotionInfo, so copying between the two
	 * classes needs parsing in one direction and formatting in the other.
	 */
	private int UnreemedCash;//未兑换金额
	private int ConvertCash;//本次己用
	

	public int getAppInfoID() {
		return AppInfoID;
	}

	public void setAppInfoID(int appInfoID) {
		AppInfoID = appInfoID;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getExtend() {
		return Extend;
	}

	public void setExtend(String extend) {
		Extend = extend;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getIMEICode() {
		return IMEICode;
	}

	public void setIMEICode(String iMEICode) {
		IMEICode = iMEICode;
	}

	public String getIdNumber() {
		return IdNumber;
	}

	public void setIdNumber(String idNumber) {
		IdNumber = idNumber;
	}

	public String getMobileCode() {
		return MobileCode;
	}

	public void setMobileCode(String mobileCode) {
		MobileCode = mobileCode;
	}

	public String getNickname() {
		return Nickname;
	}

	public void setNickname(String nickname) {
		Nickname = nickname;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getRegisterTime() {
		return RegisterTime;
	}

	public void setRegisterTime(String registerTime) {
		RegisterTime = registerTime;
	}

	public String getUpdateDate() {
		return UpdateDate;
	}

	public void setUpdateDate(String updateDate) {
		UpdateDate = updateDate;
	}

	public String getUseTime() {
		return UseTime;
	}

	public void setUseTime(String useTime) {
		UseTime = useTime;
	}

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public String getUsername() {
		return Username;
	}

	public void setUsername(String username) {
		Username = username;
	}

	public String getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}

	public int getVersionNumber() {
		return VersionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		VersionNumber = versionNumber;
	}

	public int getMemberId() {
		return MemberId;
	}

	public void setMemberId(int memberId) {
		MemberId = memberId;
	}

	public int getMemberIntegral() {
		return MemberIntegral;
	}

	public void setMemberIntegral(int memberIntegral) {
		MemberIntegral = memberIntegral;
	}

	public boolean isIsBet() {
		return IsBet;
	}

	public void setIsBet(boolean isBet) {
		IsBet = isBet;
	}

	public int getUnreemedBet() {
		return UnreemedBet;
	}

	public void setUnreemedBet(int unreemedBet) {
		UnreemedBet = unreemedBet;
	}

	public int getConvertBet() {
		return ConvertBet;
	}

	public void setConvertBet(int convertBet) {
		ConvertBet = convertBet;
	}

	public boolean isIsCash() {
		return IsCash;
	}

	public void setIsCash(boolean isCash) {
		IsCash = isCash;
	}

	public int getUnreemedCash() {
		return UnreemedCash;
	}

	public void setUnreemedCash(int unreemedCash) {
		UnreemedCash = unreemedCash;
	}

	public int getConvertCash() {
		return ConvertCash;
	}

	public void setConvertCash(int convertCash) {
		ConvertCash = convertCash;
	}

}
