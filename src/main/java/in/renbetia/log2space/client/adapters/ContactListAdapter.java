/*
 * Binds a list of ContactList entries to rows showing a location and a contact number, with a call
 * button that opens the phone dialer. Rows are recycled by the list view, and a ViewHolder kept in
 * each row's tag lets getView refill the views for whatever position is asked.
 */
package in.renbetia.log2space.client.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import in.renbetia.log2space.client.R;
import in.renbetia.log2space.client.model.ContactList;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter {

	private Context _c;
	private ArrayList<ContactList> _data;
	private LayoutInflater inflater;

	public ContactListAdapter(Context con , ArrayList<ContactList> data){
		_c = con;
		_data = data;
		inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return _data.size();
	}

	@Override
	public Object getItem(int position) {
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Class which holds View so as to minimize findViewById() call 
	private class ViewHolder {
		TextView locationView;
		TextView contactView;
		ImageButton btnCallView;
		TextView callLabelView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A null convertView means no recycled row is available, so one is inflated and its
		// children are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_contact_list, null);

			holder = new ViewHolder();
			holder.locationView = (TextView)convertView.findViewById(R.id.location);
			holder.contactView = (TextView)convertView.findViewById(R.id.contact_no);
			holder.btnCallView = (ImageButton)convertView.findViewById(R.id.btn_action_call);
			holder.callLabelView = (TextView)convertView.findViewById(R.id.call_label);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		final ContactList contactList= _data.get(position);
		
		// Setting view contents
		holder.locationView.setText(contactList.getLocation());
		holder.contactView.setText(contactList.getContactNo());
		// The button is hidden when the number is "-" or empty, or the location reads "No contact
		// number available"; for example, a contact of "-" gives GONE and no listener is set.
		if(contactList.getContactNo().equals("-") || contactList.getLocation().equals("No contact number available") || contactList.getContactNo().equals("")){
			holder.btnCallView.setVisibility(View.GONE);
		}
		else{
			holder.btnCallView.setVisibility(View.VISIBLE);
			// The listener is set on every bind because a recycled row may still hold a listener
			// for another entry's number.
			holder.btnCallView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_DIAL opens the dialer with the number filled in, without placing the
					// call.
					Intent callIntent = new Intent(Intent.ACTION_DIAL);
					callIntent.setData(Uri.parse("tel:"+contactList.getContactNo()));
					_c.startActivity(callIntent);
				}
			});
		}
		// The label copies the button's visibility, so both show or hide together.
		holder.callLabelView.setVisibility(holder.btnCallView.getVisibility());
		

		return convertView;
	}

}
