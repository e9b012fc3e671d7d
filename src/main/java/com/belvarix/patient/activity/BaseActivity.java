/*
 * Base class for app screens: it inflates a shared layout with a title bar and a content area,
 * then calls initTitle, initView and initData in that order, and subclasses add their layout via
 * addContent. The default HTTP callback closes the loading dialog that sendRequest opens and logs
 * out when the token fails. Each screen finishes on a logout broadcast, and every screen except
 * login listens for chat disconnects to show a one-time "signed in elsewhere" dialog. onStop posts
 * an activity statistic when the app has moved to the background, and JPush is told about each
 * pause and resume.
 */
package com.belvarix.patient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.eldero.csihelper.core.db.DBManager;
import com.eldero.csihelper.core.db.SQLiteTemplate;
import com.eldero.csihelper.core.image.ImageHelper;
import com.eldero.csihelper.core.net.HttpHelper;
import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.ConvertUtil;
import com.eldero.csihelper.util.DialogUtil;
import com.eldero.csihelper.util.SPUtil;
import com.eldero.csihelper.util.SysUtil;
import com.eldero.csihelper.util.ThreadPoolUtil;
import com.easemob.chat.ConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.doctor.DoctorActivity;
import com.belvarix.patient.activity.login.LoginActivity;
import com.belvarix.patient.activity.login.RegisterActivity;
import com.belvarix.patient.activity.login.RetrieveActivity;
import com.belvarix.patient.activity.message.MessageActivity;
import com.belvarix.patient.activity.mine.MineActivity;
import com.belvarix.patient.activity.subhealth.SubhealthActivity;
import com.belvarix.patient.bean.PopAction;
import com.belvarix.patient.util.MessageHelper;
import com.belvarix.patient.view.ChoosePopWindow;

import java.util.List;

public abstract class BaseActivity extends Activity implements IOnHttpResponseLisenter, View.OnClickListener {

	protected TextView t_title;
	protected Button left, right1, right2;
	/**
	 * Shown by sendRequest and closed only in onHttpResp; a subclass that passes another listener,
	 * or overrides onHttpResp without calling super, must close it itself.
	 */
	protected ProgressDialog lodding;
	protected DialogUtil dialogUtil;
	/**
	 * Static, so it is created from the first activity that runs onCreate and then shared by every
	 * later one.
	 */
	public static LayoutInflater inflater;
	/**
	 * margin and padding start as dp values and onCreate converts them to px, e.g. 10dp at density
	 * 2.0 becomes 20px.
	 */
	public int margin = 10; // 默认的外边界
	public int padding = 5; // 默认的内部边框
	private LinearLayout linear_left;
	private View title;
	private LinearLayout linear;
	private ChoosePopWindow popWindow;

	/**
	 * Field initializers run before onCreate, so this relies on the database name already set in
	 * the Application's onCreate.
	 */
	private SQLiteTemplate sqlite = new SQLiteTemplate(DBManager.getInstance(this), false);

	/**
	 * Shared by all displayImage calls in this activity; each call changes it, so settings carry
	 * over to the next call.
	 */
	protected DisplayImageOptions.Builder builder;// 图片外部公用Builder

