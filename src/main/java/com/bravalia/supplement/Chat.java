/*
 * Shows the chat messages stored by DatabaseHandler in a list, newest first, inside the menu
 * drawer inherited from ParentActivity. onCreate wires the views and the call and web links, then
 * bindChat loads, sorts and binds the messages. The static refreshPage repeats that reload on the
 * UI thread for code that holds no instance, using the static context, database, list, adapter and
 * list view that onCreate sets. onResume and onPause keep Constant.isChatRunning true only while
 * this screen is in the foreground. Drawer items move to other screens, most of them finishing
 * this one, or log out.
 */
package com.bravalia.supplement;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bravalia.supplement.drawer.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

@SuppressLint("NewApi")
public class Chat extends ParentActivity {
	/**
	 * Static so that refreshPage, which has no instance, can swap in a new adapter. adp, arrChat,
	 * lvChat, mContext and db are set by onCreate and bindChat, so refreshPage must not run before
	 * an instance has been created.
	 */
	public static ChatAdpter adp;
	SharedPreferences shared;
	static ArrayList<Messager> arrChat = new ArrayList<Messager>();
	ProgressDialog progressDialog;
	static ListView lvChat ;
	EditText etMessage;
	static Context mContext;
	ImageView ivMenu;
	TextView calltext, emailtext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onPause clears this flag, so the block runs whenever the screen is created while no Chat
		// is resumed; it then turns off the enter animations and marks the app as running.
		if (!Constant.isChatRunning) {
			Constant.isChatRunning = true;
			overridePendingTransition(0, 0);
			getWindow().setWindowAnimations(0);
			Constant.isAppRunning = true;
		}
		mMenuDrawer.setContentView(R.layout.chat);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setBackgroundDrawableResource(R.drawable.bg);
		// Kept in the static field because refreshPage posts to this activity through
		// runOnUiThread and builds its adapter with it.
		mContext = Chat.this;
		db = new DatabaseHandler(mContext);
		shared = PreferenceManager.getDefaultSharedPreferences(mContext);

		// ================ progress dialog ======================
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);
		// ================ End ===================================

		// ================ Initialization of controls ============
		lvChat = (ListView) findViewById(R.id.lvMessage);
		etMessage = (EditText) findViewById(R.id.etMessage);
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mMenuDrawer.openMenu();
			}
		});
		calltext = (TextView) findViewById(R.id.tv_call);
		emailtext = (TextView) findViewById(R.id.tv_email);
		calltext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:01234567890"));
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(intent);

			}
		});

		emailtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://www.shop.example"));
				startActivity(browserIntent);
			}
		});

		// ================== End ====================================
		bindChat();
		
		// With touch mode none the drawer does not open by swiping, so ivMenu is the way in; the
		// listener still reports SeekBar views as draggable.
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mMenuDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			@Override
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				return v instanceof SeekBar;
			}
		});
	}
	
	/***************** Bind chat *************/
	void bindChat() {
		// Empties the list the current adapter holds, then points arrChat at the fresh list read
		// from the database, so each call shows exactly what the database returns.
		arrChat.clear();
		arrChat = db.getChat();
		Collections.sort(arrChat, new CustomComparator());
		adp = new ChatAdpter(mContext, arrChat);
		lvChat.setAdapter(adp);
	}
	/*********** Refresh *****************/
	public static void refreshPage(){
		// Runs on the caller's thread, so the size printed here is from before the reload posted
		// below has happened.
		System.out.println("arrChat size "+arrChat.size());
		((Activity) mContext).runOnUiThread(new Runnable() {
			// The list and the adapter are rebuilt on the UI thread because the ListView may only
			// be touched there; callers on other threads can therefore invoke refreshPage
			// directly.
			public void run() {
				arrChat.clear();
				arrChat = db.getChat();
				Collections.sort(arrChat, new CustomComparator());
				System.out.println("arrChat size "+arrChat.size());
				adp = new ChatAdpter(mContext,arrChat);
				adp.notifyDataSetChanged();
				
				lvChat.setAdapter(adp);
			}
		});	
		System.out.println("refreshPage");
	}	

	// ==================== field validation =============================
	protected boolean fieldValidation() {

		// An empty message keeps focus in the box and reports failure.
		if (etMessage.length() == 0) {
			etMessage.requestFocus();
			return false;
		}

		return true;
	}

	/****************** Back *******************/
	@Override
	public void onBackPressed() {
		final int drawerState = mMenuDrawer.getDrawerState();
		// Back first closes an open or opening drawer and stops there; only a closed drawer lets
		// the screen finish with a slide-out animation.
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
			return;
		}
		super.onBackPressed();
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}

	/****************** Menu Button Click ********************/
	@Override
	protected void onMenuItemClicked(int position, Item mItem) {
		mMenuDrawer.closeMenu();
		// Position 1 acts like Back and 5 does nothing. Position 3 opens the shop site in a
		// browser only when a network is available. The other numbered rows open a screen and
		// finish this one. Any other position only closes the drawer.
		if (position == 1) {
			onBackPressed();
		} else if (position == 2) {
			Intent intent = new Intent(mContext, Profile.class);
			startActivity(intent);
			Chat.this.finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 3) {
			if(Global.isNetworkAvailable(mContext)){
				try{
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/"));
					startActivity(myIntent);
				}catch(ActivityNotFoundException e){
					Global.showMessage(mContext, "No application can handle this request. Please install a webbrowser");
					e.printStackTrace();
				}
			}else{
				Global.showMessage(mContext, "Internet connection problem.");
			}
		
		} else if (position == 4) {
			Intent intent = new Intent(mContext, Order.class);
			startActivity(intent);
			Chat.this.finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 5) {
			// nothing to do
		} else if (position == 6) {
			Intent intent = new Intent(mContext, Offer.class);
			startActivity(intent);
			Chat.this.finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 7) {
			Intent intent = new Intent(mContext, Contact.class);
			startActivity(intent);
			Chat.this.finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 8) {

			// commit writes synchronously, so the cleared Login flag is stored before the login
			// screen starts.
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean("Login", false);
			editor.commit();

			Intent intent = new Intent(mContext, Login.class);
			startActivity(intent);
			Chat.this.finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		}
	}

	@Override
	protected int getDragMode() {
		return MenuDrawer.MENU_DRAG_CONTENT;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected Position getDrawerPosition() {
		return Position.START;
	}
	static DatabaseHandler db;

	@Override
	protected void onResume() {
		super.onResume();
		
		// Together with onPause this keeps Constant.isChatRunning true only while this screen is
		// in the foreground.
		Constant.isChatRunning = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.isChatRunning = false;
	}
	
	public static class CustomComparator implements Comparator<Messager> {
		@Override
		public int compare(Messager o1, Messager o2) {
			// The arguments are swapped to sort descending by the time string. The comparison is
			// on text, so "200" comes before "100", and timestamps of equal length come out newest
			// first.
			return o2.getTime().compareTo(o1.getTime());
		}
	}
}
