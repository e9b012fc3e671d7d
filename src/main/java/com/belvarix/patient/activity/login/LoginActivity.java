/*
 * Login screen that checks the entered credentials and posts them with the hashed password and the
 * application's stored coordinates; onHttpResp handles every reply and tells them apart by request
 * ID. When a login succeeds but isYes is not "1", a chooser offers two payment channels. The
 * chosen channel asks the server for a transaction number, whose reply comes back through
 * onHttpResp and starts that channel's payment. The info field, set from the login reply, is
 * shared by these steps, so payment only works after a successful login; paid users go straight to
 * the home screen.
 */
package com.belvarix.patient.activity.login;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.util.MD5;
import com.eldero.csihelper.util.StringUtil;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.belvarix.patient.PalmHealthApplication;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.HomeActivity;
import com.belvarix.patient.alipay.AlipayManager;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.unionpay.UnionPayManager;
import com.belvarix.patient.util.MessageHelper;

import org.json.JSONObject;

/**
 * 描述：  用户登录
 */
public class LoginActivity extends BaseActivity implements IOnHttpResponseLisenter {
    private Button b_regist1;
    private Button b_login;
    private TextView retrieve_psw;//找回密码textview
    private EditText et_username;
    private EditText et_password;
    /**
     * Trimmed copies of the inputs, refreshed on each login tap.
     */
    private String username, password;

    /**
     * Created on first show and reused afterwards.
     */
    private ProgressDialog progressDialog;
    /**
     * Set from the latest login reply; the payment chooser, the transaction handlers and pay all
     * read it.
     */
    UserInfo info;

