/*
 * Message-center hub with four category rows, each showing an unread dot when the server reports a
 * positive count for it. initData fetches the counts once in onCreate and sets the four dots.
 * Tapping a row opens the matching list screen with a "type" extra and a request code equal to
 * that type. When a child returns result code 2, onActivityResult hides that row's dot locally
 * without fetching the counts again, and leaving this screen returns result 2001 to its caller.
 */
package com.miriren.ge2_android.module.mine.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miriren.ge2_android.R;
import com.miriren.ge2_android.common.CommonMethod;
import com.miriren.ge2_android.module.mine.bean.MessageListPointBean;
import com.miriren.ge2_android.net.ActionCallbackListener;
import com.miriren.ge2_android.net.AppActionImpl;

import java.util.HashMap;

public class MessageCenterActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView mIvBack;
    private RelativeLayout mRl1;
    private RelativeLayout mRl2;
    private RelativeLayout mRl3;
    private RelativeLayout mRl4;
    private AppActionImpl appAction;
    private ImageView iv_shape_circle;
    private ImageView iv_shape_circle2;
    private ImageView iv_shape_circle3;
    private ImageView iv_shape_circle4;

    private void assignViews() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mRl1 = (RelativeLayout) findViewById(R.id.rl1);
        mRl2 = (RelativeLayout) findViewById(R.id.rl2);
        mRl3 = (RelativeLayout) findViewById(R.id.rl3);
        mRl4 = (RelativeLayout) findViewById(R.id.rl4);
        iv_shape_circle = (ImageView) findViewById(R.id.iv_shape_circle);
        iv_shape_circle2 = (ImageView) findViewById(R.id.iv_shape_circle2);
        iv_shape_circle3 = (ImageView) findViewById(R.id.iv_shape_circle3);
        iv_shape_circle4 = (ImageView) findViewById(R.id.iv_shape_circle4);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        appAction = new AppActionImpl();
        assignViews();
        initData();
        initEvent();
    }

    /**
     * Maps the counts to dots in order: g to the first row, h to the second, d to the third and p
     * to the fourth, and a count of zero or below hides the dot. On failure nothing changes, so
     * the dots keep the visibility set in the layout.
     */
    private void initData() {
        HashMap<String, String> hashMap = CommonMethod.getRequestBaseMap();
        appAction.requestMessageListPoint(hashMap, new ActionCallbackListener<MessageListPointBean>() {
            @Override
            public void onSuccess(MessageListPointBean data) {
                int g = data.getData().getG();
                int h = data.getData().getH();
                int d = data.getData().getD();
                int p = data.getData().getP();
                if (g > 0) {
                    iv_shape_circle.setVisibility(View.VISIBLE);
                } else {
                    iv_shape_circle.setVisibility(View.GONE);
                }
                if (h > 0) {
                    iv_shape_circle2.setVisibility(View.VISIBLE);
                } else {
                    iv_shape_circle2.setVisibility(View.GONE);
                }
                if (d > 0) {
                    iv_shape_circle3.setVisibility(View.VISIBLE);
                } else {
                    iv_shape_circle3.setVisibility(View.GONE);
                }
                if (p > 0) {
                    iv_shape_circle4.setVisibility(View.VISIBLE);
                } else {
                    iv_shape_circle4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }

    private void initEvent() {
        mIvBack.setOnClickListener(this);
        mRl1.setOnClickListener(this);
        mRl2.setOnClickListener(this);
        mRl3.setOnClickListener(this);
        mRl4.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                // Result 2001 is returned both here and from onBackPressed.
                setResult(2001, new Intent());
                finish();
                CommonMethod.closeAnim(this);
                break;
            // Rows 1 and 2 open OfficialMessageActivity, and rows 3 and 4 open
            // LikeAndCommentMessageActivity. Each request code matches its type extra so
            // onActivityResult can find the dot to hide.
            case R.id.rl1:
                Intent intent1 = new Intent(this, OfficialMessageActivity.class);
                intent1.putExtra("type", "1");
                startActivityForResult(intent1, 1);
                break;
            case R.id.rl2:
                Intent intent2 = new Intent(this, OfficialMessageActivity.class);
                intent2.putExtra("type", "2");
                startActivityForResult(intent2, 2);
                break;
            case R.id.rl3:
                Intent intent3 = new Intent(this, LikeAndCommentMessageActivity.class);
                intent3.putExtra("type", "3");
                startActivityForResult(intent3, 3);
                break;
            case R.id.rl4:
                Intent intent4 = new Intent(this, LikeAndCommentMessageActivity.class);
                intent4.putExtra("type", "4");
                startActivityForResult(intent4, 4);
                break;

            default:
        }
    }
    @Override
    public void onBackPressed() {
        setResult(2001, new Intent());
        finish();
        CommonMethod.closeAnim(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 hides a dot, and LikeAndCommentMessageActivity returns it on both of
        // its exits; any other result leaves the dot shown. Example: returning from the comments
        // screen with request 4 and result 2 hides the fourth dot.
        if (requestCode == 1 && resultCode == 2) {
            iv_shape_circle.setVisibility(View.GONE);
        } else if (requestCode == 2 && resultCode == 2) {
            iv_shape_circle2.setVisibility(View.GONE);
        } else if (requestCode == 3 && resultCode == 2) {
            iv_shape_circle3.setVisibility(View.GONE);
        } else if (requestCode == 4 && resultCode == 2) {
            iv_shape_circle4.setVisibility(View.GONE);
        }
    }
}
