/*
 * Binds payment-method rows: each PayItemBean supplies the label, the tick state and a method
 * code, and the code picks the icon and whether the description link and coupon strip show. Coupon
 * data comes from a DisplayBean once, at construction, and applies to the whole list rather than
 * to single rows. Tapping the description or the coupon strip opens one shared dialog through
 * initDialog, which renders the given HTML text. The click listeners hold the adapter to reach
 * that dialog. PayActivity changes what is shown by replacing list and then refreshing.
 */
package com.icbc.ndf.jft.item;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.icbc.ndf.jft.R;
import com.icbc.ndf.jft.widget.FlowTagLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/** 支付方式适配器 */
public class MyAdapter extends BaseAdapter {

    // 上下文
    private Context context;
    // 布局加载器
    private LayoutInflater inflater = null;
    // dialog
    AlertDialog dialog;
    /**  支付方式集合  */
    public ArrayList<PayItemBean> list = new ArrayList<PayItemBean>();

    // 是否有优惠
    private String isDiscount;
    // 优惠券列表
    private ArrayList<String> couponList;
    // 优惠券详情
    String couponDetail = "";

    // 支付方式说明
    String textmessage = "<font color='#999999'>一,"+"若您要使用银行卡支付,请选择\"银行卡支付\",点击\"去支付\"进行支付"
            +",如果您是新用户,系统将引导您按如下操作开通并完成支付:</font><br/>"
            +"<font color='#FE7E7F'>1</font>."+"输入手机号、短信验证码,点击\"确定\"<br/>"
            +"<font color='#FE7E7F'>2</font>."+"点击\"添加支付卡付款\"<br/>"
            +"<font color='#FE7E7F'>3</font>."+"输入银行卡号,点击\"下一步\"<br/>"
            +"<font color='#FE7E7F'>4</font>."+"输入姓名、选择证件类型、输入证件号码,点击\"确认付款\"<br/>"
            +"<font color='#FE7E7F'>5</font>."+"输入取款密码及短信验证码,点击\"确认开通\"后设置支付密码<br/>"
            +"<font color='#FE7E7F'>6</font>."+"成功付款及成功开通银行卡支付<br/>"
            +"<font color='#999999'>"
            +"二,"+"目前银行卡支付主要支持的银行有:</font><br/>"
            +"<font color='#FE7E7F'>"+"国有银行6家包括："+"</font>工商银行、建设银行、农业银行、中国银行、交通银行、邮政储蓄银行;"+"<br/>"
            +"<font color='#FE7E7F'>"+"股份制银行12家包括:"+"</font>中信银行、华夏银行、招商银行、平安银行、光大银行、民生银行、浦发银行、渤海银行、广发银行、兴业银行、恒丰银行、浙商银行;"+"<br/>"
            +"<font color='#FE7E7F'>"+"区域性银行(几十家):"+"</font>如上海银行、北京银行、贵州银行、成都银行、河北银行等等。"
            +"<br/>"
            +"<font color='#999999'>"
            +"后续工商银行会根据银联在线支付业务发展的情况增加可支持的银行,请以当前系统反馈的信息为准."
            +"<br/>"
            +"三,"+"目前支持的银行卡限额"
            +"<br/>"+"工商银行卡支付限额,根据您的支付的认证方式不同而有所差异,具体如下:</font><br/>"
            +"<font color='#FE7E7F'>短信支付和静态密码</font>的单笔最高支付限额为2万元,日累计最高支付限额为2万元,月累计最高支付限额为5万元.具体支付限额会根据商户的不同而有所差异(例如示例商城单笔短信支付限额为10万).<br/>"
            +"<font color='#FE7E7F'>密码器</font>的单笔最高支付限额为20万,日累计最高支付限额为100万元.<br/>"
            +"<font color='#FE7E7F'>U盾</font>的单笔最高支付限额为100万,日累计最高支付限额为500万元;您可根据自己需求到网点及手机银行自助调高或调低.<br/>"
            +"<font color='#FE7E7F'>其他银行支付限额:</font><font color='#999999'>具体情况会根据商户不同、用户侧的设置不同而有所差异,以银行卡的开户行实际限额为准.如需了解详请,请拨打支付卡的发卡行客服热线进行咨询."
            +"</font>";

