/*
 * Lets the user post a review for an order. initDatas takes the venue id, order id and image URL
 * from the launch parameters and loads the image. Each onResume reloads the label list from
 * CommentLabel/labelList into the tag layout. The like icon toggles flag, and the publish button
 * turns the selected tag positions into label ids and calls addcomment. addcomment posts those ids
 * with the venue, order, token and a good value derived from flag to Comment/addComment, closing
 * the screen on success. data, list, list1 and list2 are shared across these steps and must line
 * up by position.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.StatusBarUtil;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Layout(R.layout.aty_fabu_pingjia)
@SwipeBack
public class FabuPingjiaAty extends BaseAty {

    /**
     * Scratch lists rebuilt on each publish tap: list1 holds the selected tag positions and list2
     * the matching label ids.
     */
    List<Integer> list1 = new ArrayList<>();
    List<String>  list2 = new ArrayList<>();

    private ImageView return_img,image,iv;
    private TextView titleinclude,fabu;
    private TagFlowLayout flowLayout;
    private String venue_id,id;
    /**
     * "1" when not liked, "2" when liked; recomputed from flag in addcomment before every post.
     */
    private String good = "1";
    /**
     * Label records from the latest labelList reply; tag positions index straight into this list,
     * so it must come from the same reply as the current adapter.
     */
    private ArrayList<Map<String,String>> data;
    /**
     * Label names shown as tags, kept in the same order as data.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Like state, toggled by the thumb icon and false until first tapped.
     */
    private boolean flag = false;
    @Override
    public void initViews(){
        super.initViews();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        image  = (ImageView) findViewById(R.id.image);
        fabu = (TextView)findViewById(R.id.fabu);
        flowLayout = (TagFlowLayout) findViewById(R.id.flow);
        iv = (ImageView)findViewById(R.id.iv);
        return_img = (ImageView)findViewById(R.id.return_img);
        titleinclude = (TextView)findViewById(R.id.titleinclude);
        titleinclude.setText("发表评价");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fabu.setVisibility(View.VISIBLE);
        fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected positions come back as a Set, so their order in list1 follows the set's
                // iteration order, not the order of taps.
                Set<Integer> selectedList = flowLayout.getSelectedList();
                        Log.e("selectedList",selectedList.size()+"");
                list1.clear();
                for (Integer a: selectedList){
                    list1.add(a);
                }
                list2.clear();
                for(int i = 0;i<list1.size();i++){
                    // Maps each position to its label id; for example, selected positions {0, 2}
                    // with data ids "5", "8", "9" give list2 ["5", "9"].
                    list2.add(data.get(list1.get(i)).get("id"));
                }
                // Posts even when no tag is selected; list2 is then empty and the label parameter
                // becomes "".
                addcomment();
                        Log.e("size",list2.size()+"        "+list2.toString());
                        Log.e("size",list1.size()+"        "+list1.toString());
            }
        });

    }

    @Override
    public void initDatas(JumpParameter jumpParameter){
        // Guards only against a missing parameter bundle; each key is read as given.
        if(jumpParameter!=null){
            venue_id = jumpParameter.getString("venue_id");
            id = jumpParameter.getString("id");
            String imageUrl = jumpParameter.getString("iv");
            Glide.with(me).load(imageUrl).into(image);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the tags are fetched again after returning
        // from another screen and a new adapter replaces the old one.
        list();
    }

    public void addcomment() {
        if(flag){
            good = "2";
        }else{
            good = "1";
        }
         HttpRequest.POST(me, "Comment/addComment",
                new Parameter()
                        .add("token",token)
                        .add("venue_id",venue_id)
                        .add("good",good)
                        .add("label",list2.toString().replaceAll("\\[","").replaceAll("\\]",""))
                        .add("order_id",id),
                        new ResponseListener() {
                            @Override
                            public void onResponse(String response, Exception error) {
                                if(error==null){
                                   Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                                   // On any code other than "1", nothing is shown and the screen
                                   // stays open.
                                   if(map.get("code").equals("1")){
                                       ToastUtil.show(map.get("message"));
                                       finish();
                                   }
                                }else{
                                    ToastUtil.show("网络异常");
                                }
                            }
                        });
    }



    private void list() {
        HttpRequest.POST(me, "CommentLabel/labelList",
                new Parameter(),
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if(error==null){
                            Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                            if(map.get("code").equals("1")){
                                data = JSONUtils.parseKeyAndValueToMapList(map.get("data"));
                                list.clear();
                                // Builds the names in data's order so that tag position i displays
                                // data.get(i).
                                for(int i = 0;i<data.size();i++){
                                    list.add(data.get(i).get("name"));
                                }
                                flowLayout.setAdapter(new TagAdapter<String>(list) {
                                    @Override
                                    public View getView(FlowLayout parent, int position, String s) {
                                        // Each tag is a new TextView inflated from label_item with
                                        // the flow layout as parent but not attached, leaving the
                                        // attaching to TagFlowLayout.
                                        TextView tv = (TextView)LayoutInflater.from(me).inflate(R.layout.label_item,
                                                flowLayout, false);
                                        tv.setText(s);
                                        return tv;
                                    }
                                });
                            }
                        }
                    }
                });
    }

    @Override
    public void setEvents() {
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles between the filled and grey thumb images, keeping flag in step with the
                // image shown.
                if (!flag){
                    iv.setImageResource(R.mipmap.zan);
                    flag = true;
                }else{
                    iv.setImageResource(R.mipmap.zan_hui);
                    flag = false;
                }
            }
        });
    }
}
