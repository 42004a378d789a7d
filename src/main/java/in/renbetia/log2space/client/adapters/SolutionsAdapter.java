/*
 * Lists Solution items, each row showing the solution text and its description. It reuses the
 * list_item_renew_request layout, putting the solution in the renew_title view and the description
 * in renew_desc. Those views are kept in a ViewHolder tagged on the row, so recycled rows skip the
 * lookups.
 */
package in.renbetia.log2space.client.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.renbetia.log2space.client.R;
import in.renbetia.log2space.client.model.Solution;

import java.util.ArrayList;

public class SolutionsAdapter extends BaseAdapter {

	private Context _c;
	private ArrayList<Solution> _data;
	private LayoutInflater inflater;

	public SolutionsAdapter(Context con , ArrayList<Solution> data){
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
		TextView solutionView;
		TextView descriptionView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// This is the same row layout as the renewal list, so a change to that layout changes
			// both lists.
			convertView = inflater.inflate(
					R.layout.list_item_renew_request, null);

			holder = new ViewHolder();
			holder.solutionView = (TextView)convertView.findViewById(R.id.renew_title);
			holder.descriptionView = (TextView)convertView.findViewById(R.id.renew_desc);
			
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		final Solution solution= _data.get(position);
		
		// Setting view contents
		holder.solutionView.setText(solution.getSolution());
		// Each bind overwrites both views, so no text carries over from a recycled row.
		holder.descriptionView.setText(solution.getDescription());	
		return convertView;
	}

}
