/*
 * Shows a full-screen interstitial ad picked at random from the promotion data, with a close
 * button in the top-right corner. Entries are filtered to those with a non-empty link whose image
 * is already cached under the MD5 of its URL. If none qualify, the pick falls back to the whole
 * list, and if there is no data the activity finishes at once. Tapping the image opens its link,
 * posts a PingUrlRunnable for that link and finishes. Tapping close only finishes.
 */
package com.dalnelin.ancokpromotion;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalnelin.ancokpromotion.data.DataExit;

import java.util.List;
import java.util.Random;
import java.util.Vector;

public class CpActivity extends Activity implements View.OnClickListener {
    /**
     * onClick switches on these view ids to tell the ad image from the close button.
     */
    private static final int ID_Image = 999;
    private static final int ID_Close = 998;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout root = new RelativeLayout(this);
        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        List<DataExit> cpData = ZYCrossPromotion.getCpData();
        if (cpData == null || cpData.size() == 0) {
            finish();
            return;
        }
        List<DataExit> hasDataList = new Vector<>();
        for (int i = 0; i < cpData.size(); i++) {
            DataExit data = cpData.get(i);
            // Cache files are named by the MD5 of the image URL, the same key used to load the
            // bitmap below.
            if (!TextUtils.isEmpty(data.link) && CacheManager.isExistCache(CommonUtils.md5(data.imageUrl))) {
                hasDataList.add(data);
            }
        }
        // Prefer entries with a link and a cached image
        List<DataExit> pickList = hasDataList.isEmpty() ? cpData : hasDataList;
        // nextInt over the chosen list's size gives a uniform index: with three qualifying entries
        // it picks 0, 1 or 2. A fallback entry may have no cached image, in which case the bitmap
        // is null and the image view stays blank.
        DataExit dataExit = pickList.get(new Random().nextInt(pickList.size()));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int hWidth = dm.widthPixels;
        // In landscape the screen height is used, so the close button is sized from the same
        // screen side in either orientation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            hWidth = dm.heightPixels;
        }
        String localFileName = CommonUtils.md5(dataExit.imageUrl);
        ImageView ivAd = new ImageView(this);
        ivAd.setId(ID_Image);
        ivAd.setImageBitmap(CacheManager.getBitmapFromCache(localFileName));
        ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAd.setTag(dataExit.link);
        ivAd.setOnClickListener(this);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(ivAd, rlp);
        int ibWidth = CommonUtils.transformValue(96, 800, hWidth);
        // The close button is square: its height reuses the computed width.
        int ibHeight = ibWidth;
        ImageView ib = new ImageView(this);
        ib.setId(ID_Close);
        ib.setScaleType(ImageView.ScaleType.FIT_XY);
        ib.setImageBitmap(ZYCrossPromotion.getCanelBitmap());
        ib.setOnClickListener(this);
        RelativeLayout.LayoutParams ibParams = new RelativeLayout.LayoutParams(ibWidth, ibHeight);
        ibParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(ib, ibParams);
        // Scales the whole layout from half size to full size over 200 ms when the screen opens.
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(root, "scaleX", 0.5f, 1f),
                ObjectAnimator.ofFloat(root, "scaleY", 0.5f, 1f));
        set.setDuration(200).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ID_Image:
                // The link was stored as this view's tag in onCreate.
                String url = v.getTag().toString();
                openUrl(url);
                // The ping is posted to the Handler created with the activity and runs after
                // onClick returns, alongside finish.
                mHandler.post(new ZYCrossPromotion.PingUrlRunnable(url));
                finish();
                break;
            case ID_Close:
                finish();
                break;
        }
    }

    void openUrl(String url) {
        // Any failure to start a viewer, such as no app that can handle the URL, is ignored, so a
        // click still pings and finishes.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));//这里Url网址为一个String类型的变量名
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {

        }
    }
}
