/*
 * App-wide statics: fixed backend addresses and a sender id, plus mutable user id, registration id
 * and screen-running flags.
 */
package com.bravalia.supplement;

public class Constant {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String URL = "http://www.backend.example/coreadmin/admin/";
	public static String GCMID;
	public static String USER_ID;
	public static String OfferUrl = "http://www.backend.example/coreadmin/admin/ws_offer.php";
	public static Boolean isAppRunning = false;
	public static Boolean isChatRunning = false;
}
