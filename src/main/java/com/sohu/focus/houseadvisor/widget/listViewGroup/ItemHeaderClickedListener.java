/*
 * Callback that receives a tapped header view, row position and header id.
 */
package com.sohu.focus.houseadvisor.widget.listViewGroup;

import android.view.View;

public interface ItemHeaderClickedListener {
	void onItemHeaderClick(View header, int itemPosition, long headerId);
}
