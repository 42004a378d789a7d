/*
 * Mutable holder for a solution's text and its description, both strings with plain getters and
 * setters.
 */
package in.renbetia.log2space.client.model;

public class Solution {

	private String solution, description;

	public String getSolution() {
		return solution;
	}

	public void setSolution(String solution) {
		this.solution = solution;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
