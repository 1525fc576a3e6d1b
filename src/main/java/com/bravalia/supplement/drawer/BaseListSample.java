/*
 * Base for drawer screens. onCreate attaches a MenuDrawer behind the content, using the position
 * and drag mode the subclass returns, fills it with a fixed list and forwards each row click to
 * the subclass. getDrawerPosition and getDragMode are called during super.onCreate, so they must
 * not depend on fields the subclass sets later in its own onCreate.
 */
package com.bravalia.supplement.drawer;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalia.supplement.R;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Attaches a side menu to the screen. Row 0 is the heading, rows 1-8 are Home, Profile, Shop,
 * Order, Chat, Offers, Contact and Logout; a click on a row calls onMenuItemClicked.
 */
public abstract class BaseListSample extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate. Subclasses place their layout into it after calling super.onCreate.
	 */
	protected MenuDrawer mMenuDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, getDrawerPosition(), getDragMode());

		ListView list = new ListView(this);
		TextView heading = new TextView(this);
		heading.setText(R.string.app_name);
		heading.setTextColor(Color.WHITE);
		heading.setPadding(16, 16, 16, 16);
		// Passing false for isSelectable keeps the heading from being clicked. It still takes list
		// position 0, which shifts every menu position up by one.
		list.addHeaderView(heading, null, false);
		list.setAdapter(new ArrayAdapter<Item>(this, android.R.layout.simple_list_item_1, new Item[] {
				new Item("Home"), new Item("Profile"), new Item("Shop"), new Item("Order"),
				new Item("Chat"), new Item("Offers"), new Item("Contact"), new Item("Logout") }));
		list.setOnItemClickListener(this);
		mMenuDrawer.setMenuView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position counts the header, so Home arrives as 1. getItemAtPosition allows for the
		// header and returns the matching Item.
		onMenuItemClicked(position, (Item) parent.getItemAtPosition(position));
	}

	protected abstract void onMenuItemClicked(int position, Item item);

	protected abstract int getDragMode();

	protected abstract Position getDrawerPosition();
}
