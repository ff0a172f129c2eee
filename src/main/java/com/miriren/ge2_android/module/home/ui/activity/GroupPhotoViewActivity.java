/*
 * Shows a full-screen pager of images whose paths come in the "paths" extra and opens at the index
 * given in "position", which defaults to 0. One PhotoView per path is built up front in
 * listBitmap, and the PagerAdapter hands out those same views by index instead of creating its
 * own. Glide loads each image when its view is built and again when its page is selected. The
 * start page also gets a bitmap from BitmapUtils.getBitmap. When the extra is missing, nothing is
 * set up and the pager stays empty.
 */
package com.miriren.ge2_android.module.home.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupPhotoViewActivity extends AppCompatActivity {

    private ViewPager mViewpagerGroupPhoto;
    /**
     * The start page index. It must be a valid index into paths, since it is used directly with
     * paths.get and listBitmap.get.
     */
    private int position;
    /**
     * Holds one view per path, in the same order, so a page number indexes both lists.
     */
    private List<ImageView> listBitmap = new ArrayList<>();
    private Bitmap bitmap;
    private PagerAdapter adapter;
    private ArrayList<String> paths;


    private void assignViews() {
        mViewpagerGroupPhoto = (ViewPager) findViewById(R.id.viewpager_group_photo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_photo_view);
        position = getIntent().getIntExtra("position", 0);
        paths = getIntent().getStringArrayListExtra("paths");
        // With no paths the views are never looked up, so later code must not assume
        // mViewpagerGroupPhoto is set.
        if (paths!=null){
            assignViews();
            initDataBitmap();
            // listBitmap is already full here, so the pager sees the complete page count when the
            // adapter is attached.
            initAdapter(listBitmap);
            setAdapter();
            setListenerBitmap(paths);
            // Called after setAdapter so the pager already has its pages when it jumps to the
            // start index.
            mViewpagerGroupPhoto.setCurrentItem(position);
            // The start page's view gets a decoded bitmap in addition to the Glide load already
            // started in initDataBitmap.
            bitmap = BitmapUtils.getBitmap(paths.get(position));
            listBitmap.get(position).setImageBitmap(bitmap);
            adapter.notifyDataSetChanged();

        }
    }


    private void setListenerBitmap(final ArrayList<String> paths) {
        mViewpagerGroupPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {
                bitmap = BitmapUtils.getDiskBitmap(paths.get(position), 1);
                // Loads the selected page's image again into its prebuilt view, found by the same
                // index in listBitmap.
                Glide.with(GroupPhotoViewActivity.this).load(paths.get(position)).into(listBitmap.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void initDataBitmap() {
        for (int i = 0; i < paths.size(); i++) {
            final PhotoView iv = new PhotoView(this);
            // Zooming is enabled on each view before it joins the list.
            iv.enable();
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setAdjustViewBounds(true);
            // The black background fills any area not covered by the cropped image.
            iv.setBackgroundColor(Color.rgb(0, 0, 0));
            Glide.with(this).load(paths.get(i)).into(iv);
            listBitmap.add(iv);
        }

    }

    private void setAdapter() {
        mViewpagerGroupPhoto.setAdapter(adapter);

    }

    private void initAdapter(final List<ImageView> mList) {
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so comparing identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The prebuilt view is added rather than inflated. A view can have only one
                // parent, so destroyItem must remove it before the same index is built again.
                container.addView(mList.get(position));
                return mList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view by its position so the same instance can be added again later.
                container.removeView(mList.get(position));
            }
        };

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Instead the activity finishes and then applies the
        // close animation.
        finish();
        CommonMethod.closeAnim(this);
    }
}