    @Override
    protected void initView() {
        addContent(R.layout.login);
        setTitleText("掌医");
        b_regist1 = (Button) findViewById(R.id.b_regist1);
        b_login = (Button) findViewById(R.id.b_login);
        retrieve_psw = (TextView) findViewById(R.id.retrieve_psw);
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        b_regist1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
        b_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming means leading or trailing spaces in the password are dropped before
                // validation and hashing.
                username = et_username.getText().toString().trim();
                password = et_password.getText().toString().trim();
                if (StringUtil.isEmpty(username)) {
                    showToast("请输入手机号/用户名");
                } else if (StringUtil.isEmpty(password)) {
                    showToast("请输入密码");
                } else if (StringUtil.isUserName(username) && StringUtil.isPwd(password)) {
                    // lodding comes from BaseActivity and is dismissed at the top of onHttpResp
                    // for every response.
                    lodding.show();
                    loginHttp(username, password, LoginActivity.this);
                } else {
                    showToast("用户名或密码错误");
                }
            }
        });
        retrieve_psw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, RetrieveActivity.class);
                startActivity(intent);

            }
        });

    }

    @Override
    protected void initData() {
    }

    public void loginHttp(String username, String password, IOnHttpResponseLisenter lsner) {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userName", username);
        // Only the MD5 hash of the password is sent, not the plain text.
        jsonObj.addProperty("passWord", MD5.getMD5(password));
        // Read from the UserInfo singleton, so it carries whatever that instance holds before this
        // login.
        jsonObj.addProperty("employ_state", UserInfo.getInstance().getEmploy_state());//签约状态
        jsonObj.addProperty("lng", String.valueOf(PalmHealthApplication.lng));
        jsonObj.addProperty("lat", String.valueOf(PalmHealthApplication.lat));
        // MessageHelper wraps the JSON into the final request body; the PUSER_LOGIN ID passed
        // below routes the reply to the matching branch of onHttpResp.
        String param = MessageHelper.getFullMessage(jsonObj);
        HttpManager.getInstance().sendRequest("https://203.0.113.29/puser/login", param, API.ID.PUSER_LOGIN, lsner);
    }


    @Override
    protected void saveTemp(Bundle bundle) {
        // 这个是当做状态保存

    }

    @Override
    protected void resumeTemp(Bundle bundle) {
        // 这个仅仅是恢复状态

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onHttpResp(String response, int code, String msg, int requestType) {
        // Dismissed before the code check so the loading indicator also closes on errors.
        lodding.dismiss();
        // Any non-zero code counts as failure: its message is shown and no branch below runs.
        if (code != 0) {
            showToast(msg);
            return;
        }

        switch (requestType) {
            case API.ID.PUSER_LOGIN:
                try {
                    info = JsonUtil.json2Entity(response, UserInfo.class);
                    // The cache is saved before the payment check, so an unpaid account's data is
                    // stored too.
                    info.saveInfoCach();
                    //如果状态为1，免跳转
                    if (!"1".equals(info.getIsYes())) {
                        choosePayStatus();//重新选择界面.
                        showToast("请完成年费支付");
                    } else {
                        start2Main();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("出错：" + e.getMessage());
                }
                break;
            case API.ID.GET_ALI_TN:
                try {
                    // getString throws if tn or notify_url is missing, which lands in the catch
                    // below.
                    JSONObject data = new JSONObject(response);
                    String tn = data.getString("tn");
                    String notify_url = data.getString("notify_url");
                    // Passes the info field from the earlier login reply, not a fresh lookup.
                    pay(info, tn, notify_url);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("出错：" + e.getMessage());
                }
                break;
            case API.ID.GET_UNION_TN:
                try {
                    JSONObject data = new JSONObject(response);
                    String tn = data.getString("tn");
                    // This channel needs only the transaction number.
                    UnionPayManager.pay(LoginActivity.this, tn);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("出错：" + e.getMessage());
                }
                break;
        }
    }

    private void choosePayStatus() {
        // Final so the click listener can fill it. One body is made each time the chooser opens.
        final JsonObject body = new JsonObject();
        dialogUtil.showListDialog("选择支付方式", new String[]{"支付宝支付", "银联支付"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index in the two-item array. The branches differ only
                // in endpoint and request ID, so the reply reaches the GET_ALI_TN or GET_UNION_TN
                // branch of onHttpResp.
                switch (which) {
                    case 0:
                        body.addProperty("type", 1);
                        // Integer.valueOf needs an integer string: "100" parses, but "100.00"
                        // throws NumberFormatException.
                        body.addProperty("money", Integer.valueOf(info.getExpense()));
                        body.addProperty("patientId", info.getUserId());
                        sendRequest(body, "https://203.0.113.29/alipay/trade", API.ID.GET_ALI_TN, LoginActivity.this);
                        break;
                    case 1:
                        body.addProperty("type", 1);
                        body.addProperty("money", Integer.valueOf(info.getExpense()));
                        body.addProperty("patientId", info.getUserId());
                        sendRequest(body, "https://203.0.113.29/unionpay/trade", API.ID.GET_UNION_TN, LoginActivity.this);
                        break;
                }
            }
        });
    }

    // 登录环信聊天服务器
    private void LoginEMChat() {
        // Shown before the asynchronous chat login. Both callbacks close it through runOnUiThread,
        // so dialog and toast work runs on the UI thread.
        showLoginProgressDialog();

        // 调用sdk登陆方法登陆聊天服务器
        EMChatManager.getInstance().login(UserInfo.getInstance().getHxUsername(),
                UserInfo.getInstance().getHxPassword(), new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                closeLoginProgressDialog();
                                Log.d("hl", "登录聊天服务器成功");
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(final int code, final String message) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                closeLoginProgressDialog();
                                EMChatManager.getInstance().updateCurrentUserNick(
                                        UserInfo.getInstance().getUserName());
                                Toast.makeText(LoginActivity.this, "登录聊天服务器失败：" + message, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });

                    }
                });
    }

    // 显示登录进度框
    private void showLoginProgressDialog() {
        // Built once with outside-touch dismissal turned off, then reused on every show.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("登陆消息服务器...");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
    }

    // 取消登录进度框
    private void closeLoginProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    // 跳转到主页
    private void start2Main() {
        UserInfo.getInstance();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // Finishing removes the login screen, so Back from home does not return to it.
        finish();
    }

    // 支付完成更新
    private void payed() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("userId", info.getUserId());
        sendRequest(jsonObj, "https://203.0.113.29/puser/registerzf", 60, this);
    }

    // 支付宝支付
    private void pay(UserInfo info, String tn, String notify_url) {
        // A comma-separated description of payer id, real name, login name, amount and terminal,
        // passed as the payment's body text.
        StringBuffer payData = new StringBuffer();
        payData.append("支付人id：" + info.getUserId());
        payData.append(",支付人真实姓名：" + info.getRealName());
        payData.append(",支付人登录id：" + info.getUserName());
        payData.append(",金额：" + info.getExpense());
        payData.append(",终端：android");

        AlipayManager manager = new AlipayManager(this);
        manager.pay("用户支付注册费", payData.toString(), info.getExpense(), tn, notify_url, new AlipayManager.IOnPayedListener() {
            @Override
            public void onPayed(boolean success, int code, String msg) {
                // On failure the channel's message is shown and the user stays here; only success
                // moves on to home.
                if (!success) {
                    showToast(msg);
                } else {
                    showToast("支付成功！");
                    start2Main();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with request code 10 are handled; anything else is ignored.
        if (RESULT_OK == resultCode) {
            if (requestCode == 10) {
                // A missing result Intent is reported as a failed payment.
                if (data == null) {
                    showToast("支付失败！");
                    return;
                }

                String result = data.getExtras().getString("pay_result");
                // pay_result is compared case-insensitively. A value other than success, fail or
                // cancel shows nothing and stays on this screen.
                if (result.equalsIgnoreCase("success")) {
                    showToast("支付成功！");
                    start2Main();
                } else if (result.equalsIgnoreCase("fail")) {
                    showToast("支付失败！");
                } else if (result.equalsIgnoreCase("cancel")) {
                    showToast("用户取消了支付");
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
		/** 接入极光推送 onPause */
        JPushInterface.onPause(LoginActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
		/** 接入极光推送 onResume */
        JPushInterface.onResume(LoginActivity.this);
    }
}
