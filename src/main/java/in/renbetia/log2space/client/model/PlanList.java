/*
 * Mutable holder for one plan's name and amount, both strings, filled from "plan_name" and
 * "amount" in the plans response.
 */
package in.renbetia.log2space.client.model;

public class PlanList {

	private String planName, planAmount;

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanAmount() {
		return planAmount;
	}

	public void setPlanAmount(String planAmount) {
		this.planAmount = planAmount;
	}

}
