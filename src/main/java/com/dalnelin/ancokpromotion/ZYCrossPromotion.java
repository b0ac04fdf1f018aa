/*
 * Runs a cross-promotion layer for an Android activity. It fetches promotion lists from configured
 * URLs with OkHttp, caches their images under MD5-named files, and shows them as overlays added
 * straight to the activity's WindowManager. Three async requests (exit, pop-window and block data)
 * fill static state that the show methods read later. A download that finishes after the exit
 * overlay is up repaints it through a Handler. The overlays share one root field that each show
 * method reassigns and that hideExitCP or onBackPressed clears. setCurrentContext must be called
 * with an Activity before init and before any request or show method.
 */
package com.dalnelin.ancokpromotion;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnelin.ancokpromotion.data.DataExit;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ZYCrossPromotion {

	/**
	 * Called by clickExitButtonEvent on the Yes button just before the process exits; it may be
	 * null, in which case the exit still happens.
	 */
	private static OnAppExitListener mOnAppExitListener;

	/**
	 * Hook through which the host can run its own work when the user confirms quitting from the
	 * exit overlay.
	 */
	public interface OnAppExitListener {
		void onExit();
	}

	/**
	 * Keys of mPopButtonBitmap. init loads images only for Yes and Cancel, so a lookup with More
	 * returns null.
	 */
	private enum ButtonType {
		Yes, Cancel, More
	};

	/**
	 * View ids given to the block image and its root. clickAdImageEvent compares against
	 * ID_BlockImage to tell a block click from other ad clicks.
	 */
	private static final int ID_BlockImage=22332;
	private static final int ID_BlockRoot=22333;
	
	private static final String TAG = "ZYCrossPromotion";
	/**
	 * Cache file that holds the raw block JSON between requestPopBlock and showPopBlock. Its
	 * presence is what showPopBlock checks first.
	 */
	private static final String BlockFileName = "tblock.data";
	/**
	 * Classpath folder of the bundled images. With its leading slash removed, the same path is
	 * also tried as an asset path.
	 */
	private static final String BaseResourceRoot = "/com/dalnelin/ancokpromotion/resimage/";
	/**
	 * One shared client for every data, image and click request in this class. All calls are
	 * enqueued, so callbacks run on OkHttp's threads.
	 */
	final static OkHttpClient okClient = new OkHttpClient();
	private static Context mContext;
	/**
	 * Translucent dim color painted behind every full-screen overlay.
	 */
	private static int mBgColor = Color.parseColor("#77000000");
	/**
	 * Volatile because requestNewPopWindow assigns it on an OkHttp thread while show methods read
	 * it on the UI thread. It is replaced as a whole list and is never modified in place.
	 */
	private static volatile List<DataExit> mPopData;
	/**
	 * Single exit-promotion entry parsed by requestExitCP. It stays null until that request
	 * succeeds, and showExitCP then shows only the Loading placeholder.
	 */
	static DataExit mDataExit;
	private static HashMap<ButtonType, Bitmap> mPopButtonBitmap;
	/**
	 * Root of whichever full-screen overlay is currently shown, or null. showPopBlock refuses to
	 * show while it is set, and retryRequestCPImage only acts when its tag is 999.
	 */
	private static RelativeLayout rlRootExit;
	/**
	 * Created once by showPopBlock and then only hidden or shown again; it is never removed from
	 * the window manager here.
	 */
	private static LinearLayout rlBlockRoot;
	/**
	 * Created during static initialization, so posted work runs on the looper of the thread that
	 * first initialized this class.
	 */
	private static Handler mHandle = new Handler();
	private static Bitmap mBitmapExitTopClose, mBitmapExitTopBg,
			mBitmapExitBottomBg, mBitmapExitBottomYes, mBitmapExitBottomNo;
	/**
	 * Read-and-clear flag set before sending the user to a link or to CpActivity, so the host can
	 * tell that its next pause came from this layer.
	 */
	private static boolean leaveApp = false;
	private static ImageView mBlockImageView;
	
	

	/**
	 * Must run first. It stores the context, which later code casts to Activity, derives a device
	 * UUID for AdConfig, and initializes CacheManager and AdConfig, all of which the request and
	 * show methods rely on.
	 */
	public static void setCurrentContext(Context context) {
		mContext = context;
		DeviceUuidFactory uuId = new DeviceUuidFactory(mContext);
		AdConfig.setDeviceUUID(uuId.getDeviceUuid().toString());
		CacheManager.init(mContext);
		AdConfig.init(mContext);
	}

	/**
	 * Loads every bundled bitmap into the static fields, so it must run after setCurrentContext
	 * (which the asset fallback needs) and before any show method.
	 */
	public static void init() {
		mPopButtonBitmap = new HashMap<ButtonType, Bitmap>();
		HashMap<ButtonType, String> hmImageName = new HashMap<ButtonType, String>();
		hmImageName.put(ButtonType.Yes, "ic_popok.png");
		hmImageName.put(ButtonType.Cancel, "ic_popcanel.png");

		// Only Yes and Cancel have file names in hmImageName; More is skipped so no null name is
		// concatenated into a path.
		for (ButtonType key : ButtonType.values()) {
			if (key != ButtonType.More) {
				String file = BaseResourceRoot + hmImageName.get(key);
				// Tries the classpath first; if nothing decodes, the asset lookup drops the
				// leading slash. For example, "/com/dalnelin/ancokpromotion/resimage/ic_popok.png"
				// is retried as asset "com/dalnelin/ancokpromotion/resimage/ic_popok.png".
				Bitmap ic = BitmapFactory.decodeStream(ZYCrossPromotion.class
						.getResourceAsStream(file));
				if (ic == null) {
					ic = CommonUtils.getBitmapFromAsset(mContext,
							file.substring(1));
				}
				mPopButtonBitmap.put(key, ic);
			}
		}

		mBitmapExitTopClose = getBitmapFromAssets("ic_newexit_close.png");
		mBitmapExitTopBg = getBitmapFromAssets("ic_newexit_topbg.png");
		mBitmapExitBottomBg = getBitmapFromAssets("ic_newexit_bottombg.png");
		mBitmapExitBottomYes = getBitmapFromAssets("ic_newexit_yes.png");
		mBitmapExitBottomNo = getBitmapFromAssets("ic_newexit_no.png");
		
	}

	/**
	 * Returns null until init has filled mPopButtonBitmap.
	 */
	public static Bitmap getCanelBitmap() {
		return mPopButtonBitmap.get(ButtonType.Cancel);
	}

	/**
	 * Same two-step lookup as in init: a classpath resource under BaseResourceRoot, then the asset
	 * with the same path minus its leading slash. It may return null when neither decodes.
	 */
	private static Bitmap getBitmapFromAssets(String name) {
		String file = BaseResourceRoot + name;
		Bitmap ic = BitmapFactory.decodeStream(ZYCrossPromotion.class
				.getResourceAsStream(file));
		if (ic == null) {
			ic = CommonUtils.getBitmapFromAsset(mContext, file.substring(1));
		}
		return ic;
	}

	/**
	 * Paints the downloaded exit image into an exit overlay that is already showing. requestExitCP
	 * calls it from OkHttp threads after the image is cached.
	 */
	static void retryRequestCPImage() {
		if (rlRootExit == null) {
			return;
		}
		// Tag 999 is set only by showExitCP, so pop-window and more-page overlays, which reuse
		// rlRootExit without a tag, are left alone.
		if (rlRootExit.getTag() != null
				&& mDataExit != null
				&& Integer.parseInt(rlRootExit.getTag().toString()) == 999) {
			// Walks the tags showExitCP assigned: 9991000 on the centered column, then 1000 on its
			// middle section that holds the Loading text.
			final View v = rlRootExit.findViewWithTag(9991000).findViewWithTag(
					1000);
			if (v == null) {
				return;
			}
			
			try {
				// The view changes are posted to mHandle because this method is reached from
				// network callback threads and views must be changed on their own thread.
				mHandle.post(new Runnable() {

					@Override
					public void run() {

						RelativeLayout rlExitMain = (RelativeLayout) v;
						rlExitMain.removeAllViews();
						// Cache files are keyed by the MD5 of the image URL, the same key
						// downloadImages and requestExitCP write under.
						String localFileName = CommonUtils.md5(mDataExit.imageUrl);

						ImageView ivAd = new ImageView(mContext);
						ivAd.setImageBitmap(CacheManager
								.getBitmapFromCache(localFileName));
						ivAd.setScaleType(ScaleType.FIT_XY);
						ivAd.setTag(mDataExit.link);
						ivAd.setOnClickListener(new clickAdImageEvent());
						RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						rlExitMain.addView(ivAd, adParams);
					}
				});

			} catch (Exception ex) {
				LogEx.e(TAG, "redrawing cp image", ex);
			}
		}

	}

	/**
	 * Builds and shows the quit dialog: a title bar with a close button, a middle slot for the
	 * exit promotion, and Yes/No buttons. Tag values on the buttons drive clickExitButtonEvent.
	 */
	@SuppressLint("NewApi")
	public static void showExitCP() {
		// The cast fails unless setCurrentContext was given an Activity, which the window-manager
		// call at the end needs.
		Activity act = (Activity) mContext;

		rlRootExit = new RelativeLayout(mContext);
		rlRootExit.setTag(999);
		rlRootExit.setBackgroundColor(mBgColor);
		rlRootExit.setFocusable(true);
		rlRootExit.requestFocus();

		// Width and height are taken as if the screen were in portrait. For example, a 1920x1080
		// landscape display gives hWidth 1080 and vHeight 1920, so sizes do not change with
		// rotation.
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int hWidth = dm.widthPixels;
		int vHeight = dm.heightPixels;
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hWidth = dm.heightPixels;
			vHeight = dm.widthPixels;
		}

		// Tagged 9991000 so retryRequestCPImage can find this column and, inside it, the middle
		// section.
		LinearLayout llRoot = new LinearLayout(mContext);
		llRoot.setTag(9991000);
		llRoot.setBackgroundColor(Color.GREEN);
		llRoot.setOrientation(LinearLayout.VERTICAL);

		// Sizes are passed to CommonUtils.transformValue with a reference value and the portrait
		// width or height. The three sections below use reference heights 80 + 520 + 150, which
		// add up to the 750 given for the column.
		int llRootWidth = CommonUtils.transformValue(1080, 1080,
				hWidth);
		int llRootHeight = CommonUtils.transformValue(750, 1920,
				vHeight);
		RelativeLayout.LayoutParams llRootLp = new RelativeLayout.LayoutParams(
				llRootWidth, llRootHeight);
		llRootLp.addRule(RelativeLayout.CENTER_IN_PARENT);

		rlRootExit.addView(llRoot, llRootLp);

		// Add top view
		RelativeLayout rlExitTop = new RelativeLayout(mContext);
		
		// setBackground exists from API 16; older versions fall back to setBackgroundDrawable. The
		// same check recurs for the other backgrounds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rlExitTop.setBackground(new BitmapDrawable( mContext
					.getResources(), mBitmapExitTopBg));
		} else {
			rlExitTop.setBackgroundDrawable(new BitmapDrawable(mContext
					.getResources(), mBitmapExitTopBg));
		}
		
		int rlExitTopHeight = CommonUtils.transformValue(80, 1920,
				vHeight);
		LinearLayout.LayoutParams rlExitTopLp = new LinearLayout.LayoutParams(
				llRootWidth, rlExitTopHeight);
		llRoot.addView(rlExitTop, rlExitTopLp);

		TextView tvExitTop = new TextView(mContext);
		int tvSize = CommonUtils.transformValue(42, 1920, vHeight);
		tvExitTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvSize);
		tvExitTop.setText("You May Like");
		tvExitTop.setTextColor(Color.BLACK);
		tvExitTop.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		RelativeLayout.LayoutParams tvExitTopLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvExitTopLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlExitTop.addView(tvExitTop, tvExitTopLp);

		// Tag 1 makes clickExitButtonEvent only hide the overlay.
		ImageView ibExitTopClose = new ImageView(mContext);
		ibExitTopClose.setBackgroundColor(Color.TRANSPARENT);
		ibExitTopClose.setScaleType(ScaleType.FIT_XY);
		ibExitTopClose.setImageBitmap(mBitmapExitTopClose);
		ibExitTopClose.setOnClickListener(new clickExitButtonEvent());
		ibExitTopClose.setTag(1);
		int ibExitTopSize = CommonUtils.transformValue(75, 1920,
				vHeight);
		RelativeLayout.LayoutParams ibExitTopLp = new RelativeLayout.LayoutParams(
				ibExitTopSize, ibExitTopSize);
		ibExitTopLp.addRule(RelativeLayout.CENTER_VERTICAL);
		ibExitTopLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlExitTop.addView(ibExitTopClose, ibExitTopLp);

		// Add middle view
		RelativeLayout rlExitMain = new RelativeLayout(mContext);
		// Tag 1000 marks the slot whose children retryRequestCPImage replaces; it starts with a
		// Loading label.
		rlExitMain.setTag(1000);
		rlExitMain.setBackgroundColor(Color.WHITE);

		int rlExitMainHeight = CommonUtils.transformValue(520, 1920,
				vHeight);
		LinearLayout.LayoutParams rlExitMainLp = new LinearLayout.LayoutParams(
				llRootWidth, rlExitMainHeight);
		llRoot.addView(rlExitMain, rlExitMainLp);
		TextView tvExitMainLoading = new TextView(mContext);
		tvExitMainLoading.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				CommonUtils
						.transformValue(80, 1920, vHeight));
		tvExitMainLoading.setText("Loading...");
		tvExitMainLoading.setTypeface(Typeface.DEFAULT_BOLD);
		tvExitMainLoading.setTextColor(Color.BLACK);
		
		RelativeLayout.LayoutParams tvExitMainLoadingLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		tvExitMainLoadingLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlExitMain.addView(tvExitMainLoading, tvExitMainLoadingLp);

		// Add bottom view

		LinearLayout llExitBottom = new LinearLayout(mContext);
		llExitBottom.setOrientation(LinearLayout.VERTICAL);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			llExitBottom.setBackground(new BitmapDrawable(mContext
					.getResources(), mBitmapExitBottomBg));
		} else {
			llExitBottom.setBackgroundDrawable(new BitmapDrawable(mContext
					.getResources(), mBitmapExitBottomBg));
		}
		

		// The bottom area stacks a text row (reference height 70) over a button row (reference
		// height 80), filling its reference height of 150.
		int llExitBottomHeight = CommonUtils.transformValue(150, 1920,
				vHeight);
		LinearLayout.LayoutParams llExitBottomLp = new LinearLayout.LayoutParams(
				llRootWidth, llExitBottomHeight);
		llRoot.addView(llExitBottom, llExitBottomLp);

		RelativeLayout rlBottomTextParent = new RelativeLayout(mContext);
		LinearLayout.LayoutParams rlBottomTextParentLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.transformValue(
						70, 1920, vHeight));
		llExitBottom.addView(rlBottomTextParent, rlBottomTextParentLp);
		TextView tvExitBottom = new TextView(mContext);
		int tvBottomSize = CommonUtils.transformValue(48, 1920, vHeight);
		tvExitBottom.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvBottomSize);
		tvExitBottom.setText("Do you want to quit now?");
		tvExitBottom.setTextColor(Color.BLACK);
		tvExitBottom.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

		RelativeLayout.LayoutParams tvExitBottomLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvExitBottomLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlBottomTextParent.addView(tvExitBottom, tvExitBottomLp);

		LinearLayout llBottomButtonParent = new LinearLayout(mContext);
		LinearLayout.LayoutParams llBottomButtonParentLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.transformValue(80, 1920,
						vHeight));
		llExitBottom.addView(llBottomButtonParent, llBottomButtonParentLp);

		// Two equally weighted cells hold the buttons. Cell 0 gets the Yes image and tag 0 (exit
		// the app); cell 1 gets the No image and tag 1 (close the overlay).
		int ibWidth = CommonUtils.transformValue(193, 1080, hWidth);
		int ibHeight =  CommonUtils.transformValue(70, 1920,vHeight);
		for (int i = 0; i < 2; i++) {
			LinearLayout ll = new LinearLayout(mContext);
			ll.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams llParentParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			llParentParams.weight = 1f;
			llParentParams.gravity = Gravity.CENTER;

			LinearLayout.LayoutParams ibparams = new LinearLayout.LayoutParams(
					ibWidth, ibHeight);
			ibparams.gravity = Gravity.CENTER;
			ImageView ib = new ImageView(mContext);
			ib.setBackgroundColor(Color.TRANSPARENT);
			ib.setScaleType(ScaleType.FIT_XY);
			if (i == 0) {
				ib.setImageBitmap(mBitmapExitBottomYes);
			} else {
				ib.setImageBitmap(mBitmapExitBottomNo);
			}
			ib.setOnClickListener(new clickExitButtonEvent());
			ib.setTag(i);
			ll.addView(ib, ibparams);
			llBottomButtonParent.addView(ll, llParentParams);
		}

		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// When the exit entry and its image are already cached, the image replaces the Loading
		// label at once. Otherwise retryRequestCPImage does it later, once the download completes.
		if (mDataExit != null) {

			String localFileName = CommonUtils.md5(mDataExit.imageUrl);
			if (CacheManager.isExistCache(localFileName)) {
				rlExitMain.removeAllViews();
				ImageView ivAd = new ImageView(mContext);
				ivAd.setImageBitmap(CacheManager
						.getBitmapFromCache(localFileName));
				ivAd.setScaleType(ScaleType.FIT_XY);
				ivAd.setTag(mDataExit.link);
				ivAd.setOnClickListener(new clickAdImageEvent());
				rlExitMain.addView(ivAd, adParams);
			}
		}

		// The column grows from scale 0 to 1 on both axes over 300 ms.
		AnimatorSet set = new AnimatorSet();
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(llRoot, "scaleX", 0, 1f);
		ObjectAnimator anim2 = ObjectAnimator.ofFloat(llRoot, "scaleY", 0, 1f);
		set.playTogether(anim1, anim2);
		set.setDuration(300).start();
		// The overlay is its own full-screen window, added with FLAG_NOT_FOCUSABLE. It gets no key
		// events, so the host's back handling has to call onBackPressed to close it.
		WindowManager.LayoutParams contentparams = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				5, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		act.getWindowManager().addView( rlRootExit, contentparams);

	}

	/**
	 * Shows one pop-window entry whose image is already cached: the image fills a centered box
	 * with a Cancel button at bottom left and a Yes button at bottom right.
	 */
	private static void showPopWindow(DataExit popData) {
		Activity act = (Activity) mContext;
		rlRootExit = new RelativeLayout(mContext);
		rlRootExit.setBackgroundColor(mBgColor);
		rlRootExit.setFocusable(true);
		rlRootExit.requestFocus();

		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int hWidth = dm.widthPixels;
		int vHeight = dm.heightPixels;
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			hWidth = dm.heightPixels;
			vHeight = dm.widthPixels;
		}

		// Unlike the button sizes, the box uses the raw display size. For example, 1080x1920 gives
		// 810x1440.
		int imageRootWidth = (int) (dm.widthPixels*3.0/4.0);
		int imageRootHeight = (int) (dm.heightPixels*3.0/4.0);
		RelativeLayout imageRoot = new RelativeLayout(mContext);
		// An empty bgColor leaves the box transparent. A non-empty value must be a format
		// Color.parseColor accepts, or it throws.
		if (!TextUtils.isEmpty(popData.bgColor)) {
			int bgColor = Color.parseColor(popData.bgColor);
			imageRoot.setBackgroundColor(bgColor);
		}
		RelativeLayout.LayoutParams ivRootRlp = new RelativeLayout.LayoutParams(
				imageRootWidth, imageRootHeight);
		ivRootRlp.addRule(RelativeLayout.CENTER_IN_PARENT);

		rlRootExit.addView(imageRoot, ivRootRlp);
		// The 2 dp margin leaves a border of the box's background color around the image.
		int margin = CommonUtils.dip2px(mContext, 2);

		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ScaleType.FIT_XY);
		iv.setImageBitmap(CacheManager.getBitmapFromCache(CommonUtils
				.md5(popData.imageUrl)));

		RelativeLayout.LayoutParams ivRlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ivRlp.bottomMargin = margin;
		ivRlp.leftMargin = margin;
		ivRlp.rightMargin = margin;
		ivRlp.topMargin = margin;

		imageRoot.addView(iv, ivRlp);
		iv.setTag(popData.link);
		iv.setOnClickListener(new clickAdImageEvent());

		// Button size and side margin come from reference values 96 and 10 against 800 and the
		// portrait width; the buttons are square.
		int ibWidth = CommonUtils.transformValue(96,800, hWidth);
		int ibMargin = CommonUtils.transformValue(10, 800, hWidth);

		int ibHeight = ibWidth;
		RelativeLayout rlFun = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams llparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llparams.bottomMargin = CommonUtils.transformValue(8,1280, vHeight);
		llparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		imageRoot.addView(rlFun, llparams);

		// Cancel is index 0, so its tag is 10, which clickExitButtonEvent handles like the close
		// button. Yes carries the link and opens it like an image tap.
		ButtonType[] btIndexs = new ButtonType[] { ButtonType.Cancel, ButtonType.Yes};
		for (int i = 0; i < btIndexs.length; i++) {
			ButtonType bt = btIndexs[i];
			ImageView ib = new ImageView(mContext);
			ib.setScaleType(ScaleType.FIT_XY);
			ib.setImageBitmap(mPopButtonBitmap.get(bt));
			RelativeLayout.LayoutParams ibParams = new RelativeLayout.LayoutParams(
					ibWidth, ibHeight);
			if (bt == ButtonType.Cancel) {
				ibParams.leftMargin = ibMargin;
				ibParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				ib.setOnClickListener(new clickExitButtonEvent());
				ib.setTag(i + 10);
			} else {
				ibParams.rightMargin = ibMargin;
				ibParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ib.setTag(popData.link);
				ib.setOnClickListener(new clickAdImageEvent());
			}
			rlFun.addView(ib, ibParams);
		}

		AnimatorSet set = new AnimatorSet();
		ObjectAnimator anim1 = ObjectAnimator
				.ofFloat(imageRoot, "scaleX", 0, 1f);
		ObjectAnimator anim2 = ObjectAnimator
				.ofFloat(imageRoot, "scaleY", 0, 1f);
		set.playTogether(anim1, anim2);
		set.setDuration(300).start();
		WindowManager.LayoutParams contentparams = new WindowManager.LayoutParams( 
				WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.MATCH_PARENT, 
				5, 
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		act.getWindowManager().addView(rlRootExit, contentparams );
	}

	/**
	 * Shows a full-screen page with a gradient title bar over a WebView that loads the more-page
	 * URL from AdConfig. It reassigns rlRootExit so back handling and hideExitCP close it too.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public static void showMorePage() {
		LogEx.d(TAG, " showMorePage ");
		Activity act = (Activity) mContext;
		rlRootExit = new RelativeLayout(mContext);
		rlRootExit.setBackgroundColor(mBgColor);
		rlRootExit.setFocusable(true);
		rlRootExit.requestFocus();

		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		LinearLayout llRoot = new LinearLayout(mContext);
		llRoot.setOrientation(LinearLayout.VERTICAL);
		llRoot.setBackgroundColor(Color.WHITE);
		rlRootExit.addView(llRoot, rootParams);

		RelativeLayout rlTitle = new RelativeLayout(mContext);

		int colors[] = { Color.parseColor("#4dc4ff"),
				Color.parseColor("#177daf") };
		Drawable bgTitle = new GradientDrawable(Orientation.TOP_BOTTOM,
				colors);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, 50));
		titleParams.gravity = Gravity.CENTER;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rlTitle.setBackground(bgTitle);
		} else {
			rlTitle.setBackgroundDrawable(bgTitle);
		}
		rlTitle.setGravity(Gravity.CENTER);
		llRoot.addView(rlTitle, titleParams);
		TextView tvMoreTitle = new TextView(mContext);
		tvMoreTitle.setText("MoreGame");
		tvMoreTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		tvMoreTitle.setTextColor(Color.parseColor("#003b58"));
		tvMoreTitle.setGravity(Gravity.CENTER);
		tvMoreTitle
				.setShadowLayer(1f, CommonUtils.dip2px(mContext, 1),
						CommonUtils.dip2px(mContext, 1), 1761607679);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlTitle.addView(tvMoreTitle, tvParams);

		WebView webView = new WebView(mContext);
		LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		llRoot.addView(webView, webParams);

		webView.setDrawingCacheEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);

		// Reflection calls setLayerType(LAYER_TYPE_SOFTWARE, null) only on API 11 and above, where
		// the method exists; any failure is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Method method = webView.getClass().getMethod("setLayerType",
						new Class[] { int.class, Paint.class });
				method.invoke(webView, new Object[] { View.LAYER_TYPE_SOFTWARE, null });
			} catch (Throwable e) { // Ignore all errors at this point
			}
		}
		// JavaScript is on for the loaded page. The app cache is off, so each open fetches the
		// page again.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setUseWideViewPort(true);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webview, String url) {
				super.onPageFinished(webview, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogEx.d(TAG, failingUrl + ",errorCode=" + errorCode
						+ ",description=" + description);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// Only navigation to the more-page URL itself stays inside the WebView; every other
			// URL is handed to openUrl. Returning true means the WebView never loads those URLs
			// itself.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (url.equalsIgnoreCase(AdConfig.getMorePageDataURL())) {
					view.loadUrl(url);
				} else {
					openUrl(url);
				}
				return true;
			}
		});

		webView.loadUrl(AdConfig.getMorePageDataURL());
		// Unlike the exit overlay, this window sets only FLAG_NOT_FOCUSABLE, so it is not
		// full-screen and does not watch outside touches.
		WindowManager.LayoutParams contentparams = new WindowManager.LayoutParams( 
				WindowManager.LayoutParams.MATCH_PARENT, 
				WindowManager.LayoutParams.MATCH_PARENT, 
				5, 
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		act.getWindowManager().addView(rlRootExit, contentparams );
	}

	/**
	 * True as soon as one entry with a link has a cached image; entries with an empty link are
	 * skipped, as showPopWindow skips them.
	 */
	public static boolean isPopWindowDataLoaded() {

		if (mPopData != null) {
			for (int i = 0; i < mPopData.size(); i++) {
				DataExit data = mPopData.get(i);
				if (TextUtils.isEmpty(data.link)) {
					continue;
				}

				String localImageFileName = CommonUtils.md5(data.imageUrl);
				if (CacheManager.isExistCache(localImageFileName)) {
					return true;
				}

			}
		}

		return false;
	}

	/**
	 * Does nothing until isPopWindowDataLoaded finds a shown-ready entry. It then closes any
	 * current overlay and shows the first entry with a link and a cached image; the same test
	 * guarantees the loop finds one.
	 */
	public static void showPopWindow() {
		if (isPopWindowDataLoaded()) {
			hideExitCP();

			for (int i = 0; i < mPopData.size(); i++) {
				DataExit data = mPopData.get(i);
				if (TextUtils.isEmpty(data.link)) {
					continue;
				}
				String localImageFileName = CommonUtils.md5(data.imageUrl);
				if (CacheManager.isExistCache(localImageFileName)) {
					showPopWindow(data);
					break;
				}
			}
		}
	}
	/**
	 * Opens CpActivity only when at least one entry has a link and a cached image. The leave-app
	 * flag is set first so the host's pause handling can tell this switch apart.
	 */
	public static void showFullCp()
	{
		if (mPopData == null || mPopData.size() == 0) {
			return;
		}
		
		// Used only as a count here. CpActivity reads the list itself through getCpData.
		Vector<DataExit> hasDataList=new Vector<DataExit>();

			for (int i = 0; i < mPopData.size(); i++) {
				DataExit data = mPopData.get(i);
				if (TextUtils.isEmpty(data.link)) {
					continue;
				}
				String localImageFileName = CommonUtils.md5(data.imageUrl);
				if (CacheManager.isExistCache(localImageFileName)) {
					hasDataList.add(data);
				}
			}
		
		if(hasDataList!=null&&hasDataList.size()>0){
			setLeaveAppState(true);
		Intent intentSettings = new Intent(mContext,CpActivity.class);
		mContext.startActivity(intentSettings);
		}
	}
	/**
	 * Returns the list last published by requestNewPopWindow, or null before that; images may
	 * still be downloading.
	 */
	public static List<DataExit> getCpData()
	{
		return mPopData;
	}

	/**
	 * Fetches each URL whose MD5-named cache file is missing. The calls are enqueued, so the
	 * method returns before any file is written, and a failure only logs.
	 */
	private static void downloadImages(Vector<String> aList) {

		for (int i = 0; i < aList.size(); i++) {
			final String imageUrl = aList.elementAt(i);
			final String localImageFileName = CommonUtils.md5(imageUrl);
			if (CacheManager.isExistCache(localImageFileName)) {
				LogEx.d(TAG,"Local Image ["+imageUrl+"]");
				continue;
			}

			Request request = new Request.Builder().url(imageUrl)
					.cacheControl(new CacheControl.Builder().maxStale(365, TimeUnit.DAYS).build()).build();
			// Writing happens on an OkHttp thread. Two requests for the same URL in quick
			// succession can both download, because the cache check runs before either finishes.
			okClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogEx.e(TAG, "Load PopWindow Image Fails. " + e.getMessage());
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (response.isSuccessful()) {
						InputStream inputStream = response.body().byteStream();
						CacheManager.writeCache(localImageFileName, inputStream);
						LogEx.d(TAG, "Load Image[" + call.request().url() + "] Secc");
					} else {
						LogEx.e(TAG, "Load Image[" + call.request().url() + "] fails");
					}
					// Closed on both branches so the connection is released whether or not the
					// body was read.
					response.close();
				}
			});

		}

	}


	/**
	 * Parses a JSON array into a fixed-size list backed by the array. Input that parses to JSON
	 * null gives a null array, and Arrays.asList then throws, which each caller catches as a parse
	 * failure.
	 */
	public static <T> List<T> getListFromJSON(String json, Class<T[]> type) {
		Gson gson = new Gson();

		T[] list = gson.fromJson(json, type);
		return Arrays.asList(list);
	}

	/**
	 * Fetches the pop-window list, bypassing caches. It sets each entry's imageUrl from the
	 * landscape or portrait URL for the orientation at response time, publishes the list, and
	 * starts the image downloads.
	 */
	public static void requestNewPopWindow() {

		Request request = new Request.Builder().url(AdConfig.getPopWindowUrl())
				.cacheControl(new CacheControl.Builder().noCache().build()).build();
		okClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogEx.e(TAG, "Fetch PopWindow data fails. " + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					LogEx.d(TAG, "Fetch PopWindow data secc.");
					String json = response.body().string();
					LogEx.d(TAG, "Data:" + json);
					List<DataExit> popData;
					try {
						// The new list is published only after its image URLs are resolved, so a
						// show call never sees entries whose imageUrl is not set yet.
						popData = getListFromJSON(json,DataExit[].class);
					} catch (Exception e) {
						LogEx.e(TAG, "Gson PopWindow error.", e);
						return;
					}
					Vector<String> alist = new Vector<String>();
					for (int i = 0; i < popData.size(); i++) {
						String imageUrl = "";
						// The orientation is read once per entry when the response arrives. A list
						// fetched in portrait keeps portrait images even after rotation.
						if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							imageUrl = popData.get(i).landscapeImageUrl;
						} else {
							imageUrl = popData.get(i).portraitImageUrl;
						}
						popData.get(i).imageUrl = imageUrl;
						// An entry with no image is skipped; the others are still downloaded.
						if (TextUtils.isEmpty(imageUrl)) {
							continue;
						}
						alist.add(imageUrl);
					}
					// Replaces the list even when none of its images are cached yet; show methods
					// then simply find nothing to show until downloads finish.
					mPopData = popData;
					downloadImages(alist);

				} else {
					LogEx.e(TAG, "etch PopWindow Data fails.Unexpected code " + response);
					response.close();
				}
			}
		});
	}

	/**
	 * Removing the old file before each request means a failed request leaves no block data, and
	 * showPopBlock then shows nothing.
	 */
	private static void deleteBlockCache() {
		if (CacheManager.isExistCache(BlockFileName)) {
			CacheManager.deleteCache(BlockFileName);
		}
	}

	/**
	 * Fetches the block list, bypassing caches. The raw JSON is stored only after it parses, and
	 * then each entry's own imageUrl is downloaded; orientation is not taken into account here.
	 */
	public static void requestPopBlock() {

		Request request = new Request.Builder().url(AdConfig.getPopBlockUrl())
				.cacheControl(new CacheControl.Builder().noCache().build()).build();
		deleteBlockCache();
		okClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogEx.e(TAG, "Fetch Block data fails. " + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response.isSuccessful()) {
					LogEx.d(TAG, "Fetch Block data secc.");
					String json = response.body().string();
					LogEx.d(TAG, "Data:" + json);
					List<DataExit> cDataList;
					try {
						cDataList = getListFromJSON(
								json,DataExit[].class);
						// The raw text is kept rather than the parsed list, and showPopBlock
						// parses it again every time it runs.
						CacheManager.writeFile(BlockFileName, json);
						
					} catch (Exception e) {
						LogEx.e(TAG, "Gson Block error.", e);
						return;
					}
					Vector<String> alist = new Vector<String>();
					for (int i = 0; i < cDataList.size(); i++) {

						if (TextUtils.isEmpty(cDataList.get(i).imageUrl)) {
							continue;
						}
						alist.add(cDataList.get(i).imageUrl);
					}
					downloadImages(alist);

				} else {
					LogEx.e(TAG, "etch Block Data fails.Unexpected code " + response);
					response.close();
				}
			}
		});
	}

	/**
	 * Fetches the single exit entry. If its image is already cached it repaints a showing exit
	 * overlay at once; otherwise it downloads the image first and repaints after writing it.
	 */
	public static void requestExitCP() {

		Request request = new Request.Builder().url(AdConfig.getExitCPDataUrl())
				.cacheControl(new CacheControl.Builder().noCache().build()).build();
		okClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				LogEx.e(TAG, "Fetch Exit cp Data onFailure." + e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					LogEx.e(TAG, "Fetch Exit CP Data fails.Unexpected code " + response);
					response.close();
					return;
				}
				String json = response.body().string();
				LogEx.d(TAG, "Fetch Exit CP data secc.");
				LogEx.d(TAG, "Data:" + json);
				try {
					Gson gson = new Gson();
					// mDataExit is replaced before the image check, so a showing or later exit
					// overlay uses the new link even while its image is still downloading.
					mDataExit = gson.fromJson(json,
							new TypeToken<DataExit>() {
							}.getType());
				} catch (Exception e) {
					LogEx.e(TAG, "Gson DataExit error.", e);
					return;
				}
				// A missing entry or an empty image URL ends here, and the exit overlay keeps its
				// Loading label.
				String imageUrl = mDataExit == null ? null : mDataExit.imageUrl;
				if (TextUtils.isEmpty(imageUrl)) {
					return;
				}
				final String localFileName = CommonUtils.md5(imageUrl);

				if (CacheManager.isExistCache(localFileName)) {
					retryRequestCPImage();
					LogEx.d(TAG, "Cache in");
					return;
				}

				// The image is requested only when no MD5-named cache file exists yet.
				Request request = new Request.Builder().url(imageUrl)
						.cacheControl(new CacheControl.Builder().maxStale(365, TimeUnit.DAYS).build()).build();
				okClient.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						LogEx.e(TAG, "Load CPImage error." + e.getMessage());
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {

						if (response.isSuccessful()) {
							LogEx.d(TAG, "Cache ==" + response.cacheResponse());

							InputStream inputStream = response.body().byteStream();
							CacheManager.writeCache(localFileName, inputStream);
							LogEx.d(TAG, "Load Image Secc");
							// Repaints only if an exit overlay is open at this moment; otherwise
							// the cached file is used the next time showExitCP runs.
							ZYCrossPromotion.retryRequestCPImage();
						} else {
							LogEx.e(TAG, "Load Image[" + call.request().url() + "] fails");
						}
						response.close();

					}
				});
			}
		});

	}

	/**
	 * Dispatches on the integer tag set on each button. 0 confirms quitting, 1 and 10 only close
	 * the overlay, and 2 closes it and opens the more page. Any other tag does nothing, and a
	 * non-numeric tag throws on parsing.
	 */
	private static class clickExitButtonEvent implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			int index = Integer.parseInt(v.getTag().toString());
			switch (index) {
			// Order matters: the host listener and the optional Unity message run first, because
			// System.exit ends the process right after.
			case 0:
				if (mOnAppExitListener != null) {
					mOnAppExitListener.onExit();
				}
				 // The class lookup decides whether a Unity player is present. If it is missing,
				 // the lookup failure is logged and the exit still goes ahead.
				 try
		         {
		           Class.forName("com.unity3d.player.UnityPlayer");
		           LogEx.i(TAG, "found unity ");
		           UnityPlayer.UnitySendMessage("ZyManager", "scheduleLocationNotification", "");
		           LogEx.i(TAG, "UnitySendMessage ..");
		         } catch (Exception e)
		         {
		           LogEx.e(TAG, "Not found class [com.unity3d.player.UnityPlayer],It is not Unity3d!");
		         }
				System.exit(0);
				break;
			case 1:
			case 10:
				hideExitCP();
				break;
			case 2:
				hideExitCP();
				showMorePage();
				break;
			}
		}
	}
	/**
	 * Only hides the window; the view stays attached to the window manager so showPopBlock can
	 * reveal it again.
	 */
	public static void hidePopBlock()
	{
		if(rlBlockRoot!=null)
		{
			rlBlockRoot.setVisibility(View.GONE);
		}
	}
	/**
	 * Shows a small floating promotion at a point given in a 480x800 reference frame, picking a
	 * random entry from the cached block list. The window is built on the first successful call
	 * only; later calls reuse it, so their position, size and animation arguments are ignored and
	 * only the image and link change.
	 */
	public static void showPopBlock(int left,int top,int size,boolean useAnim)
	{
		// Block data comes from the file requestPopBlock writes; without it nothing is shown.
		if(!CacheManager.isExistCache(BlockFileName))
		{
			return;
		}
		// Not shown while any full-screen overlay is open.
		if(rlRootExit!=null)
		{
			return;
		}
		// Only entries with a link and an already cached image are candidates. A parse failure is
		// logged and leaves the list empty, so the method returns below.
		String json=CacheManager.readFile(BlockFileName);
		List<DataExit> cDataList;
		Vector<DataExit> hasDataList=new Vector<DataExit>();
		LogEx.d(TAG, "json:::"+json);
		try {
			cDataList = getListFromJSON(
					json,DataExit[].class);
			for(int i=0;i<cDataList.size();i++)
			{
				DataExit edata=cDataList.get(i);
				if(TextUtils.isEmpty(edata.link))
				{
					continue;
				}
				if(CacheManager.isExistCache(CommonUtils.md5(edata.imageUrl)))
				{
					hasDataList.add(edata);
				}
			}
			
		} catch (Exception e) {
			LogEx.e(TAG, "Decode local block data err.", e);
			
		}
		
		if(hasDataList==null||hasDataList.size()==0)
		{
			return;
		}
		if(rlBlockRoot==null)
		{
			
			// Same portrait normalization as the overlays. left and size scale against width 480
			// and top against height 800, all relative to the portrait dimensions.
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			int hWidth = dm.widthPixels;
			int hHeight = dm.heightPixels;
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				hWidth = dm.heightPixels;
				hHeight = dm.widthPixels;
			}
			int ibWidth = CommonUtils.transformValue(size, 480, hWidth);
			int x=CommonUtils.transformValue(left, 480, hWidth);
			int y=CommonUtils.transformValue(top, 800, hHeight);
			// The window is 1.2 times the image size so the pulsing scale up to 1.05 is not
			// clipped; without animation it is exactly the image size. For example, size 60
			// becomes 72 before scaling.
			int sizeOutside=CommonUtils.transformValue((int)(size*1.2f), 480, hWidth);
			if(!useAnim)
			{
				sizeOutside=ibWidth;
			}
			Activity act = (Activity) mContext;
			rlBlockRoot = new LinearLayout(mContext);
			rlBlockRoot.setId(ID_BlockRoot);
			// Start|Top gravity makes x and y offsets from the screen's top-left corner.
			WindowManager.LayoutParams contentparams = new WindowManager.LayoutParams( 
					sizeOutside, 
					sizeOutside, 
					5, 
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			contentparams.gravity = Gravity.START | Gravity.TOP;
			contentparams.x=x;
			contentparams.y=y;
			act.getWindowManager().addView(rlBlockRoot, contentparams );

			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ibWidth, ibWidth);
			llp.gravity=Gravity.CENTER;
			mBlockImageView=new ImageView(mContext);
			mBlockImageView.setId(ID_BlockImage);
			mBlockImageView.setScaleType(ScaleType.FIT_XY);
			mBlockImageView.setOnClickListener(new clickAdImageEvent());
			rlBlockRoot.addView(mBlockImageView,llp);
			// Pulses between scale 1 and 1.05 every 1.5 s, reversing forever; nothing here stops
			// it.
			if(useAnim)
			{
				AnimatorSet set = new AnimatorSet();
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(mBlockImageView, "scaleX", 1f,1.05f);
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(mBlockImageView, "scaleY", 1f,1.05f);
				anim1.setRepeatCount( ObjectAnimator.INFINITE );
				anim2.setRepeatCount( ObjectAnimator.INFINITE );
				anim1.setRepeatMode(ObjectAnimator.REVERSE);
				anim2.setRepeatMode(ObjectAnimator.REVERSE);
				set.playTogether(anim1, anim2);
				set.setDuration(1500).start();
			}
		}
		
		// Random choice, so repeated calls can show different entries. The tag carries the link
		// that clickAdImageEvent opens.
		DataExit bData=hasDataList.elementAt((new Random()).nextInt(hasDataList.size()));
		String localFileName = CommonUtils.md5(bData.imageUrl);
		mBlockImageView.setImageBitmap(CacheManager.getBitmapFromCache(localFileName));
		mBlockImageView.setTag(bData.link);
		rlBlockRoot.setVisibility(View.VISIBLE);

	}

	/**
	 * Clears and hides the overlay, removes it from the window manager when it was added, and
	 * drops the reference.
	 */
	public static void hideExitCP() {
		// Safe to call with nothing shown. The window is removed only when the view still has a
		// parent, so a second call cannot remove it twice.
		LogEx.d(ZYCrossPromotion.TAG, " hideExitCP ");
		if (rlRootExit == null) {
			return;
		}
		if (rlRootExit.getParent() != null) {
			((Activity) rlRootExit.getContext()).getWindowManager().removeView(rlRootExit);
		}
		rlRootExit.removeAllViews();
		rlRootExit.setVisibility(View.GONE);
		rlRootExit = null;

	}

	/**
	 * Returns the flag and clears it in the same call. After setLeaveAppState(true), the first
	 * call returns true and the next returns false.
	 */
	public static boolean getLeaveAppState() {
		boolean b = leaveApp;
		leaveApp = false;
		return b;
	}

	public static void setLeaveAppState(boolean b) {
		leaveApp = b;
	}

	/**
	 * Opens the link outside the app as a browsable intent with no explicit component. Failures
	 * such as no matching app are logged rather than thrown.
	 */
	private static void openUrl(String url) {

		try {
			
			Intent i = new Intent();
			i.setData(Uri.parse(url));
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setComponent(null);
			i.setSelector(null);
			// NEW_TASK lets the intent start from any context, not only from an activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(i);
		} catch (Exception ex) {
			LogEx.e(TAG, "Open Ad error. ", ex);
		}
	}

	/**
	 * Handles every ad tap: pop image, Yes button, exit image and block image. The link is read
	 * from the view's tag, and the tap is reported by PingUrlRunnable.
	 */
	private static class clickAdImageEvent implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// A tapped block hides itself first so it is not left floating over the app the user
			// returns to.
			if(v.getId()==ID_BlockImage)
			{
				hidePopBlock();
			}
			String url = v.getTag().toString();
			setLeaveAppState(true);
			openUrl(url);
			// The click report is posted rather than sent inline; run only enqueues the request,
			// so the tap is not delayed by the network.
			mHandle.post(new PingUrlRunnable(url));
		}
	}

	/**
	 * Lets the host's back handling close a full-screen overlay. It returns true when an overlay
	 * was closed, so the host should skip its own back action; false means nothing was shown.
	 */
	public static boolean onBackPressed() {
		boolean b = false;
		if (rlRootExit != null) {
			ZYCrossPromotion.hideExitCP();
			b = true;
		}
		return b;
	}
	public static void setOnAppExitListener(OnAppExitListener l)
	{
		mOnAppExitListener=l;
	}
	

	/**
	 * Reports an ad click by posting the clicked link as form field "key" to AdConfig's click URL.
	 * The result is only logged, and a failure is not retried.
	 */
	public static class PingUrlRunnable implements Runnable {

		private String url;

		public PingUrlRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {

			// Each run builds its own form body and enqueues one call on the shared client.
			RequestBody formBody = new FormBody.Builder().add("key", url).build();
			Request request = new Request.Builder().url(AdConfig.getPostClickUrl()).post(formBody)
					.build();
			okClient.newCall(request).enqueue(new Callback() {
				@Override
				public void onFailure(Call call, IOException e) {
					LogEx.e(TAG, "Post Click Data." + e.getMessage());
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (response.isSuccessful()) {
						
						LogEx.d(TAG, "send click secc.result===>" + response.body().string());
					} else {
						
						LogEx.d(TAG, "send click fails.Unexpected code ===>" + response);
						response.close();
					}
				}
			});
		}

	}

}
