/*
 * List adapter that shows each complaint as a row with its problem, status and short creation
 * date. It reads straight from the list passed to the constructor and reuses row views through a
 * ViewHolder kept in each row's tag.
 */
package in.renbetia.log2space.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renbetia.log2space.client.R;
import in.renbetia.log2space.client.model.Complaint;

import java.util.ArrayList;

public class ComplaintAdapter extends BaseAdapter {

	private Context _c;
	private ArrayList<Complaint> _data;
	private LayoutInflater inflater;

	/**
	 * Keeps the caller's list, so changes to it show after notifyDataSetChanged.
	 */
	public ComplaintAdapter(Context con , ArrayList<Complaint> data){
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
		// Row position doubles as the id.
		return position;
	}

	// Class which holds View so as to minimize findViewById() call 
	private class ViewHolder {
		TextView problemView;
		TextView statusView;
		TextView dateView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Inflates a new row only when no recycled view is offered, then caches its three text
		// views in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_complaint, null);

			holder = new ViewHolder();
			holder.problemView = (TextView)convertView.findViewById(R.id.complaint_problem);
			holder.statusView = (TextView)convertView.findViewById(R.id.complaint_status);
			holder.dateView = (TextView)convertView.findViewById(R.id.complaint_date);
			
			convertView.setTag(holder);
		}
		else{
			// A recycled row already carries its ViewHolder from the branch above.
			holder = (ViewHolder) convertView.getTag();
		}

		final Complaint complaint= _data.get(position);
		
		// Setting view contents
		holder.problemView.setText(complaint.getProblem());
		holder.statusView.setText(complaint.getStatus());
		holder.dateView.setText(complaint.getDateCreatedShort());
		return convertView;
	}

}
