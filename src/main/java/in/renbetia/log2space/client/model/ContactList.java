/*
 * Immutable pair of a location and its contact number, both set once in the constructor.
 */
package in.renbetia.log2space.client.model;

public class ContactList {

	private String location, contactNo;

	public ContactList(String location, String contactNo) {
		this.location = location;
		this.contactNo = contactNo;
	}

	public String getLocation() {
		return location;
	}

	public String getContactNo() {
		return contactNo;
	}

}
