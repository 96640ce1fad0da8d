package com.bellezo.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A picker list: it shows the adapter's items, a tap picks one, and the first one counts as picked
 * until then.
 */
public class WheelView extends ListView {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
	}

	public void setViewAdapter(ListAdapter adapter) {
		setAdapter(adapter);
		setItemChecked(0, true);
	}

	public int getCurrentItem() {
		return getCheckedItemPosition();
	}
}
