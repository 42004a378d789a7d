/*
 * Holds one user's account, plan, usage and operator details as plain strings, with a getter and
 * setter for each field. No method validates, parses or converts a value, and no field is derived
 * from another. Callers therefore set each value themselves and get back exactly what they stored,
 * or null if it was never set.
 */
package in.renbetia.log2space.client.model;

/**
 * Has only the implicit no-argument constructor, so every field starts as null until its setter
 * runs.
 */
public class UserInfo {

	/**
	 * Every field is a String, including counts, sizes and dates, so any numeric or date handling
	 * is left to whoever reads them. The getters and setters below follow a different order from
	 * these declarations.
	 */
	private String name, code, userName, createdOn, renewDate, expiryDate, pinSerialNo,
			planName, disableTime, accountStatus, loginStatus, mbAlloted,
			hrsAlloted, daysAlloted, mbUsed, hrsUsed, daysUsed, mbBal, hrsBal,
			daysBal, centralSite, operatorMobile, operatorEmail,
			operatorAddress, advRenewal, advRenewalCount, operator,
			operatorName, masterLogo, secondaryLogo;

	public String getName() {
		return name;
	}

	/**
	 * The capitalised parameter name is why the assignment needs this.name; the value is stored as
	 * given, null included.
	 */
	public void setName(String Name) {
		this.name = Name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String Code) {
		this.code = Code;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}

	public String getRenewDate() {
		return renewDate;
	}

	public void setRenewDate(String renewDate) {
		this.renewDate = renewDate;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getPinSerialNo() {
		return pinSerialNo;
	}

	public void setPinSerialNo(String pinSerialNo) {
		this.pinSerialNo = pinSerialNo;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getDisableTime() {
		return disableTime;
	}

	public void setDisableTime(String disableTime) {
		this.disableTime = disableTime;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(String loginStatus) {
		this.loginStatus = loginStatus;
	}

	/**
	 * The allotted, used and balance values for megabytes, hours and days are separate fields. The
	 * balance is not computed as allotted minus used, so all three must be set together to stay
	 * consistent.
	 */
	public String getMbAlloted() {
		return mbAlloted;
	}

	public void setMbAlloted(String mbAlloted) {
		this.mbAlloted = mbAlloted;
	}

	public String getHrsAlloted() {
		return hrsAlloted;
	}

	public void setHrsAlloted(String hrsAlloted) {
		this.hrsAlloted = hrsAlloted;
	}

	public String getDaysAlloted() {
		return daysAlloted;
	}

	public void setDaysAlloted(String daysAlloted) {
		this.daysAlloted = daysAlloted;
	}

	public String getMbUsed() {
		return mbUsed;
	}

	public void setMbUsed(String mbUsed) {
		this.mbUsed = mbUsed;
	}

	public String getHrsUsed() {
		return hrsUsed;
	}

	public void setHrsUsed(String hrsUsed) {
		this.hrsUsed = hrsUsed;
	}

	public String getDaysUsed() {
		return daysUsed;
	}

	public void setDaysUsed(String daysUsed) {
		this.daysUsed = daysUsed;
	}

	public String getMbBal() {
		return mbBal;
	}

	public void setMbBal(String mbBal) {
		this.mbBal = mbBal;
	}

	public String getHrsBal() {
		return hrsBal;
	}

	public void setHrsBal(String hrsBal) {
		this.hrsBal = hrsBal;
	}

	public String getDaysBal() {
		return daysBal;
	}

	public void setDaysBal(String daysBal) {
		this.daysBal = daysBal;
	}

	public String getCentralSite() {
		return centralSite;
	}

	public void setCentralSite(String centralSite) {
		this.centralSite = centralSite;
	}

	/**
	 * operator and operatorName are independent fields; setting one leaves the other unchanged.
	 */
	public String getOperatorName() {
		return operatorName;
	}

	public void setOperatorName(String operatorName) {
		this.operatorName = operatorName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getOperatorEmail() {
		return operatorEmail;
	}

	public void setOperatorEmail(String operatorEmail) {
		this.operatorEmail = operatorEmail;
	}

	public String getOperatorMobile() {
		return operatorMobile;
	}

	public void setOperatorMobile(String operatorMobile) {
		this.operatorMobile = operatorMobile;
	}

	public String getOperatorAddress() {
		return operatorAddress;
	}

	public void setOperatorAddress(String operatorAddress) {
		this.operatorAddress = operatorAddress;
	}

	public String getAdvRenewal() {
		return advRenewal;
	}

	public void setAdvRenewal(String advRenewal) {
		this.advRenewal = advRenewal;
	}

	/**
	 * The count is kept as a String like every other field, so it must be parsed before any
	 * arithmetic.
	 */
	public String getAdvRenewalCount() {
		return advRenewalCount;
	}

	public void setAdvRenewalCount(String advRenewalCount) {
		this.advRenewalCount = advRenewalCount;
	}

	/**
	 * Logo values are stored unchanged; nothing here fetches or checks them.
	 */
	public String getMasterLogo() {
		return masterLogo;
	}

	public void setMasterLogo(String masterLogo) {
		this.masterLogo = masterLogo;
	}

	public String getSecondaryLogo() {
		return secondaryLogo;
	}

	public void setSecondaryLogo(String secondaryLogo) {
		this.secondaryLogo = secondaryLogo;
	}

}