    /**
     * Keeps the caller's list itself rather than a copy, so changes to it show on the next redraw.
     * couponDetail is URL-decoded as UTF-8, so "a+b%21" becomes "a b!". If the charset is
     * rejected, the raw text assigned just before is kept, and null stays null.
     */
    public MyAdapter(ArrayList<PayItemBean> list, DisplayBean displayBean, Context context) {
        this.context = context;
        this.list = list;
        this.isDiscount = displayBean.isDiscount;
        this.couponList = displayBean.couponList;
        this.couponDetail = displayBean.couponDetail;
        try {
            if (couponDetail != null) {
                couponDetail = URLDecoder.decode(displayBean.couponDetail, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count follows whatever list currently refers to, so replacing list changes the
        // count at the next refresh.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 重用convertView
        ViewHolder holder;
        // A fresh row is inflated and its views looked up only when no recycled row is offered.
        // The holder is then stored in the view's tag, so later binds skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_pay_method, null);

            holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
            holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);

            holder.tv_pay_desc = (TextView) convertView.findViewById(R.id.tv_pay_desc);

            // 优惠活动
            holder.rl_preferential = (RelativeLayout) convertView.findViewById(R.id.rl_preferential);
            // The coupon strip is built only here, at inflation, and only when isDiscount is "01"
            // and at least one coupon exists. Because this flag covers the whole adapter, every
            // new row gets the same result; hiding per row happens later, during binding.
            if ("01".equals(isDiscount) && couponList != null && couponList.size() > 0) {
                holder.rl_preferential.setVisibility(View.VISIBLE);
                holder.fl_tv_container = (FlowTagLayout) holder.rl_preferential.findViewById(R.id.fl_tv_container);
                FlowTagAdapter mAdapter = new FlowTagAdapter<String>(context);
                holder.fl_tv_container.setAdapter(mAdapter);
                mAdapter.setmDataList(couponList);
                // The strip's listener shows couponDetail, the text decoded in the constructor.
                holder.rl_preferential.setOnClickListener(new CouponDetailClickListener(this));
            } else {
                holder.rl_preferential.setVisibility(View.GONE);
            }

            // 缓存视图
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 支付方式显示
        holder.tv.setText(list.get(position).payMethodText);
        // 是否选中
        holder.cb.setChecked(list.get(position).isChecked);
        // 支付说明及图标
        if ("01".equals(list.get(position).payMethodDict)) {
            // Only code "01" shows the description link and keeps the coupon strip, shown again
            // here on a recycled row. A new listener is attached on every bind.
            holder.tv_pay_desc.setVisibility(View.VISIBLE);
            if ("01".equals(isDiscount) && couponList != null && couponList.size() > 0) {
                holder.rl_preferential.setVisibility(View.VISIBLE);
            }
            holder.tv_pay_desc.setOnClickListener(new PayDescClickListener(this));
            holder.icon.setBackgroundResource(R.drawable.epay);
        } else {
            // Rows with any code other than "01" hide both the description link and the coupon
            // strip, which a recycled "01" row may have left visible.
            holder.tv_pay_desc.setVisibility(View.GONE);
            holder.rl_preferential.setVisibility(View.GONE);
            // 支付方式item icon
            if ("02".equals(list.get(position).payMethodDict)) {
                // Codes "02", "03" and "04" each get their own icon; any other code sets none, so
                // a recycled row keeps its earlier icon.
                holder.icon.setBackgroundResource(R.drawable.wx);
            } else if ("03".equals(list.get(position).payMethodDict)) {
                holder.icon.setBackgroundResource(R.drawable.zfb);
            } else if ("04".equals(list.get(position).payMethodDict)) {
                holder.icon.setBackgroundResource(R.drawable.wallet);
            }
        }

        return convertView;
    }

    /**
     * 弹出说明对话框
     */
    final void initDialog(String message, String title) {
        // The dialog is built once and reused on later calls. show() runs first so the dialog is
        // created; the custom view then replaces its content, so views do not stack up.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.Dialog).setIcon(R.mipmap.ic_launcher).create();
        }
        dialog.show();
        // A fresh dialog_layout is inflated on each call, so the title, message and close listener
        // always match the latest request.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_layout, null);

        TextView mMessage = (TextView)view.findViewById(R.id.message);
        TextView mTitle = (TextView) view.findViewById(R.id.title);
        mTitle.setText(title);
        // Html.fromHtml turns the font and br tags, as used in textmessage, into styled text.
        mMessage.setText(Html.fromHtml(message));

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView tv_close = (TextView) view.findViewById(R.id.tv_close);
        // The close button's listener is handed the adapter, which owns the dialog field.
        tv_close.setOnClickListener(new DialogCloseClickListener(this));
    }


    /** 视图缓存 */
    public static class ViewHolder {
        /**  支付方式内容 */
        TextView tv;
        TextView tv_tab1;
        TextView tv_tab2;
        TextView tv_tab3;
        TextView tv_tab4;
        TextView tv_tab_desc;
        /** 是否选中 */
        CheckBox cb;
        /** 支付方式icon */
        ImageView icon;

        // 支付说明
        TextView tv_pay_desc;

        // 优惠活动
        RelativeLayout rl_preferential;
        // 优惠活动列表
        FlowTagLayout fl_tv_container;
    }
}
