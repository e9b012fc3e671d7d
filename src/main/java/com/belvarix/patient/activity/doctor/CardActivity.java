/*
 * Shows a doctor's profile card and weekly clinic schedule, and lets the patient start a
 * consultation or, for a doctor not yet engaged, open the employ screen. The doctor comes either
 * as a serialized intent extra or from a card request keyed by the intent's "doctorId". Both
 * requests are sent through HttpManager and answered in onHttpResp, which uses the request id to
 * pick the handler. A card response fills the doctor field and then goes through getLocalCard, the
 * same path an extra-supplied doctor takes. That call also fires the schedule request, whose JSON
 * drawTable turns into HTML for a WebView.
 */
package com.belvarix.patient.activity.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.eldero.csihelper.core.image.ImageHelper;
import com.eldero.csihelper.core.net.HttpManager;
import com.eldero.csihelper.core.net.IOnHttpResponseLisenter;
import com.eldero.csihelper.util.JsonUtil;
import com.eldero.csihelper.util.StringUtil;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belvarix.patient.R;
import com.belvarix.patient.activity.BaseActivity;
import com.belvarix.patient.activity.login.UpPersonalInfoActivity;
import com.belvarix.patient.activity.message.OrderConfirmActivity;
import com.belvarix.patient.adapter.TableAdapter;
import com.belvarix.patient.bean.CardInfo;
import com.belvarix.patient.bean.Doctor;
import com.belvarix.patient.bean.login.UserInfo;
import com.belvarix.patient.constances.API;
import com.belvarix.patient.emchat.chatactivity.ShowBigImage;
import com.belvarix.patient.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardActivity extends BaseActivity implements IOnHttpResponseLisenter {

    private ImageView img1, img2;
    private TextView tv_ind, item_tv1, item_tv2, item_tv3, TV_GoodAt;
    private ImageView imagePhoto;
    private Doctor doctor;

    private List<CardInfo> list = new ArrayList<CardInfo>();
    private TableAdapter adapter;
    private WebView tab;
    private Button btn;
    private Button bu_zixun;

    /**
     * Index 0 is blank so the server's weekday value, 1 to 7, indexes the array directly.
     */
    private String[] weekNames = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Session types 1 to 4 index this directly; 0 means no session and gives an empty cell.
     */
    private String[] wType = {"", "普通门诊", "专科门诊", "专家门诊", "特需门诊"};

    List<Doctor> homeList;

    @Override
    protected void initView() {
        initTitleView();
        addContent(R.layout.activity_card);
        tv_ind = (TextView) findViewById(R.id.tv_ind);
        item_tv1 = (TextView) findViewById(R.id.item_tv1);
        item_tv2 = (TextView) findViewById(R.id.item_tv2);
        item_tv3 = (TextView) findViewById(R.id.item_tv3);
        TV_GoodAt = (TextView) findViewById(R.id.text_GoodAt);
        imagePhoto = (ImageView) findViewById(R.id.imagePhoto);
        img1 = (ImageView) findViewById(R.id.imageView1);
        img2 = (ImageView) findViewById(R.id.imageView2);
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        btn = (Button) findViewById(R.id.button1);
        tab = (WebView) findViewById(R.id.textView1);
        tab.setBackgroundResource(R.drawable.item_bg_selecter2);
        WebSettings ws = tab.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        adapter = new TableAdapter(this);
        setTitleText("医生名片");
        setLeftButton("", R.drawable.back, new LeftButtonListener());

        bu_zixun = (Button) findViewById(R.id.bu_zixun);
        bu_zixun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Consultation requires a complete personal profile
                if (TextUtils.isEmpty(UserInfo.getInstance().getBirthday())
                        || TextUtils.isEmpty(UserInfo.getInstance().getDiseaseId())
                        || TextUtils.isEmpty(UserInfo.getInstance().getIdnum())
                        || TextUtils.isEmpty(UserInfo.getInstance().getRealName())) {
                    Intent i = new Intent(CardActivity.this, UpPersonalInfoActivity.class);
                    startActivity(i);
                    showToast("请完善个人信息");
                } else {
                    Toast.makeText(CardActivity.this, "温馨提示:医生只提供指导建议，不作为临床根据治疗依据", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(CardActivity.this, QAActivity.class);
                    i.putExtra("userId", doctor.getHx_username());
                    startActivity(i);
                }


            }
        });
        // Configures the inherited display builder to honour EXIF orientation and round images
        // with a radius of 100.
        builder = ImageHelper.getInstance().getDisplayBuilder();
        builder.considerExifParams(true);
        builder.displayer(new RoundedBitmapDisplayer(100));
    }

    @Override
    protected void initData() {
        // A missing extra means only the id is known, so the card is fetched. Otherwise the passed
        // object is rendered at once.
        doctor = (Doctor) getIntent().getSerializableExtra("doctor");
        if (doctor == null) {
            getCardHttp();
        } else {
            getLocalCard();
        }

    }

    private void getLocalCard() {
        // The order button gets its listener only here, after doctor is set, so the button1 branch
        // of onClick never sees a null doctor.
        btn.setOnClickListener(this);
        // The schedule request reads "doctorId" from the intent, not doctor.getId(), so the caller
        // must supply that extra on both paths.
        getCardInfoHttp();
        displayImage(100, doctor.getPicurl(), imagePhoto, R.drawable.head_def);
        // Flag 1 shows the consult button. Flag 0 hides it and adds a right-hand button that opens
        // the employ screen with request code 5. Any other flag leaves the button as the layout
        // set it.
        if (doctor.getFlag() == 1) {
            bu_zixun.setVisibility(View.VISIBLE);
        } else if (doctor.getFlag() == 0) {
            bu_zixun.setVisibility(View.GONE);
            setRightButton2("聘请", R.color.bg_black,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent();
                            intent.setClass(CardActivity.this,
                                    EmployActivity.class);
                            intent.putExtra("doctor", doctor);
                            intent.putExtra("doctorId", doctor.getId());
                            intent.putExtra("department", doctor.getDepartment());
                            intent.putExtra("hospital", doctor.getHospital());
                            startActivityForResult(intent, 5);
                        }
                    });
        }

        String edu;
        // Prefers the display name of the education level and falls back to the raw field. A null
        // result prints as nothing, so the line never reads "null".
        if (StringUtil.isEmpty(doctor.getEduName())) {
            edu = doctor.getEdu();
        } else {
            edu = doctor.getEduName();
        }
        item_tv1.setText(doctor.getRealName() + " " + (edu == null ? "" : edu));
        // Department and hospital likewise prefer their name fields and fall back to the raw
        // values when the name is empty.
        item_tv3.setText(TextUtils.isEmpty(doctor.getDepartmentName())
                ? doctor.getDepartment() : doctor.getDepartmentName());
        item_tv2.setText(TextUtils.isEmpty(doctor.getHospitalName())
                ? doctor.getHospital() : doctor.getHospitalName());
        TV_GoodAt.setText(doctor.getGoodAt());
        tv_ind.setText(doctor.getIntroduction());
        // Each certificate image is shown only when its URL is non-empty. Tapping it opens the
        // full-size viewer through onClick.
        if (!TextUtils.isEmpty(doctor.getLicensePicurl())) {
            img1.setVisibility(View.VISIBLE);
            displayImage(0, doctor.getLicensePicurl(), img1, R.drawable.default_image);
        }
        if (!TextUtils.isEmpty(doctor.getCertificationPicurl())) {
            img2.setVisibility(View.VISIBLE);
            displayImage(0, doctor.getCertificationPicurl(), img2, R.drawable.default_image);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. This switch only adds the routing for the two
        // certificate images and the order button.
        super.onClick(v);
        Intent i;
        switch (v.getId()) {
            case R.id.imageView1:
                i = new Intent(this, ShowBigImage.class);
                i.putExtra("remotepath", doctor.getLicensePicurl());
                startActivity(i);
                break;
            case R.id.button1:
                i = new Intent(this, OrderConfirmActivity.class);
                i.putExtra("doctor", doctor);
                startActivity(i);
                break;
            case R.id.imageView2:
                i = new Intent(this, ShowBigImage.class);
                i.putExtra("remotepath", doctor.getCertificationPicurl());
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 matches the employ screen started in getLocalCard. On success, and only
        // when the doctor has a chat username, the consult button replaces the inherited right2
        // employ button.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            if (!StringUtil.isEmpty(doctor.getHx_username())) {
                bu_zixun.setVisibility(View.VISIBLE);
                right2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void saveTemp(Bundle bundle) {

    }

    @Override
    protected void resumeTemp(Bundle bundle) {

    }

    public class LeftButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    }

    /**
     * Asks for the card by the intent's "doctorId" with type "2" and shows the loading dialog
     * first. The reply arrives in onHttpResp under CARDSHOWINDEX.
     */
    public void getCardHttp() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("doctorId", getIntent().getStringExtra("doctorId"));
        jsonObj.addProperty("type", "2");
        String signStr = MessageHelper.getFullMessage(jsonObj);
        lodding.show();
        HttpManager.getInstance().sendRequest(
                "https://203.0.113.29/dPlamDoctor/cardShowIndex", signStr,
                API.ID.CARDSHOWINDEX, this);
    }

    /**
     * Fetches the weekly schedule without a loading dialog. The reply arrives under GET_WORKTIME.
     */
    public void getCardInfoHttp() {
        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty("doctorId", getIntent().getStringExtra("doctorId"));
        String signStr = MessageHelper.getFullMessage(jsonObj);
        HttpManager.getInstance().sendRequest(
                "https://203.0.113.29/dPlamDoctor/getWorktime", signStr,
                API.ID.GET_WORKTIME, this);
    }

    @Override
    public void onHttpResp(String response, int error_no, String error_info,
                           int req_code) {
        // A non-zero error_no only toasts error_info, and neither handler runs. Parse or render
        // exceptions in either case are caught and shown as a toast, so the screen stays open.
        super.onHttpResp(response, error_no, error_info, req_code);
        if (error_no != 0) {
            showToast(error_info);
        } else {
            switch (req_code) {
                case API.ID.CARDSHOWINDEX:
                    try {
                        System.out.println(response + "===================");
                        // A parsed doctor goes through the same rendering path as an
                        // extra-supplied one, which also starts the schedule request. A null parse
                        // result reports that no doctor was found.
                        doctor = JsonUtil.json2Entity(response, Doctor.class);
                        if (doctor != null) {
                            getLocalCard();
                        } else {
                            showToast("没有查询到此医生");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("出错：" + e.getMessage());
                    }
                    break;
                case API.ID.GET_WORKTIME:
                    try {
                        // The table is loaded only when the response is not an empty list. The
                        // HTML is loaded with no base URL.
                        if (!StringUtil.isEmptyList(response)) {
                            tab.loadDataWithBaseURL(null, drawTable(response), "text/html", "UTF-8", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("出错：" + e.getMessage());
                    }
                    break;
                default:
                    break;
            }

        }
    }

    // Builds an HTML table of the weekly clinic schedule, skipping days without any session
    private String drawTable(String json) throws Exception {
        // Each array element carries weekday and three session-type codes read with optInt, so a
        // missing key counts as 0. For example {"weekday":3,"amType":2,"pmType":0,"nightType":0}
        // yields a row with weekNames[3], wType[2] in the morning column and two empty cells.
        JSONArray ja = new JSONArray(json);
        StringBuffer buf = new StringBuffer();
        buf.append("<table width='100%' style='color:#656867;'>");
        buf.append("<tr>");
        buf.append("<td" + " align='center'" + ">").append("星期").append("</td>");
        buf.append("<td" + " align='center'" + ">").append("上午").append("</td>");
        buf.append("<td" + " align='center'" + ">").append("中午").append("</td>");
        buf.append("<td" + " align='center'" + ">").append("晚上").append("</td>");
        buf.append("</tr>");
        int rows = 0;
        for (int i = 0; i < ja.length(); i++) {
            JSONObject jo = ja.getJSONObject(i);
            int week = jo.optInt("weekday");
            int am = jo.optInt("amType");
            int pm = jo.optInt("pmType");
            int ni = jo.optInt("nightType");
            // A day whose three codes are all 0 has no session and is skipped without a row.
            if (am != 0 || pm != 0 || ni != 0) {
                rows++;
            } else {
                continue;
            }
            buf.append("<tr>");
            // A code outside the arrays' ranges throws here, and onHttpResp's catch reports it as
            // a toast.
            buf.append("<td" + " align='center'" + ">").append(weekNames[week]).append("</td>");
            buf.append("<td" + " align='center'" + ">").append(wType[am]).append("</td>");
            buf.append("<td" + " align='center'" + ">").append(wType[pm]).append("</td>");
            buf.append("<td" + " align='center'" + ">").append(wType[ni]).append("</td>");
            buf.append("</tr>");
        }
        buf.append("</table>");
        // If every day was skipped, the header-only table is discarded and replaced by a single
        // styled message, so no empty table is shown.
        if (rows == 0) {
            buf.setLength(0);
            buf.append("<span style='color:#656867;'>暂无门诊信息</span>");
        }
        return buf.toString();
    }

    /**
     * Installs a left button without an icon that finishes the activity. initView calls it before
     * adding content and later calls setLeftButton again with the back icon and its own finishing
     * listener.
     */
    public void initTitleView() {
        setLeftButton("", 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs the push SDK's resume and pause calls with this activity's lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

}
