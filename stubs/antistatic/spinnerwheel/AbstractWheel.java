// Stand-in for android-spinnerwheel's wheel: a concrete scrolling column of the adapter's items; a tap makes one current.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/** Shows every item; the current one is shaded. */
public class AbstractWheel extends ScrollView {

	private final LinearLayout items;
	private int currentItem;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		items = new LinearLayout(context);
		items.setOrientation(LinearLayout.VERTICAL);
		addView(items);
	}

	/** Every item is always visible here. */
	public void setAllItemsVisible(boolean allVisible) {
	}

	/** Lists the adapter's items; the first becomes current. */
	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		currentItem = 0;
		items.removeAllViews();
		for (int i = 0; i < adapter.getItemsCount(); i++) {
			final int index = i;
			View v = adapter.getItem(i, null, items);
			v.setOnClickListener(x -> setCurrent(index));
			items.addView(v);
		}
		setCurrent(0);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private void setCurrent(int index) {
		currentItem = index;
		for (int i = 0; i < items.getChildCount(); i++)
			items.getChildAt(i).setBackgroundColor(i == index ? 0xFFE0E0E0 : 0);
	}
}
