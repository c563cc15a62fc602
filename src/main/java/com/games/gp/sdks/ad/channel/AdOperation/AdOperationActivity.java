/*
 * Shows a promotional dialog for another app and reports its views and clicks. The layout is built
 * in code rather than from XML. onCreate sets up the shared image loader and reads six string
 * extras from the launching intent. It then builds the view tree through createLayout and its get*
 * helpers, which also assign the view fields, and binds text, icon and click handlers. Tapping the
 * icon or the ok image runs picClick, which opens the ad target, posts a "click" report and closes
 * the dialog; the cancel image only closes it.
 */
package com.games.gp.sdks.ad.channel.AdOperation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Random;

import org.json.JSONObject;

public class AdOperationActivity extends Activity {
	/**
	 * These views are created inside createLayout's helpers, so they stay null until
	 * setContentView(createLayout(...)) has run in onCreate.
	 */
	private ImageView iconView,okBtn,cancelBtn;
	private TextView textOne , textTwo;
	
	private ImageLoader mImageLoader = null;
	private DisplayImageOptions mOptions = null;
	
	/**
	 * Overwritten from intent extras in onCreate; getString returns null for an absent key, so
	 * these can end up null rather than "".
	 */
	private String dialogIcon = "";
	private String textOneData = "" , textTwoData = "";
	private String dialogPackageName = "";
	private String dialogUrl = "";
	private String dialogParams = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The global ImageLoader must be initialized before displayImage is called below;
		// setImageLoader runs on every onCreate.
		setImageLoader();
		mImageLoader = ImageLoader.getInstance();
		// The loading, empty-URI and failure placeholders are all the "iconad" drawable, found by
		// name in the host package. RGB_565 stores 2 bytes per pixel instead of 4.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(getResources().getDrawable(getMyResourceId(AdOperationActivity.this, "iconad", "drawable", "")))
				.showImageForEmptyUri(getResources().getDrawable(getMyResourceId(AdOperationActivity.this, "iconad", "drawable", "")))
				.showImageOnFail(getResources().getDrawable(getMyResourceId(AdOperationActivity.this, "iconad", "drawable", ""))).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();	
		// getExtras returns null when the intent has no extras, so this activity must be started
		// with the bundle that AdOperationUtil.getAdDialogShow builds.
		Bundle extras = getIntent().getExtras(); 
		dialogIcon = extras.getString("dialogIcon");
		textOneData = extras.getString("dialogTitle");
		textTwoData = extras.getString("dialogContent");
		dialogPackageName = extras.getString("dialogPackageName");
		dialogUrl = extras.getString("dialogUrl");
		dialogParams = extras.getString("dialogParams");
		// Must come before the next three lines, because createLayout is what assigns iconView,
		// textOne and textTwo.
		setContentView(createLayout(getApplication()));
		// A null or empty dialogIcon shows the showImageForEmptyUri drawable instead of loading.
		mImageLoader.displayImage(dialogIcon, iconView, mOptions);
		textOne.setText(textOneData);
		textTwo.setText(textTwoData);
		// The icon and the ok image share picClick, so a tap on either counts as a click.
		iconView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
		        picClick();
			}
		});
		
		okBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
		        picClick();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		        finish();	
			}
		});
		
		// Sent each time onCreate runs, so a re-created activity reports another view.
		setHttpData("view", dialogPackageName);
	}

	// The back key is consumed so the dialog can only be closed with its buttons.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Sizes everything from the shorter screen side. For example, on a 1080x1920 screen width is
	 * 1080 and the dialog is 864x648. The icon is 216 square, each button 324x162, the title text
	 * 54px and the content text 43px.
	 */
	private View createLayout(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        int h = wm.getDefaultDisplay().getHeight(); 
        int w = wm.getDefaultDisplay().getWidth();
        int width = 0;
        if(w > h){
        	width = h;
        }else{
        	width = w;
        }
        FrameLayout allLayout = new FrameLayout(context);
        LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(width*4/5, width*3/5);
        allParams.gravity = Gravity.CENTER;
        allLayout.setLayoutParams(allParams);
        allLayout.setBackgroundColor(Color.TRANSPARENT);
        // Added first so it is drawn beneath the content column, which has the same size and
        // centring in this FrameLayout.
        View bgDp = getBackGroundDp(context , width);
        allLayout.addView(bgDp);
        

        FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(width*4/5, width*3/5);
        LinearLayout vbgLayout = new LinearLayout(context);
        // The column's children split the height left after this top padding by weights 1.2, 0.5,
        // 0.5 and 1.0. With width 1080 that is 648 minus 21, or 627px. The icon area gets about
        // 235px, each text about 98px and the button row about 196px.
        vbgLayout.setPadding(0, width/50, 0, 0);
        vbgLayout.setLayoutParams(vParams);
        vbgLayout.setBackgroundColor(Color.TRANSPARENT);
        vbgLayout.setOrientation(LinearLayout.VERTICAL);
        vParams.gravity = Gravity.CENTER;
        vbgLayout.setGravity(Gravity.CENTER_HORIZONTAL);  
        
        View imageLayout = getIconLayout(context , width);
        View textDpOne = getTextOne(context , width);
        View textDpTwo = getTextTwo(context , width);
        View buttonDp = getButton(context , width);
        
        // The order of these calls sets the top-to-bottom order on screen.
        vbgLayout.addView(imageLayout);
        vbgLayout.addView(textDpOne);
        vbgLayout.addView(textDpTwo);
        vbgLayout.addView(buttonDp);
        
        allLayout.addView(vbgLayout);
        return allLayout;
    }
	
	
	
	// Picks one of the background drawables lt1..lt4 at random.
	private View getBackGroundDp(Context context, int width) {
		int backgroundIndex = new Random().nextInt(4);
		ImageView bgDp = new ImageView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width*4/5, width*3/5);
        params.gravity = Gravity.CENTER;
        bgDp.setLayoutParams(params);
        bgDp.setImageDrawable(getResources().getDrawable(getMyResourceId(AdOperationActivity.this, "lt" + (backgroundIndex + 1), "drawable", "")));
        bgDp.setAdjustViewBounds(true);
        // FIT_XY stretches the drawable to exactly 4/5 by 3/5 of width, ignoring its aspect ratio.
        bgDp.setScaleType(ScaleType.FIT_XY); 
        return bgDp;
	}

	/**
	 * A row filling the last weight share of the column, split into two equal halves. Each half
	 * centres its image at the bottom.
	 */
	private View getButton(Context context, int width) {
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 1.0f);
		LinearLayout rLayout = new LinearLayout(context);
		rLayout.setLayoutParams(lineParams);
		rLayout.setOrientation(LinearLayout.HORIZONTAL);
		rLayout.setGravity(Gravity.BOTTOM);

		
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout okLayout = new LinearLayout(context);
		okLayout.setLayoutParams(okParams);
		okLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		// Both buttons use this same params object, so they are always the same size, width*3/10
		// by width*3/20.
		LinearLayout.LayoutParams bupParams = new LinearLayout.LayoutParams(width*3/10, width*3/20);
		okBtn = new ImageView(context);
		okBtn.setLayoutParams(bupParams);
		okBtn.setImageDrawable(getResources().getDrawable(getMyResourceId(AdOperationActivity.this, "bt_ok", "drawable", "")));
		okBtn.setAdjustViewBounds(true);
		okBtn.setScaleType(ScaleType.FIT_XY);
		okLayout.addView(okBtn);
		

		LinearLayout.LayoutParams cLayoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout cancelLayout = new LinearLayout(context);
		cancelLayout.setLayoutParams(cLayoutParams);
		cancelLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		cancelBtn = new ImageView(context);
		cancelBtn.setImageDrawable(getResources().getDrawable(getMyResourceId(AdOperationActivity.this, "bt_no", "drawable", "")));
		cancelBtn.setLayoutParams(bupParams);
		cancelBtn.setAdjustViewBounds(true);
		cancelBtn.setScaleType(ScaleType.FIT_XY);
		cancelLayout.addView(cancelBtn);

		// Cancel is added first, so it sits on the left and ok on the right.
		rLayout.addView(cancelLayout);
		rLayout.addView(okLayout);
		return rLayout;
	}

	/**
	 * A 1/5-width square icon centred in the largest weighted area. The loaded image is drawn over
	 * the "iconad" background set here.
	 */
	private View getIconLayout(Context context, int width) {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 1.2f);
		LinearLayout imgLayout = new LinearLayout(context);
		imgLayout.setLayoutParams(params);
		imgLayout.setGravity(Gravity.CENTER);

		LinearLayout.LayoutParams zParams = new LinearLayout.LayoutParams(width/5, width/5);
		iconView = new ImageView(context);
		iconView.setLayoutParams(zParams);
		iconView.setBackgroundDrawable(getResources().getDrawable(getMyResourceId(AdOperationActivity.this, "iconad", "drawable", "")));
		imgLayout.addView(iconView);

		return imgLayout;
	}

	private View getTextOne(Context context, int width) {
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 0.5f);
		textOne =  new TextView(context);
		textOne.setPadding(width/25, 0 , width/25, 0);
		textOne.setLayoutParams(textParams);		
		textOne.setGravity(Gravity.CENTER);
		// The size is in raw pixels derived from the screen, so it does not follow the user's
		// font-scale setting.
		textOne.setTextSize(TypedValue.COMPLEX_UNIT_PX, width/20);
		textOne.setTextColor(Color.BLACK);
		textOne.getPaint().setFakeBoldText(true);
		 		
		return textOne;
	}

	private View getTextTwo(Context context, int width) {
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				0, 0.5f);
		textTwo =  new TextView(context);
		// The content text is smaller than the title (width/25 against width/20), has narrower
		// side padding and is not bold.
		textTwo.setPadding(width/30, 0 , width/30, 0);
		textTwo.setLayoutParams(textParams);		
		textTwo.setGravity(Gravity.CENTER);
		textTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, width/25);
		textTwo.setTextColor(Color.BLACK);
		 		
		return textTwo;
	}

	public void picClick() {
		// buttonClick catches its own exceptions, so the click report and finish still run when no
		// app can open the target.
		try {
			buttonClick(dialogPackageName , dialogParams,  dialogUrl, "");
			setHttpData("click", dialogPackageName);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	// Opens the given url, or the package's Play Store page when no url is set.
	private void buttonClick(String pkg, String params, String url, String flurryKey) {
		try {
			if (!TextUtils.isEmpty(url)) {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				startActivity(intent);
			} else {
				String mUrl = "";
				if (TextUtils.isEmpty(params)) {
					mUrl = "market://details?id=" + pkg;
				} else {
					mUrl = "market://details?id=" + pkg +"&"+ params;
				}
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mUrl));
				// Limits the intent to the Play Store app; if that app is absent, startActivity
				// throws and the catch below prints the error.
				intent.setPackage("com.android.vending");
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks a resource up by name in the running app's package, so no R class is referenced. It
	 * returns 0 when the name is not found, and getDrawable(0) then throws.
	 */
	private static int getMyResourceId(Context aContext, String name, String type, String string) {
		int result = 0;
		try {
			Resources resources = aContext.getApplicationContext().getResources();
			result = resources.getIdentifier(name, type, aContext.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	


	// Reports a view or a click of the ad to the stats endpoint in the background.
	private void setHttpData(final String action, final String packageName) {
		new Thread(new Runnable() {
			public void run() {
				try {
					int view = 0 , ok = 0;
					StringBuilder mParams = new StringBuilder();
					String mHead = AdOperationUtil.getInstance().getParams(AdOperationActivity.this);
			        // The two flags are exclusive. "click" sends view=0&ok=1; any other action
			        // sends view=1&ok=0, appended as "&package=com.x&view=1&ok=0".
			        if("click".equals(action)){
				       view = 0;
			           ok = 1;
			        }else{
				       view = 1;
			           ok = 0;  	
			        }
			        mParams.append(mHead + "&package="+ packageName  + "&view=" + view + "&ok=" + ok);
					String data = CryptDES.encode(mParams.toString());
					String result = NetworkUtil.post_request("http://stats.example/index.php/notify/stats_new", data, "","");
					// decodeValue returns "" when the reply can't be decoded, which makes the
					// JSONObject constructor throw into the catch below.
					result = CryptDES.decodeValue(result);
					JSONObject resultJSONObject = new JSONObject(result);
					resultJSONObject.getInt("status");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	private void setImageLoader() {
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
		// LIFO makes the most recently requested image load first; the lowered thread priority
		// keeps loading behind UI work.
		builder.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheSize(50 * 1024 * 1024) 
				.tasksProcessingOrder(QueueProcessingType.LIFO);
		// The cache directory sits under "imageloader/Cache"; when it is null the library's
		// default disk cache is kept.
		File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
		if (cacheDir != null) {
			builder.discCache(new UnlimitedDiskCache(cacheDir));
		}
		// After the first call the singleton is already configured, and the library ignores a
		// second init with a warning.
		ImageLoader.getInstance().init(builder.build());
	}
}
