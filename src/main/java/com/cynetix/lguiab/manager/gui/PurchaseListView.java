/*
 * Builds one horizontal row of four equal-width, centred text cells for a purchase. It fills them
 * from a ListItem and turns the two date texts into short month/day and time text.
 */
package com.cynetix.lguiab.manager.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of the purchase list. Cells by index as in ListItem: 0 reg date, 1 end date,
 * 2 product name, 3 price; shown in the order of the list's header (name, price, reg, end).
 */
public class PurchaseListView extends LinearLayout {
	private TextView[] mCells = new TextView[4];

	public PurchaseListView(Context context, ListItem item) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);

		// Cells are added in header order but stored by data index, so mCells[i] always matches
		// item.getData(i) whatever the screen order.
		int[] order = { 2, 3, 0, 1 };
		for (int i : order) {
			TextView cell = new TextView(context);
			// Width 0 with weight 1 gives each of the four cells a quarter of the row.
			cell.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(Color.parseColor("#2c3b65"));
			mCells[i] = cell;
			addView(cell);
		}

		// Dates as the adapter shows recycled rows: characters 4-11 become "MM/dd\tHH:mm".
		for (int i = 0; i < 2; i++) {
			String date = item.getData(i);
			// For example, "abcdefghijkl" becomes "ef/gh\tij:kl". Each date text needs at least 12
			// characters.
			setText(i, date.substring(4, 6) + "/" + date.substring(6, 8) + "\t"
					+ date.substring(8, 10) + ":" + date.substring(10, 12));
		}
		setText(2, item.getData(2));
		setText(3, item.getData(3));
	}

	public void setText(int index, String text) {
		mCells[index].setText(text);
	}
}
