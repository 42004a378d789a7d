/*
 * Reads string values out of JSON objects, with a placeholder for absent data, and maps a login
 * response object onto UserInfo field by field. Both parseJsonString overloads end in the same
 * check, one on a given object and one on the shared static jsonObject.
 */
package in.renbetia.log2space.client.utils;

import in.renbetia.log2space.client.model.UserInfo;

import org.json.JSONObject;

public class JsonHelper {

	// shown for a missing, null or empty value
	private static final String NO_VALUE = " - ";

	/**
	 * Shared and unsynchronized; it must be set before the one-argument parseJsonString is called,
	 * or every key gives " - ".
	 */
	public static JSONObject jsonObject;

	private JsonHelper() {

	}

	/**
	 * @return the value of key in obj, or " - " when it is missing, null or
	 *         empty
	 */
	public static String parseJsonString(JSONObject obj, String key) {
		// isNull is true both for an absent key and for a JSON null.
		if (obj == null || obj.isNull(key)) {
			return NO_VALUE;
		}
		// optString turns other types into text, e.g. 42 becomes "42".
		String value = obj.optString(key, "");
		// Blank text also gives the placeholder, e.g. "  " becomes " - ", while " x " is returned
		// untrimmed.
		return value.trim().length() == 0 ? NO_VALUE : value;
	}

	/**
	 * @return the value of key in {@link #jsonObject}
	 */
	public static String parseJsonString(String key) {
		return parseJsonString(jsonObject, key);
	}

	/**
	 * A null or partial object still yields a UserInfo, with " - " for every missing field.
	 */
	public static UserInfo processLoginJson(JSONObject userObject) {
		UserInfo userInfo = new UserInfo();
		userInfo.setName(parseJsonString(userObject, "name"));
		userInfo.setCode(parseJsonString(userObject, "code"));
		userInfo.setUserName(parseJsonString(userObject, "username"));
		userInfo.setCreatedOn(parseJsonString(userObject, "created_on"));
		userInfo.setRenewDate(parseJsonString(userObject, "renew_date"));
		userInfo.setExpiryDate(parseJsonString(userObject, "expiry_date"));
		userInfo.setPinSerialNo(parseJsonString(userObject, "pin_serial_no"));
		userInfo.setPlanName(parseJsonString(userObject, "plan_name"));
		userInfo.setDisableTime(parseJsonString(userObject, "disable_time"));
		userInfo.setAccountStatus(parseJsonString(userObject, "account_status"));
		userInfo.setLoginStatus(parseJsonString(userObject, "login_status"));
		userInfo.setMbAlloted(parseJsonString(userObject, "mb_alloted"));
		userInfo.setMbUsed(parseJsonString(userObject, "mb_used"));
		userInfo.setMbBal(parseJsonString(userObject, "mb_bal"));
		userInfo.setHrsAlloted(parseJsonString(userObject, "hrs_alloted"));
		userInfo.setHrsUsed(parseJsonString(userObject, "hrs_used"));
		userInfo.setHrsBal(parseJsonString(userObject, "hrs_bal"));
		userInfo.setDaysAlloted(parseJsonString(userObject, "days_alloted"));
		userInfo.setDaysUsed(parseJsonString(userObject, "days_used"));
		userInfo.setDaysBal(parseJsonString(userObject, "days_bal"));
		userInfo.setCentralSite(parseJsonString(userObject, "central_site"));
		userInfo.setOperator(parseJsonString(userObject, "operator"));
		userInfo.setOperatorName(parseJsonString(userObject, "operator_name"));
		userInfo.setOperatorEmail(parseJsonString(userObject, "operator_email"));
		// stored as "" when there is none: ContactUsFragment shows "No contact number available" for ""
		String operatorMobile = parseJsonString(userObject, "operator_mobile");
		// The placeholder is swapped for an empty string for this field only; the other fields
		// keep " - ".
		userInfo.setOperatorMobile(NO_VALUE.equals(operatorMobile) ? "" : operatorMobile);
		userInfo.setOperatorAddress(parseJsonString(userObject, "operator_address"));
		userInfo.setAdvRenewal(parseJsonString(userObject, "adv_renewal"));
		userInfo.setAdvRenewalCount(parseJsonString(userObject, "adv_renewal_count"));
		userInfo.setMasterLogo(parseJsonString(userObject, "master_logo"));
		userInfo.setSecondaryLogo(parseJsonString(userObject, "secondary_logo"));
		return userInfo;
	}

}
