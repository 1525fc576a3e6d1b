/*
 * Chat screen hosted in the menu drawer. It loads the stored messages for Constant.USER_ID from
 * DatabaseHandler_Old, sorts them by time and shows them in a list. Sending a message posts the
 * typed text as JSON to the backend on a background task; on success the text is added to the list
 * and saved locally. Static fields for the list, adapter, database and context let the static
 * refreshPage reload the screen from elsewhere. Constant.isChatRunning is true while the screen is
 * resumed and false once it pauses.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.bravalia.supplement.drawer.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class Chat_Old extends ParentActivity {

	/**
	 * These statics are assigned in onCreate and point at the latest instance, so refreshPage only
	 * works after an instance has been created.
	 */
	static ListView lvChat;
	public static ChatAdpter adp;
	static DatabaseHandler_Old db;
	static Context mContext;
	EditText etMessage;
	ImageView ivMenu, ivSend;
	/**
	 * Each reload replaces this reference with a fresh list from the database, and the adapter is
	 * rebuilt around the new list.
	 */
	static ArrayList<Messager> arrChat = new ArrayList<Messager>();
	SharedPreferences shared;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Entry animations are switched off only when the flag is false, meaning the screen was
		// not already marked as in front; onResume and onPause then keep the flag current.
		if (!Constant.isChatRunning) {
			Constant.isChatRunning = true;
			overridePendingTransition(0, 0);
			getWindow().setWindowAnimations(0);
			Constant.isAppRunning = true;
		}
		// The layout goes into the drawer's content area, so the drawer menu stays attached around
		// it.
		mMenuDrawer.setContentView(R.layout.chat);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		getWindow().setBackgroundDrawableResource(R.drawable.bg);
		// mContext is set before anything uses it, including the static refreshPage, which casts
		// it to an Activity.
		mContext = this;
		db = new DatabaseHandler_Old(mContext);
		shared = PreferenceManager.getDefaultSharedPreferences(mContext);
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setMessage("Loading");
		progressDialog.setCancelable(false);
		lvChat = (ListView) findViewById(R.id.lvMessage);
		etMessage = (EditText) findViewById(R.id.etMessage);
		ivSend = (ImageView) findViewById(R.id.ivSend);
		ivSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The network is checked first and the empty-field check second; the send task
				// starts only when both pass, and otherwise the matching message is shown.
				if (Global.isNetworkAvailable(mContext)) {
					if (fieldValidation()) {
						try {
							call_async task = new call_async();
							task.execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Global.showMessage(mContext, "Enter message.");
					}
				} else {
					Global.showMessage(mContext, "Internet connection problem.");
				}
			}
		});
		ivMenu = (ImageView) findViewById(R.id.ivMenu);
		ivMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				mMenuDrawer.openMenu();
			}
		});
		// bindChat needs lvChat, so it runs only after the views are looked up.
		bindChat();
		// With TOUCH_MODE_NONE the drawer cannot be swiped open, so ivMenu is the only way in;
		// isViewDraggable returning true for a SeekBar tells the drawer that view handles its own
		// horizontal drags.
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mMenuDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			@Override
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				if (v instanceof SeekBar) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Loads this user's messages, sorts them oldest first and attaches a new adapter;
	 * ALWAYS_SCROLL keeps the list pinned to the newest row whenever items are added.
	 */
	void bindChat() {
		Chat_Old.arrChat.clear();
		arrChat = db.getChat(Constant.USER_ID);
		Collections.sort(Chat_Old.arrChat, new CustomComparator());
		adp = new ChatAdpter(mContext, Chat_Old.arrChat);
		lvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		lvChat.setAdapter(adp);
	}

	/**
	 * Can be called from any thread: the list rebuild is posted to the UI thread of the activity
	 * held in mContext, so the log lines around it run on the caller's thread before the rebuild
	 * happens.
	 */
	public static void refreshPage() {
		System.out.println("arrChat size "+Chat_Old.arrChat.size());
		((Activity) mContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Chat_Old.arrChat.clear();
				Chat_Old.arrChat = db.getChat(Constant.USER_ID);
				Collections.sort(Chat_Old.arrChat, new CustomComparator());
				System.out.println("arrChat size "+Chat_Old.arrChat.size());
				adp = new ChatAdpter(mContext, Chat_Old.arrChat);
				adp.notifyDataSetChanged();
				lvChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				lvChat.setAdapter(adp);
			}
		});
		System.out.println("refreshPage");
	}

	/**
	 * Orders messages ascending by the compareTo of their getTime values.
	 */
	public static class CustomComparator implements Comparator<Messager> {
		@Override
		public int compare(Messager o1, Messager o2) {
			return o1.getTime().compareTo(o2.getTime());
		}
	}

	/**
	 * Rejects only an empty field; text made of spaces passes here even though it is trimmed to
	 * nothing before sending.
	 */
	protected boolean fieldValidation() {
		boolean valid = true;
		if (etMessage.length() == 0) {
			etMessage.requestFocus();
			valid = false;
		}
		return valid;
	}

	@Override
	public void onBackPressed() {
		// If the drawer is open or opening, Back only closes it; otherwise the screen finishes and
		// slides out to the right.
		final int drawerState = mMenuDrawer.getDrawerState();
		if (drawerState == MenuDrawer.STATE_OPEN || drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
		} else {
			super.onBackPressed();
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
	}

	@Override
	protected void onMenuItemClicked(int position, Item item) {
		mMenuDrawer.closeMenu();
		if (position == 1) {
			onBackPressed();
		} else if (position == 2) {
			Intent intent = new Intent(mContext, Profile.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 3) {
			// The browser is opened only with a network; ActivityNotFoundException covers devices
			// with no app for the link.
			if (Global.isNetworkAvailable(mContext)) {
				try {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shop.example/"));
					startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
					Global.showMessage(mContext, "No application can handle this request."
							+ " Please install a webbrowser");
					e.printStackTrace();
				}
			} else {
				Global.showMessage(mContext, "Internet connection problem.");
			}
		} else if (position == 4) {
			Intent intent = new Intent(mContext, Order.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 5) {

		} else if (position == 6) {
			Intent intent = new Intent(mContext, Offer.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 7) {
			Intent intent = new Intent(mContext, Contact.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		} else if (position == 8) {
			// commit writes synchronously, so Login=false is already stored when the Login screen
			// starts.
			SharedPreferences.Editor edit = shared.edit();
			edit.putBoolean("Login", false);
			edit.commit();
			Intent intent = new Intent(mContext, Login.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.slide_in_right_new, 0);
		}
	}

	@Override
	protected Position getDrawerPosition() {
		return Position.START;
	}

	@Override
	protected int getDragMode() {
		return MenuDrawer.MENU_DRAG_CONTENT;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constant.isChatRunning = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constant.isChatRunning = false;
	}

	/**
	 * Sends the typed message. onPreExecute hides the keyboard and shows the non-cancellable
	 * dialog, doInBackground posts the JSON and returns the raw reply, and onPostExecute applies
	 * the result on the UI thread.
	 */
	public class call_async extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty if building the request or calling the service throws, and onPostExecute
			// treats that as a failure.
			String response = "";
			try {
				JSONObject json = new JSONObject();
				json.put("user_id", Constant.USER_ID);
				json.put("message", etMessage.getText().toString().trim());
				String getServerPath = Constant.URL + "ws_sendmessage.php?";
				// The body is the text data= followed by the JSON holding user_id and the trimmed
				// message.
				response = Webservice.callWebService(getServerPath, "data=" + json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.i("Resposnse", result);
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			// Any empty or whitespace-only reply counts as a failed send.
			if (result.trim().length() > 0) {
				try {
					JSONObject json = new JSONObject(result);
					String jsonResult = json.getString("type");

					// Only a type of success adds the message: it is marked as the user's,
					// appended to arrChat and stored with the current time in milliseconds.
					if (jsonResult.equals("success")) {
						Messager msg = new Messager();
						msg.setMessage(etMessage.getText().toString().trim());
						msg.setUser(true);
						arrChat.add(msg);
						db.insertMessage(Constant.USER_ID, "true", etMessage.getText().toString().trim(), "",
								System.currentTimeMillis());

					} else {
						Global.showMessage(mContext, "Sending failed!");
					}
					// The field is cleared on every outcome, including failure, so a failed
					// message has to be typed again.
					etMessage.setText("");
					// arrChat was changed in place, so the adapter only needs to be notified
					// rather than rebuilt.
					adp.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
					etMessage.setText("");
					Global.showMessage(mContext, "Sending failed!");
				}
			} else {
				etMessage.setText("");
				Global.showMessage(mContext, "Sending failed!");
			}

		}
	}

}
