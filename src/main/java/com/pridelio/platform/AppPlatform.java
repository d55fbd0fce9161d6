/*
 * Exposes the game's platform calls to Android: sharing a saved image, AdMob banner and
 * interstitial ads, Chartboost interstitials, opening links and the store page, and composing an
 * email. Every member is static, so all callers share one banner view and one interstitial held in
 * static fields. Ad methods post their work to the UI thread with runOnUiThread, while sharing
 * copies the file on a new background thread first. The first call to showAdMobBannerView or
 * showAdMobFullAd fixes the ad unit id used by every later call.
 */
package com.pridelio.platform;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("SdCardPath") public class AppPlatform {
	private static AppPlatform s_appPlatform  = null ;
	private static AdView adMobBannerView = null ;
    public static  String ChartBoostID = "";
    public static String ChartBoosSignature = "";
	/**
	 * Creates the instance on the first call and returns that same object afterwards; the other
	 * methods are static and do not need it.
	 */
	public static  AppPlatform getAppPlatform(){
		if (s_appPlatform == null) {
			s_appPlatform = new AppPlatform();
		}
		return s_appPlatform;
	}
	// Copies the named image from the app's files dir to external storage, then opens a share chooser.
	public static 	void  shareMsg(String activityTitle, String msgTitle, String msgText, String imgName) {
		new Thread(new Runnable() {

		@Override
		public void run()
		{

			// Starts from the first file in the files directory, so if no name equals imgName,
			// that first file is copied and shared under imgName's path.
			File share= AppActivity.getContext().getFilesDir().listFiles()[0];
			for(int i=0;i< AppActivity.getContext().getFilesDir().listFiles().length;i++)
			{
				File candidate= AppActivity.getContext().getFilesDir().listFiles()[i];
				if(candidate.getName().equals(imgName))
				{
					share = candidate;
					break;
				}
			}
			InputStream is = null;
			try {
				is = new FileInputStream(share);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}

			// The copy goes to the external storage root under the same name, and the share intent
			// points other apps at this copy through a file Uri.
			String path=	Environment.getExternalStorageDirectory().getPath()+"/"+imgName;
			System.out.println("==========图片地址~==========" + imgName);
			FileOutputStream os = null;
			try {
				os = new FileOutputStream(path);
			} catch (FileNotFoundException e) {
				// No copy can be written (external storage missing or not writable): release the
				// input and share nothing.
				e.printStackTrace();
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				return;
			}
			// Copies in 2 KB chunks; on a read or write error the loop stops, both streams are
			// still closed, and the partial file is shared.
			byte[] buffer = new byte[2 * 1024];
			int count;
			try {
				// read returns -1 at end of stream, so "> 0" stops the copy there.
				while((count = is.read(buffer)) > 0) {
                    os.write(buffer, 0, count);
                }
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			Uri uri = Uri.fromFile(new File(path));
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
			intent.putExtra(Intent.EXTRA_TEXT, msgText);
			intent.putExtra("Kdescription", msgText);
			// NEW_TASK lets startActivity succeed even when the context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppActivity.getContext().startActivity(Intent.createChooser(intent, activityTitle));
			System.out.println("==========我要分享了哦~==========");
		}
		}).start();
	}

  /**
   * Created once and reused, so ads always load under the first admobid passed in.
   */
  static InterstitialAd _interstitial;
  static void showAdMobFullAd(final String admobid) {
	  
      Activity ac = (Activity)Cocos2dxActivity.getContext();
      ac.runOnUiThread(new Runnable(){

		@Override
		public void run() {
			 if(_interstitial == null){
			        _interstitial = new InterstitialAd(Cocos2dxActivity.getContext());
			        _interstitial.setAdUnitId(admobid);
			 }

		      AdRequest adRequest = new AdRequest.Builder().build();
		      _interstitial.loadAd(adRequest);
		      
		    // Each call replaces the listener; onAdLoaded shows the ad as soon as it is ready, and
		    // load failures are ignored, so nothing is shown.
		    _interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
		          if (_interstitial.isLoaded()) {
		              _interstitial.show();
		          }
		        }

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}
		      });
		}});

    }

  /**
   * GONE hides the banner and frees its space; before the first showAdMobBannerView call the field
   * is null and nothing happens.
   */
  static void hiddenAdmobBannerView() {
	  
	  Activity activity = (Activity)Cocos2dxActivity.getContext();
	  activity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			if(adMobBannerView !=null)
			{
				adMobBannerView.setVisibility(View.GONE);
			}
		}
	});
  }
  	
  static void showAdMobBannerView(final String admobid,final int bannerType) {
 	  
	 final Activity activity = (Activity)Cocos2dxActivity.getContext();
     activity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			// The banner and its layout are created and attached only once; later calls just make
			// it visible and load a new request, and the first bannerType and admobid stay.
			if(adMobBannerView == null){
			    adMobBannerView = new AdView(activity);
			    adMobBannerView.setAdUnitId(admobid);
			    adMobBannerView.setAdSize(AdSize.BANNER);
			    RelativeLayout layout = new RelativeLayout(activity);
			    // Full width and content height, so the layout holding the banner takes only one
			    // banner-tall strip of the screen.
			    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			    activity.addContentView(layout, layoutParams);
			    
				// bannerType 0 pins the banner to the top; any other value pins it to the bottom.
				if(bannerType==0){
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				else{
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				}
			    layout.addView(adMobBannerView, layoutParams);
			}
			adMobBannerView.setVisibility(View.VISIBLE);
		    AdRequest adRequest = new AdRequest.Builder().build();
		    adMobBannerView.loadAd(adRequest);
		}});
    }
/**
 * A cached interstitial is shown and a new one is cached at once; otherwise this call only caches,
 * so an ad can appear on a later call.
 */
static void showWithChartBoostAD() {
   if (Chartboost.sharedChartboost().hasCachedInterstitial()) {
    	Chartboost.sharedChartboost().showInterstitial();
    	Chartboost.sharedChartboost().cacheInterstitial();
        } else {
        Chartboost.sharedChartboost().cacheInterstitial();
        }	
} 
/**
 * Opens the URL in whichever app handles ACTION_VIEW for it.
 */
static void more(String url) {
	
	Uri uri = Uri.parse(url);
	Intent it = new Intent(Intent.ACTION_VIEW, uri);
	 AppActivity.getContext().startActivity(it);
}
/**
 * Opens the store page of a fixed package id, not one read from the app.
 */
static void rate()
{
    Uri uri = Uri.parse("market://details?id=com.example.game");
    Intent it = new Intent(Intent.ACTION_VIEW, uri);
   AppActivity.getContext().startActivity(it);
	
}

/**
 * Only stores the two values in the public static fields; nothing in this class reads them.
 */
static void setChartBoost(String cId,String cSignature)
{
	ChartBoostID=cId;
	ChartBoosSignature=cSignature;
    
}

/**
 * The fixed recipient and the given subject and body fill the message; the chooser lets the user
 * pick the sending app.
 */
static void emailUs(String title,String text)
{
Intent intent = new Intent();  
intent.setAction(Intent.ACTION_SEND);  
intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "support@mail.example" });  
intent.putExtra(Intent.EXTRA_SUBJECT, title);  
intent.putExtra(Intent.EXTRA_TEXT, text);  
Cocos2dxActivity.getContext().startActivity(Intent.createChooser(intent, "Sending email..."));  

}

/**
 * Implemented in native code, which must be loaded before this is called.
 */
public static native void nativeConfig();
}
