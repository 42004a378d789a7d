/*
 * Mutable holder for a problem's id, text and description.
 */
package in.renbetia.log2space.client.model;

public class Problem {

	private String id, problem, description;

	public Problem() {

	}

	/**
	 * Sets only the text; id and description stay null.
	 */
	public Problem(String problem) {
		this.problem = problem;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProblem() {
		return problem;
	}

	public void setProblem(String problem) {
		this.problem = problem;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	// the spinner shows the problem
	@Override
	public String toString() {
		// Returns null when the text was never set.
		return problem;
	}

}
