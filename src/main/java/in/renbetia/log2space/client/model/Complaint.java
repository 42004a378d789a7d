/*
 * Plain holder for one complaint's fields, all stored as strings with getters and setters and no
 * checks.
 */
package in.renbetia.log2space.client.model;

public class Complaint {

	/**
	 * ComplaintAdapter shows problem, status and dateCreatedShort; dateCreated and
	 * dateCreatedShort are set separately, neither derived from the other.
	 */
	private String id, status, problem, description, dateCreated, dateCreatedShort, dateClosed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(String dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getDateCreatedShort() {
		return dateCreatedShort;
	}

	public void setDateCreatedShort(String dateCreatedShort) {
		this.dateCreatedShort = dateCreatedShort;
	}

	public String getDateClosed() {
		return dateClosed;
	}

	public void setDateClosed(String dateClosed) {
		this.dateClosed = dateClosed;
	}

}
