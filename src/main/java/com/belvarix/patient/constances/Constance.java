/*
 * Groups string constants shared across the app: intent actions, broadcast action names, and key
 * strings for chat item data.
 */
package com.belvarix.patient.constances;

import com.belvarix.patient.PalmHealthApplication;

/**
 * Class: Activity跳转所用Action
 */
public class Constance {

	public static class ACTION {

		/**
		 * BootCompletedReceiver sets this action on each intent it reschedules for AlarmCall.
		 */
		public final static String ALARM_CALL = "com.belvarix.patient.alarmcall";
		public final static String REFERRAL = "com.belvarix.doctor.referral";
		public final static String NOTICE = "com.belvarix.doctor.notice";
		public final static String HEALTH = "com.belvarix.doctor.health";
		public final static String LOGOUT = "com.belvarix.patient.logout";
	}

	
	
	public static class BroadCastAction {
		
        /**
         * This is evaluated once, when BroadCastAction is first loaded, so
         * PalmHealthApplication.getInstance() must already return the application by then.
         */
        public static final String PRE_ACTION = PalmHealthApplication.getInstance().getPackageName();
		
	    /**
	     * Each name joins the package name directly to a suffix with no separator. For example,
	     * package a.b gives a.baction_patient_message.
	     */
	    public static final String FRIEND_LOAD_DONE = PRE_ACTION + "action_patient_message";

	    //doctor message
	    public static final String ACTION_DOCTOR_MESSAGE = PRE_ACTION + "action_doctor_message";
	    //doctor notice
	    public static final String ACTION_DOCTOR_NOTICE = PRE_ACTION + "action_doctor_notice";
	    
	    //doctor health
	    public static final String ACTION_DOCTOR_HEALTH = PRE_ACTION + "action_doctor_health";
	    //刷新doctor列表
	    public static final String ACTION_REFRESH_FRIEND = PRE_ACTION + "action_refresh_friend";
	    
	}
	public static class CHAT{
		/**
		 * Code that stores a chat value and code that reads it must use the same constant for the
		 * two to match.
		 */
		public static final String ID = "id";
		public static final String START_TIME = "start_time";
		public static final String PICURL = "picurl";
		public static final String DISEASE_NAME = "disease_name";
		public static final String TITLE = "title";
		public static final String REFERRAL_TIME = "referral_time";
		public static final String ATTENTIONS = "attentions";
		public static final String GUIDE_CONTENT = "guide_content";
		public static final String CONTENT = "content";
	}
	

}
