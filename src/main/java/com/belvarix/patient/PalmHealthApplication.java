/*
 * Sets up process-wide services when the app starts: preferences, the database name, the image
 * loader, the Easemob chat SDK with its notification text and click routing, a crash handler and
 * Baidu location. It also holds state shared by all screens: the last location fix in static
 * fields, a cached weather string, a doctor list used to map chat IDs to users, and a
 * department-change list. setWeather needs a location first, so it either requests weather at once
 * or swaps the location listener so the next fix sends the request. logout ends the chat session,
 * clears stored user info and the doctor list, and restarts at the login screen.
 */
package com.belvarix.patient;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.eldero.csihelper.core.db.DBManager;
import com.eldero.csihelper.core.image.ImageHelper;
import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.ExceptionHandler;
import com.eldero.csihelper.util.SPUtil;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.belvarix.patient.activity.login.LoginActivity;
import com.belvarix.patient.bean.Updatekeshibean;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.emchat.chatactivity.ChatActivity;
import com.belvarix.patient.emchat.entity.User;
import com.belvarix.patient.emchat.service.PalmhealthService;
import com.belvarix.patient.util.LocationUtil;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PalmHealthApplication extends Application {
	/**
	 * Assigned at the start of onCreate; getInstance returns null before that.
	 */
	private static PalmHealthApplication instance;
	private LocationUtil loc;

	private List<User> doctores; // 医生列表
	public List<Updatekeshibean> updatekeshibeans;// 科室修改修改列表
	public static Context appContext;

	/**
	 * locCity, lat and lng are written only by the location callbacks; lat and lng stay 0 until
	 * the first fix, and setWeather reads 0 as "no location yet".
	 */
	public static String locCity;

	public static double lat;

	public static double lng;

	/**
	 * Cached weather line; while null or empty, setWeather fetches it instead of showing it.
	 */
	private static String weather;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// getAppName returns null when no running process entry matches this pid, or when that
		// entry's name is not an installed package name.
		int pid = android.os.Process.myPid();
		String processAppName = getAppName(pid);
		// 如果APP启用了远程的service，此application:onCreate会被调用2次
		// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
		// 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回
		if (processAppName == null || processAppName.equals("")) {
			return;
		}
		// Everything from here on is skipped when the name lookup fails, so chat, the crash
		// handler and location are never set up in such a process.
		SPUtil.init(this);
		// Must run before any DBManager.getInstance call, such as the field initializer in
		// BaseActivity.
		DBManager.setDB_NAME(DBManager.DB_NAME_PAT);
		ImageHelper.getInstance().init(ImageHelper.getInstance().getImageLoaderConfiguration(this).build());

		initEMChat();
		new ExceptionHandler(this).init();
		loc = new LocationUtil(this);
		// initLoc uses loc, so loc must be assigned on the line before it.
		initLoc();
	}

	public static PalmHealthApplication getInstance() {
		return instance;
	}

	/**
	 * 初始化环信聊天工具
	 */
	private void initEMChat() {
		// appContext is set before SDK init because the notification click listener builds its
		// Intent from it.
		appContext = this;
		Intent i = new Intent(this, PalmhealthService.class);
		startService(i);

		Log.d("EMChat Demo", "initialize EMChat SDK");

		// 初始化环信聊天工具
		EMChat.getInstance().init(appContext);
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setNotifyText(new OnMessageNotifyListener() {
			// 通知标题
			@Override
			public String onSetNotificationTitle(EMMessage message) {
				return "掌医医生";
			}

			// 收到消息时，status bar的提示文字
			@Override
			public String onNewMessageNotify(EMMessage msg) {
				// The default name is kept when the message has no "username" attribute:
				// getStringAttribute throws EaseMobException, which is caught and only printed.
				String username = "你的好友";
				try {
					username = msg.getStringAttribute("username");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return username + "发来一条消息";
			}

			// 收到多条消息时的提示
			@Override
			public String onLatestMessageNotify(EMMessage message, int countOfmessage, int countOfConversation) {
				// Uses only the latest message's sender; the message and conversation counts are
				// not used.
				String username = "你的好友";
				try {
					username = message.getStringAttribute("username");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				return username + "发来一条消息";
			}

			/**
			 * 通知栏小图标
			 */
			@Override
			public int onSetSmallIcon(EMMessage message) {
				return 0;
			}
		});
		options.setOnNotificationClickListener(new OnNotificationClickListener() {
			// 点击通知跳转到对应聊天界面
			@Override
			public Intent onNotificationClick(EMMessage message) {
				// For a single chat the sender becomes "userId" with chatType 1; any other chat
				// type puts the recipient (the group) in "groupId" with chatType 2.
				Intent intent = new Intent(appContext, ChatActivity.class);
				EMMessage.ChatType chatType = message.getChatType();
				message.getFrom();
				if (chatType == EMMessage.ChatType.Chat) {
					intent.putExtra("userId", message.getFrom());
					intent.putExtra("chatType", 1);
				} else {
					intent.putExtra("groupId", message.getTo());
					intent.putExtra("chatType", 2);
				}
				intent.putExtra("type", "newChat");
				return intent;
			}
		});
	}

	/**
	 * 环信退出
	 */
	public void logout() {
		// Order: chat logout, clear saved user info, empty the doctor list (getDoctores never
		// returns null, so clear cannot fail on null), then open login.
		EMChatManager.getInstance().logout();
		// 退出系统
		SPUtil.clear("p_userinfo");// 清空用户消息
		getInstance().getDoctores().clear();
		System.gc();
		Intent intent = new Intent(this, LoginActivity.class);
		// NEW_TASK is needed to start an activity from the Application context; CLEAR_TASK removes
		// every existing screen so back cannot return to them.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * 初始化百度定位
	 */
	public void initLoc() {
		// 定位回调
		loc.setLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				lat = location.getLatitude();
				lng = location.getLongitude();
				locCity = location.getCity();
				System.out.println(lat + "====" + lng + "=====" + "城市是=====" + locCity);
			}
		});
	}

	/**
	 * True while a weather request is in flight; only the response's finally block resets it.
	 */
	private boolean isLoadWeather;

	/**
	 * 获取天气并显示
	 * 
	 * @param weatherTV
	 *            要设置的天气textview
	 */
	public void setWeather(String city, final TextView weatherTV) {
		// Returns at once while a request is pending, so repeated calls from several screens send
		// at most one request.
		if (isLoadWeather)
			return;
		if (!TextUtils.isEmpty(weather)) {
			weatherTV.setText(weather);
		} else {
			isLoadWeather = true;
			System.out.println("调用了此方法==============");
			weatherTV.setText("正在获取地理位置...");
			// A real fix with latitude or longitude exactly 0 would also be treated as "unknown".
			if (lat != 0 && lng != 0) {
				sendWeatherRequest(weatherTV);
			} else {
				System.out.println("这个判断进来了================");
				// Replaces the initLoc listener, so from now on every fix stores the location and
				// sends another weather request.
				loc.setLocationListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation location) {
						System.out.println("这个set方法也进来了==========");
						lat = location.getLatitude();
						lng = location.getLongitude();
						locCity = location.getCity();
						System.out.println(lat + "====" + lng + "=====" + "城市是=====" + locCity);
						sendWeatherRequest(weatherTV);
					}
				});
			}
		}

	}

	/**
	 * 发送天气请求
	 * 
	 * @param weatherTV
	 */
	private void sendWeatherRequest(final TextView weatherTV) {
		weatherTV.setText("正在获取天气...");
		JsonObject body = new JsonObject();
		body.addProperty("city", locCity);
		HttpManager
				.getInstance().sendRequest("https://203.0.113.29/weather/index", MessageHelper.getFullMessage(body),
						API.ID.WEATHER,
						new IOnHttpResponseLisenter() {
							@Override
							public void onHttpResp(String str, int code, String message, int id) {
								try {
									// Example: weather "Sunny", low "10", high "20", city "X"
									// gives "Sunny  10~20  X", with two spaces between parts.
									if (code == 0) {
										JSONObject body = new JSONObject(str);
										// 天气描述
										weather = body.getString("weather") + "  ";
										// 温度范围
										weather = weather + body.getString("low") + "~" + body.getString("high") + "  ";
										// 城市
										weather = weather + locCity;
										weatherTV.setText(weather);
									} else {
										// A non-zero code goes to the same catch path as bad JSON,
										// which clears the text view.
										throw new Exception();
									}
								} catch (Exception e) {
									e.printStackTrace();
									weatherTV.setText("");
								} finally {
									// Resetting here lets a later call retry after a failure;
									// after a success the cached string short-circuits later calls
									// instead.
									isLoadWeather = false;
								}
							}
						});
	}

	/**
	 * 获取问诊列表
	 * 
	 * @return
	 */
	public List<User> getDoctores() {
		// Returns the existing list only if it has items; a null or empty list is replaced by a
		// new empty ArrayList, so an empty list given to setDoctores is dropped on the next get.
		if (null != doctores && doctores.size() != 0) {

		} else {
			doctores = new ArrayList<User>();
		}
		return doctores;
	}

	/**
	 * 设置问诊列表
	 * 
	 * @param doctores
	 */
	public void setDoctores(List<User> doctores) {
		this.doctores = doctores;
	}

	/**
	 * 判断消息来自谁
	 * 
	 * @param id
	 *            环信ID
	 * @return -2---ID为空 -1---不存在 1--存在
	 */
	public int JudgeMsgFrom(String id) {
		// Results: -2 for a null id, 1 if a doctor's Easemob username matches, -1 otherwise,
		// including when the list was never set.
		if (id == null) {
			return -2;
		}
		if (null != doctores) {
			for (User user : this.getDoctores()) {
				if (id.equals(user.getHx_username())) {
					return 1;
				}
			}
		}
		return -1;
	}

	/**
	 * 获取科室修改列表
	 * 
	 * @return
	 */
	public List<Updatekeshibean> getUpdatekeshibeans() {
		if (null != updatekeshibeans && updatekeshibeans.size() != 0) {

		} else {
			updatekeshibeans = new ArrayList<Updatekeshibean>();
		}
		return updatekeshibeans;
	}

	/**
	 * 设置科室修改列表
	 * 
	 * @param updatekeshibeans
	 */
	public void setUpdatekeshibeans(List<Updatekeshibean> updatekeshibeans) {
		// 尚未初始化时无需清空；传入的就是当前列表时不能清空
		if (this.updatekeshibeans != null && this.updatekeshibeans != updatekeshibeans) {
			// Empties the old list object, so any caller still holding it sees it cleared.
			this.updatekeshibeans.clear();
		}
		this.updatekeshibeans = updatekeshibeans;
	}

	/**
	 * 添加科室列表数据
	 */
	public void addCalumn(Updatekeshibean bean) {
		// getUpdatekeshibeans creates the list first if needed, so adding always works.
		getUpdatekeshibeans().add(bean);
	}

	/**
	 * 删除科室列表数据
	 */
	public void removeCalumn(int location) {
		// Reads the field directly: the list must already exist and location must be in 0..size-1,
		// otherwise this throws.
		this.updatekeshibeans.remove(location);
	}

	/**
	 * 通过环信ID在建立的联系人列表中寻找与之对应的真实姓名
	 * 
	 * @param id
	 *            环信ID
	 * @return 真实姓名
	 */
	public String findId(String id) {
		// Unlike getUserById, id must not be null here; returns a fixed placeholder name when
		// there is no match.
		if (null != doctores) {
			for (User user : this.getDoctores()) {
				if (id.equals(user.getHx_username())) {
					return user.getRealName();
				}
			}
		}
		return "未知";
	}

	/**
	 * 通过环信ID在建立的联系人列表中寻找与之对应的用户
	 * 
	 * @param id
	 *            环信ID
	 * @return 对应的用户，找不到时为null
	 */
	public User getUserById(String id) {
		// Returns null for a null id or no match; getDoctores may create an empty list as a side
		// effect.
		if (id != null) {
			for (User user : this.getDoctores()) {
				if (id.equals(user.getHx_username())) {
					return user;
				}
			}
		}
		return null;
	}

	/**
	 * 根据进程ID获取进程名
	 * 
	 * @param pID
	 * @return
	 */
	private String getAppName(int pID) {
		// When the pid matches but getApplicationInfo throws NameNotFoundException, as for a
		// process name that is not a package name, the exception is swallowed, the loop goes on,
		// and null is returned.
		String processName = null;
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		PackageManager pm = this.getPackageManager();
		while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = i.next();
			try {
				if (info.pid == pID) {
					pm.getApplicationLabel(
							pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
					processName = info.processName;
					return processName;
				}
			} catch (Exception e) {
			}
		}
		return processName;
	}

	// 是否退出
	public static boolean isExit;
}
