package com.bravalia.supplement.drawer;

/** One row of the side menu. */
public class Item {

	String mTitle;

	public Item(String title) {
		mTitle = title;
	}

	@Override
	public String toString() {
		return mTitle;
	}
}