	/**
	 * One listener per activity instance, so onDestroy can remove exactly the one that was added.
	 */
	private ConnectionListener connectionListener = new MyConnectionListener(); // 环信连接监听，界面销毁时移除

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Runs before setContentView and initView, so a subclass may only restore fields here,
			// not touch views.
			resumeTemp(savedInstanceState); // 恢复数据
		}
		setContentView(R.layout.base_activity);
		if (inflater == null) {
			inflater = LayoutInflater.from(this);
		}
		margin = ConvertUtil.dip2px(this, margin);
		padding = ConvertUtil.dip2px(this, padding);
		dialogUtil = new DialogUtil(this);
		lodding = dialogUtil.getLoddingDialog(null);
		SysUtil.setAppVersion(this); // 版本号设置
		builder = ImageHelper.getInstance().getDisplayBuilder();
		builder.considerExifParams(true);
		// initTitle must come first: it finds the title-bar views that subclasses use in initView
		// through setTitleText and the button setters.
		initTitle();
		initView();
		initData();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belvarix.patient.logout");
		// Paired with unregisterReceiver in onDestroy; any broadcast of this action finishes every
		// open screen.
		registerReceiver(rec, filter);
		if (!(this instanceof LoginActivity)) { // 加载环信
			EMChatManager.getInstance().addConnectionListener(connectionListener);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveTemp(outState); // 保存数据
	}

	/**
	 * 用于处理点击back键的时候同时显示退出对话框和退出当前页面的功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// These tab pages are assumed to sit inside a HomeActivity parent; back opens its exit
			// dialog and the event is consumed.
			if (this instanceof DoctorActivity || this instanceof MessageActivity || this instanceof MineActivity
					|| this instanceof SubhealthActivity) {
				((HomeActivity) getParent()).showExitDialog();
				isReturn = true;
			} else {
				isReturn = super.onKeyDown(keyCode, event);
			}
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	/**
	 * 初始化title
	 */
	protected void initTitle() {
		title = findViewById(R.id.title);
		t_title = (TextView) title.findViewById(R.id.t_title);
		left = (Button) title.findViewById(R.id.btn_left);
		right1 = (Button) title.findViewById(R.id.btn_right1);
		right2 = (Button) title.findViewById(R.id.btn_right2);
		linear_left = (LinearLayout) title.findViewById(R.id.linear_left);
	}

	/**
	 * 添加界面内容
	 * 
	 * @param layoutId
	 */
	protected void addContent(int layoutId) {
		LinearLayout content = (LinearLayout) this.findViewById(R.id.content);
		linear = new LinearLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		linear.setLayoutParams(params);
		// View.inflate with linear as root attaches the layout to linear and returns linear, which
		// then fills the content area.
		content.addView(View.inflate(this, layoutId, linear));
	}

	/**
	 * 设置左键按钮
	 * 
	 * @param text
	 *            显示文字
	 * @param id
	 *            按钮背景id
	 * @param listener
	 *            点击事件
	 */
	public void setLeftButton(String text, int id, View.OnClickListener listener) {
		linear_left.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centers the title in the bar when the left button is shown.
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		t_title.setLayoutParams(lp1);
		setButtonStatus(left, text, id, listener);
	}

	/**
	 * 设置右键第一个按钮
	 * 
	 * @param text
	 *            显示文字
	 * @param id
	 *            按钮背景id
	 * @param listener
	 *            点击事件
	 */
	public void setRightButton1(String text, int id, View.OnClickListener listener) {
		right1.setVisibility(View.VISIBLE);
		setButtonStatus(right1, text, id, listener);
	}

	/**
	 * 设置右键第二个按钮
	 * 
	 * @param text
	 *            显示文字
	 * @param id
	 *            按钮背景id
	 * @param listener
	 *            点击事件
	 */
	public void setRightButton2(String text, int id, View.OnClickListener listener) {
		right2.setVisibility(View.VISIBLE);
		if (text == null || text.length() == 0) {
			// With no text, right2 gets a default selector background; a non-zero id replaces it
			// in setButtonStatus.
			right2.setBackgroundResource(R.drawable.right_selector);
		}
		setButtonStatus(right2, text, id, listener);
	}

	/**
	 * 点击第二个菜单，显示PopWindow
	 * 
	 * @param text
	 * @param id
	 * @param actionList
	 */
	public void setRightButtonMenu(String text, int id, final List<PopAction> actionList) {
		right2.setVisibility(View.VISIBLE);
		if (text == null || text.length() == 0) {
			right2.setBackgroundResource(R.drawable.right_selector);
		}
		setButtonStatus(right2, text, id, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow = new ChoosePopWindow(BaseActivity.this, actionList);
				popWindow.showAsDropDown(right2);
			}
		});
	}

	/**
	 * 设置按钮的显示样式
	 * 
	 * @param button
	 *            控件
	 * @param text
	 *            显示文字
	 * @param id
	 *            背景图片
	 * @param listener
	 *            点击事件监听器
	 */
	public void setButtonStatus(Button button, String text, int id, View.OnClickListener listener) {
		// The background is set only for a non-zero id; the listener set at 669 replaces the one
		// set here, even when it is null.
		if (id != 0) { // 如果ID不为空
			try {
				button.setOnClickListener(this);
				button.setBackgroundResource(id); // 设置按钮背景信息
			} catch (Exception e) {
				Log.e("error", "图片不存在");
			}
		}
		button.setOnClickListener(listener); // 设置按钮的单击事件
		// With text, the button becomes a transparent text button: e.g. text "Save" with any id
		// shows "Save" on a clear background, whatever the id set.
		if (text != null && text.length() > 0) { // 如果显示信息不为空
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			button.setLayoutParams(params);
			button.setBackgroundResource(R.color.touming);
			button.setText(text);
		}
	}

	/**
	 * Title隐身
	 */
	public void invisibleTitle() {
		title.setVisibility(View.GONE);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param msg
	 *            显示信息
	 */
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示输入框中的错误信息
	 * 
	 * @param text
	 *            输入框
	 * @param content
	 *            错误信息
	 */
	protected void showError(EditText text, String content) {
		// Puts content inside an HTML font tag, so the error text shows in blue.
		text.setError(Html.fromHtml("<font color='blue'>" + content + "</font>"));
	}

	/**
	 * 设置标题信息
	 * 
	 * @param text
	 *            显示信息
	 */
	public void setTitleText(String text) {
		t_title.setText(text);
	}

	/**
	 * 恢复数据
	 * 
	 * @param savedState
	 */
	protected abstract void resumeTemp(Bundle savedState);

	/**
	 * 保存数据
	 * 
	 * @param outState
	 */
	protected abstract void saveTemp(Bundle outState);

	/**
	 * 初始化界面数据
	 */
	protected abstract void initData();

	/**
	 * 初始化界面控件
	 */
	protected abstract void initView();

	/**
	 * http请求回调
	 */
	@Override
	public void onHttpResp(String str, int code, String message, int id) {
		// Closes the loading dialog on any response, success or not.
		if (lodding.isShowing()) {
			lodding.dismiss(); // 加载框消失
		}
		// A token failure anywhere ends the whole session through the Application's logout.
		if (code == HttpManager.RESP_TOKEN_FAILED) {
			PalmHealthApplication.getInstance().logout();
		}
	}

	/**
	 * 默认的监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Only runs when this activity itself is the listener given to the button, since
			// setButtonStatus installs the caller's listener.
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 广播监听退出方法
	 */
	private BroadcastReceiver rec = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			finish();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Runs on every stop; sendVitality decides whether to report.
		sendVitality(); // 发送会话统计时间与次数
	}

	/**
	 * 会话统计时间与次数接口，当程序退到后台时时才会调用该接口进行统计
	 */
	private void sendVitality() {
		// The login, register and retrieve screens never report.
		if (!(this instanceof LoginActivity || this instanceof RegisterActivity || this instanceof RetrieveActivity)) {
			ThreadPoolUtil.LONGTIME_THREAD_POOL.submit(new Runnable() {
				@Override
				public void run() {
					// Checked on a pool thread after onStop returns; it posts only when SysUtil
					// reports the app is not in the foreground.
					if (!SysUtil.isRunningForeground(BaseActivity.this)) { // 判断程序是否已经切换到后台
						JsonObject body = new JsonObject();
						body.addProperty("userType", 2);
						// 发送http请求
						try {
							// A blocking call is used because this already runs on a pool thread;
							// failures are only printed.
							HttpHelper.getInstance().syncPost("https://203.0.113.29/publicTool/insertTctiveStatistics",
									MessageHelper.getFullMessage(body));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * 异步加载图片
	 * 
	 * @param rounded
	 *            图片圆角度
	 * @param uri
	 *            图片地址
	 * @param imageView
	 *            图片所在的控件
	 * @param defDrawable
	 *            加载前显示的默认图片
	 */
	protected void displayImage(int rounded, String uri, ImageView imageView, int defDrawable) {
		// Rounding and default images are reset on each call because the builder is shared.
		builder.displayer(new RoundedBitmapDisplayer(rounded));
		builder.showImageForEmptyUri(defDrawable);
		builder.showImageOnFail(defDrawable);
		builder.showImageOnLoading(defDrawable);
		ImageHelper.getInstance().displayImage(uri, imageView, builder.build());
	}

	/**
	 * 发送Http请求
	 * 
	 * @param body
	 *            http请求主体
	 * @param url
	 *            未拼接参数的url
	 * @param httpCmd
	 *            请求对应ID
	 * @param lisenter
	 *            请求结果
	 */
	protected void sendRequest(JsonObject body, String url, int httpCmd, IOnHttpResponseLisenter lisenter) {
		// Shown before sending; see onHttpResp for when it closes.
		lodding.show();
		HttpManager.getInstance().sendRequest(url, MessageHelper.getFullMessage(body), httpCmd, lisenter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this); // 极光推送
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// onresume时，需要设置easemob被挤掉后链接断开的状态
		if (!isConflict) {
			EMChatManager.getInstance().activityResumed();
		}
	}

	private class MyConnectionListener implements ConnectionListener {

		@Override
		public void onDisConnected(String errorString) {
			// An error text containing "conflict" means the account signed in on another device.
			if (errorString != null && errorString.contains("conflict")) { // 显示帐号在其他设备登陆dialog
				showConflictDialog();
			} else {
				NetUtils.hasNetwork(BaseActivity.this);
			}
		}

		@Override
		public void onConnected() {
		}

		@Override
		public void onReConnecting() {
		}

		@Override
		public void onReConnected() {
		}

		@Override
		public void onConnecting(String progress) {
		}
	}

	private AlertDialog.Builder conflictBuilder;
	private boolean isConflictDialogShow;
	private boolean isConflict = false;

	private void showConflictDialog() {
		// Set before the isFinishing check, so onNewIntent won't show the dialog again even if
		// this screen was finishing.
		isConflictDialogShow = true;
		if (!this.isFinishing()) {
			try {
				if (conflictBuilder == null)
					conflictBuilder = new AlertDialog.Builder(this);
				conflictBuilder.setTitle("下线通知");
				conflictBuilder.setMessage("同一帐号已在其他设备登录");
				conflictBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Dropped so the next conflict builds a new dialog.
						conflictBuilder = null;
						// 调用退出
						PalmHealthApplication.getInstance().logout();
					}
				});
				conflictBuilder.setCancelable(false);
				conflictBuilder.create().show();
				// Saved user info is cleared as soon as the dialog appears, before the user taps
				// OK.
				SPUtil.clear("p_userinfo");
				isConflict = true;
			} catch (Exception e) {
				Log.e("###", "---------color conflictBuilder error" + e.getMessage());
			}

		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Shows the dialog when an intent with the "conflict" flag arrives, but at most once per
		// activity instance.
		if (intent.getBooleanExtra("conflict", false) && !isConflictDialogShow) {
			showConflictDialog();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(rec);
		// Removes the listener added in onCreate; for the login screen nothing was added.
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}

}
