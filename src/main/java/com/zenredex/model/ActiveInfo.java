/*
 * Serializable bean that carries an account, an error flag and message, a hotel URL, version and
 * APK fields, several update markers and two extend strings. Each field is written and read only
 * through its own plain accessor, and no accessor checks or converts the value it is given.
 */
package com.zenredex.model;

import java.io.Serializable;

public class ActiveInfo implements Serializable {
  private String account;
  /**
   * Kept as a String, not a boolean, so callers must compare its text rather than test it
   * directly; getIserror and isIserror both return it.
   */
  private String iserror;
  private String errormessage;
  private String hotelurl;

  /**
   * The only int field here; it defaults to 0 until setVersioncode is called, while every String
   * field defaults to null.
   */
  private int    versioncode;
  private String versionname;
  /**
   * Distinct from publicDate below even though the names differ only in case: setPublicdate and
   * setPublicDate write separate fields, and neither getter sees the other's value.
   */
  private String publicdate;
  private String versioninfo;

  private String apkurl;

private String updateCoupon;
  private String updateCity;
  private String publicDate;
  /**
   * The isUpdate fields are Strings like iserror, so their values are whatever text the setter was
   * given.
   */
  private String isUpdateLand;
  private String isUpdateCoupon;
  private String extendOne;
  private String extendTwo;

public String getExtendOne() {
	return extendOne;
}

public void setExtendOne(String extendOne) {
	this.extendOne = extendOne;
}

public String getExtendTwo() {
	return extendTwo;
}

public void setExtendTwo(String extendTwo) {
	this.extendTwo = extendTwo;
}


public String getIsUpdateCoupon() {
	return isUpdateCoupon;
}

public void setIsUpdateCoupon(String isUpdateCoupon) {
	this.isUpdateCoupon = isUpdateCoupon;
}

public String getIsUpdateLand() {
	return isUpdateLand;
}

public void setIsUpdateLand(String isUpdateLand) {
	this.isUpdateLand = isUpdateLand;
}

public String getPublicDate() {
	return publicDate;
}

public void setPublicDate(String publicDate) {
	this.publicDate = publicDate;
}

public String getUpdateCity() {
	return updateCity;
}

public void setUpdateCity(String updateCity) {
	this.updateCity = updateCity;
}

public String getUpdateCoupon() {
	return updateCoupon;
}

public void setUpdateCoupon(String updateCoupon) {
	this.updateCoupon = updateCoupon;
}

public String getIserror() {
	return iserror;
}

/**
 * Returns the same iserror string as getIserror; the is-prefix does not make it a boolean.
 */
public String isIserror() {
	return iserror;
}

public void setIserror(String iserror) {
	this.iserror = iserror;
}

public String getErrormessage() {
	return errormessage;
}

public void setErrormessage(String errormessage) {
	this.errormessage = errormessage;
}

public String getHotelurl() {
	return hotelurl;
}

public void setHotelurl(String hotelurl) {
	this.hotelurl = hotelurl;
}

public String getAccount() {
    return account;
  }

  public void setAccount(String account) {
      this.account = account;
  }
  public int getVersioncode() {
    return versioncode;
  }
  public void setVersioncode(int versioncode) {
    this.versioncode = versioncode;
  }
  public String getVersionname() {
    return versionname;
  }
  public void setVersionname(String versionname) {
    this.versionname = versionname;
  }
  public String getPublicdate() {
    return publicdate;
  }
  public void setPublicdate(String publicdate) {
    this.publicdate = publicdate;
  }
  public String getVersioninfo() {
    return versioninfo;
  }
  public void setVersioninfo(String versioninfo) {
    this.versioninfo = versioninfo;
  }
  public String getApkurl() {
    return apkurl;
  }
  public void setApkurl(String apkurl) {
    this.apkurl = apkurl;
  }


}
