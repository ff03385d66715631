// Stand-in for android-spinnerwheel's AbstractWheelTextAdapter (item views of an AbstractWheel).
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Makes each item's view from a layout (or a plain TextView) and puts getItemText into its text view. */
public abstract class AbstractWheelTextAdapter {

	public static final int NO_RESOURCE = 0;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) return null;
		View v = convertView;
		if (v == null) v = itemResourceId == NO_RESOURCE ? new TextView(context)
				: LayoutInflater.from(context).inflate(itemResourceId, parent, false);
		View t = itemTextResourceId == NO_RESOURCE ? v : v.findViewById(itemTextResourceId);
		if (t instanceof TextView) ((TextView) t).setText(getItemText(index));
		return v;
	}
}
