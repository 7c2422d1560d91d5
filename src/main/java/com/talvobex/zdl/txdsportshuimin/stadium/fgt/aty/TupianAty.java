/*
 * Shows a swipeable, full-screen gallery of image URLs passed in by the caller and opens it at a
 * given index. initViews finds the ViewPager, and initDatas relies on that lookup having already
 * run: it reads the "list" and "pos" parameters, wraps the list in the inner adapter and jumps to
 * the page. Each page is a zoomable PhotoView loaded through Glide, and tapping any page closes
 * the activity.
 */
package com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;

import java.util.List;

@Layout(R.layout.aty_tupian)
@SwipeBack
public class TupianAty extends BaseAty {
    private ViewPager viewPager;
    private MyImageAdapter adapter;
    private List<String> list;
    private int pos;

    @Override
    public void initViews() {
        super.initViews();
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        Log.e("aaaaaaaaaaa", "****************");
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // pos is a zero-based index into list; the true flag passed to setCurrentItem below
        // animates the jump to that page.
        pos = parameter.getInt("pos");
        list = (List) parameter.get("list");
        Log.e("poss", pos+"");
        Log.e("list",  list.get(0));
    adapter = new MyImageAdapter(list, this);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(pos,true);
    }

    @Override
    public void setEvents() {

    }
    /**
     * Builds one page view per URL on demand; the object the pager tracks is the view itself,
     * which is why isViewFromObject compares by identity and destroyItem removes that same object
     * from the container.
     */
    public class MyImageAdapter extends PagerAdapter {

        public String TAG = MyImageAdapter.class.getSimpleName();

        private List<String> imageUrls;

        private AppCompatActivity activity;

        public MyImageAdapter(List<String> imageUrls, AppCompatActivity activity) {
            this.imageUrls = imageUrls;
            this.activity = activity;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Every backslash is stripped before loading, so an escaped path such as a\/b.jpg
            // becomes a/b.jpg.
            String imgUrl = imageUrls.get(position).replace("\\", "");

            PhotoView photoView = new PhotoView(activity);

            Glide.with(me)
                    .load(imgUrl)
                    .into(photoView);

            container.addView(photoView);

            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            return photoView;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages rather than an exception.
            if (imageUrls != null) {
                return imageUrls.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every existing page as stale, so a
            // notifyDataSetChanged call rebuilds all pages instead of keeping them.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
