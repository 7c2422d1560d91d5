/*
 * Shows the member's own profile page. On every resume it posts the inherited token to the member
 * endpoint. From the reply it fills the avatar, nickname, quota, balance and validity window, and
 * it decides whether the discount row, the date line and the bank-bound label are visible. All
 * clicks go through one onClick. It sends callers without a token to login, and otherwise opens
 * the matching screen or web page with the token appended to the URL. The parsed reply is kept in
 * a field so the avatar click can forward its head_pic_id.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.fgt;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.base.BaseFgt;
import com.talvobex.zdl.txdsportshuimin.home.aty.WebAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.MyDingdanAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.PersionAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SettingAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SuggestAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@Layout(R.layout.fragment_my)
public class MyFragement extends BaseFgt implements View.OnClickListener {

    String pattern = "yyyy-MM";
    private CircleImageView iv;
    private LinearLayout ll, ll_dabiao;
    private TextView tv_dabiao, tv_comp, tv_time, tvbangding, tv_name;
    /**
     * Holds the "data" object from the latest successful member reply. It stays null until the
     * first reply with code "1" arrives, which is why the avatar click checks it.
     */
    private Map<String, String> data;
    private LinearLayout ll_bank;
    private LinearLayout ll_dingdan;
    private LinearLayout ll_mes;
    private LinearLayout ll_sug;
    private LinearLayout ll_sett;
    /**
     * Raw is_bind and is_apply strings from the reply. Each is compared only against "1".
     */
    private String is_bank;
    private String is_apply;


    @Override
    public void initViews() {
        super.initViews();
        ll = (LinearLayout) findViewById(R.id.ll);
        tv_dabiao = (TextView) findViewById(R.id.tv_dabiao);
        tv_comp = (TextView) findViewById(R.id.tv_comp);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tvbangding = (TextView) findViewById(R.id.tv_bangding);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_dabiao = (LinearLayout) findViewById(R.id.ll_dabiao);
        iv = (CircleImageView) findViewById(R.id.iv);
        ll_bank = (LinearLayout) findViewById(R.id.ll_bank);
        ll_dingdan = (LinearLayout) findViewById(R.id.ll_dingdan);
        ll_mes = (LinearLayout) findViewById(R.id.ll_mes);
        ll_sug = (LinearLayout) findViewById(R.id.ll_sug);
        ll_sett = (LinearLayout) findViewById(R.id.ll_sett);
        // Shifts the content down by the navigation bar height so it starts below that bar.
        ll.setY(me.getNavbarHeight());
        ll_bank.setOnClickListener(this);
        ll_dingdan.setOnClickListener(this);
        ll_mes.setOnClickListener(this);
        ll_sug.setOnClickListener(this);
        ll_sett.setOnClickListener(this);
        ll_dabiao.setOnClickListener(this);
        iv.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        // A missing or empty token hides the discount row and the date line at once. Only a later
        // reply with code "1" and is_apply other than "1" makes them visible again.
        if (token == null || token.equals("")) {
            ll_dabiao.setVisibility(View.GONE);
            tv_time.setVisibility(View.GONE);
        }
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void setEvents() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // The fetch sits in onResume, not initDatas, so the page reloads each time it becomes
        // visible again, for example on return from a screen opened by onClick.
        user();
    }

    @Override
    public void onLazyLoad() {

    }

    /**
     * Converts epoch milliseconds to text with a SimpleDateFormat built on each call. It uses the
     * device's default time zone and locale.
     */
    public static String getDateToString(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * The token is sent as it is, even when empty. Views change only when the reply's code is "1".
     * Other codes leave the views untouched, and a transport error only shows a toast.
     */
    private void user() {
        HttpRequest.POST(me, "Member/memberBaseData", new Parameter()
                .add("token", token), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> maps = JSONUtils.parseKeyAndValueToMap(response);
                    if (maps.get("code").equals("1")) {
                        data = JSONUtils.parseKeyAndValueToMap(maps.get("data"));
                        String id = data.get("id");
                        // Saves the member id in preferences group "id" under key "userid", so it
                        // persists beyond this fragment.
                        Preferences.getInstance().set(me,"id","userid",id);
                        // The logo mipmap appears while the avatar loads and also replaces it if
                        // the load fails.
                        Glide.with(me).load(data.get("head_pic")).placeholder(R.mipmap.logo)
                                .error(R.mipmap.logo).into(iv);
                        tv_name.setText(data.get("nickname"));
                        is_bank = data.get("is_bind");
                        is_apply = data.get("is_apply");
                        // When is_apply is "1", the quota, balance and validity views are hidden.
                        // Any other value shows them and fills them from quata, balance,
                        // start_time and end_time.
                        if (is_apply.equals("1")) {
                            tv_time.setVisibility(View.GONE);
                            ll_dabiao.setVisibility(View.GONE);

                        } else {
                            tv_time.setVisibility(View.VISIBLE);
                            ll_dabiao.setVisibility(View.VISIBLE);
                            tv_dabiao.setText(data.get("quata"));
                            tv_comp.setText(data.get("balance"));
                            // start_time and end_time are in seconds
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                            // Long.parseLong makes the multiplication by 1000 run in long
                            // arithmetic, so large second counts do not overflow. For example,
                            // 86400 becomes 86400000 ms before it is wrapped in a Date.
                            String sd = sdf.format(new Date(Long.parseLong(data
                                    .get("start_time")) * 1000));
                            String ed = sdf.format(new Date(Long.parseLong(data
                                    .get("end_time")) * 1000));
                            tv_time.setText("惠民优惠期限:" + sd + "-" + ed);
                        }
                        // When is_bind is "1", the bound-card label is shown. Any other value
                        // hides it.
                        if (is_bank.equals("1")) {
                            tvbangding.setVisibility(View.VISIBLE);
                        } else {
                            tvbangding.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ToastUtil.show("网络异常");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The avatar and the nickname share one case, so either tap behaves the same.
        switch (v.getId()) {
            case R.id.iv:
            case R.id.tv_name:
                if (token == null || token.equals("")) {
                    jump(LoginActiviy.class);
                } else if (data != null) {
                    jump(PersionAty.class, new JumpParameter().put("head_pic_id", data.get("head_pic_id")));
                }
                break;
            case R.id.ll_bank:
                if (token == null || token.equals("")) {
                    jump(LoginActiviy.class);
                } else {
                    // Only the bank-card page receives the extra "flag" parameter. How it is read
                    // is left to WebAty.
                    jump(WebAty.class, new JumpParameter().put("url", "https://app.example/index.php/Home/Wap/bankCardList/token/" + token).put("flag", "111"));
                }
                break;
            case R.id.ll_dingdan:
                if (token == null || token.equals("")) {
                    jump(LoginActiviy.class);
                } else {
                    jump(MyDingdanAty.class);
                }
                break;
            case R.id.ll_mes:
                if (token == null || token.equals("")) {
                    jump(LoginActiviy.class);
                } else {
                    jump(WebAty.class, new JumpParameter().put("url", "https://app.example/index.php/Home/Wap/newCenter/token/" + token));
                }
                break;
            case R.id.ll_sug:
                if (token == null || token.equals("")) {
                    jump(LoginActiviy.class);
                } else {
                    jump(SuggestAty.class);
                }
                break;
            case R.id.ll_sett:
                if (token == null || token.equals("")) {
                    jump(LoginActiviy.class);
                } else {
                    jump(SettingAty.class);
                }
                break;
            case R.id.ll_dabiao:
                if (token == null || token.equals("")) {
                    jump(LoginActiviy.class);
                } else {
                    jump(WebAty.class, new JumpParameter().put("url", "https://app.example/index.php/Home/Wap/discountList/token/" + token));
                }
                break;
        }
    }
}
