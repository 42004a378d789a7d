/*
 * Binds a list of PlanList entries to rows that show each plan's name and amount. The list view
 * passes back recycled rows, and a ViewHolder kept in the row's tag holds the two TextViews, so
 * getView looks them up only when it inflates a new row.
 */
package in.renbetia.log2space.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renbetia.log2space.client.R;
import in.renbetia.log2space.client.model.PlanList;

import java.util.ArrayList;

public class PlanListAdapter extends BaseAdapter {

	private Context _c;
	private ArrayList<PlanList> _data;
	private LayoutInflater inflater;

	public PlanListAdapter(Context con , ArrayList<PlanList> data){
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
		// Ids are just positions, so an entry's id changes if the list is reordered.
		return position;
	}

	// Class which holds View so as to minimize findViewById() call 
	private class ViewHolder {
		TextView planNameView;
		TextView planNameAmountView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Only a fresh row is inflated and searched; a recycled row brings its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.list_item_plan_list, null);

			holder = new ViewHolder();
			holder.planNameView = (TextView)convertView.findViewById(R.id.plan_Name);
			holder.planNameAmountView = (TextView)convertView.findViewById(R.id.plan_Amount);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		final PlanList planList= _data.get(position);
		
		// Setting view contents
		holder.planNameView.setText(planList.getPlanName());
		// Both texts are set on every call, so a recycled row never shows the previous entry's
		// values.
		holder.planNameAmountView.setText(planList.getPlanAmount());	
		return convertView;
	}

}
