/*
 * Callback that receives a tapped row's view and position.
 */
package com.sohu.focus.houseadvisor.widget.listViewGroup;

import android.view.View;

public interface ItemClickedListener {
	void onItemClick(View item, int itemPosition);
}
