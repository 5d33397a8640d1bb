/*
 * Drives the launch screen. A privacy consent dialog is gated by a stored flag, and a splash ad is
 * fetched into a container once permissions and the ad SDK are ready. The presenter is the ad's
 * listener. The launch Runnable runs when the ad is dismissed while the activity is in front, one
 * second after no ad is available, or when the five-second skip timer ends. The activity must
 * forward onPause, onResume and release so that canJump and the timer stay correct.
 */
package com.ixtaro.etcommon.activity.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.ixtaro.etcommon.BaseApplication;
import com.ixtaro.etcommon.R;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.model.ModelCallBack;
import com.ixtaro.lib.model.ModelException;
import com.ixtaro.lib.toolslib.SPUtil;
import com.ixtaro.lib.uilib.AbstractActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashPresenter implements SplashADListener {

	private final TextView tvSkipView;

	private final Runnable launch;

	private final AbstractActivity mContext;

	private final Handler mainHandler;

	private final int minSplashTimeWhenNoAD = 3000;

	private final long fetchSplashADTime = 0;

	private SplashAD splashAD = null;
	public boolean canJump = false;
	private final CountDownTimer timer;
	private boolean timeShow = true;


	/**
	 * True only when the stored value is the string "true". The default "false" covers a first
	 * launch with nothing saved.
	 */
	public static boolean isAgreePolicy(Context context) {
		return SPUtil.getData(context,"Privacy_Policy","agree","false").equals("true");
	}

	public boolean isAgreePolicy()
	{
		return isAgreePolicy(mContext);
	}

	public SplashPresenter(AbstractActivity mContext, Handler mainHandler, TextView tvSkipView, Runnable launch) {
		this.mContext = mContext;
		this.mainHandler = mainHandler;
		this.tvSkipView = tvSkipView;
		this.launch = launch;

		// Counts five seconds in one-second ticks and shows the remaining whole seconds on the
		// skip view. When it ends, launch runs whatever state the ad is in.
		timer = new CountDownTimer(5000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				tvSkipView.setText(String.format( "跳过%s", millisUntilFinished / 1000));
			}

			@Override
			public void onFinish() {
				launch.run();
			}
		};

	}

	/**
	 * Calls back at once when consent is already stored. Otherwise it shows the consent dialog,
	 * whose buttons end in onResponse on agreeing or onFail after refusing twice.
	 */
	public void agreePolicy(String url, String serverUrl, ModelCallBack<Void> callBack) {
		if (isAgreePolicy(mContext)) {
			callBack.onResponse(null);
			return;
		}
		mContext.dialog(R.layout.dialog_main_1, false, new AbstractActivity.OnShowViewListener() {
			@Override
			public void onShow(DialogInterface dialog, View view) {
				((TextView)view.findViewById(R.id.tv1)).setText("温馨提示");
				TextView textView = view.findViewById(R.id.tvContent);
				textView.setTextColor(Color.parseColor("#333333"));
				textView.setTextSize(13);
				textView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				SpannableString spannableString = new SpannableString("用户您好，感谢您对示例公司的信任！我们依据最新的监管要求，更新了" +
						"《服务协议》" + "《隐私权政策》" + "，特向您说明如下：\n" +
						"1，为向您提供手机蓝牙开门，门禁卡开门、刷脸开门等功能，我们会收集、使用必要的信息；\n" +
						"2，基于您的明示授权，我们会获取您的手机号，照片，身份证拍照，手机标识信息等，您有权拒绝或取消授权；\n" +
						"3，我们会使用业界先进的措施加密您的信息，以保护您的信息安全；\n" +
						"4，未经您同意，我们不会从第三方处获取、共享或向其提供您的信息.");
				// character ranges of the two agreement titles in the text above
				spannableString.setSpan(new URLSpan(serverUrl),32,38,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),32,38,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				spannableString.setSpan(new URLSpan(url),38,45,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),38,45,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				// A NullPointerException while setting the text is only logged, so the buttons
				// below still get wired.
				try {
					textView.setText(spannableString);
					textView.setMaxHeight(ScreenUtils.getScreenHeight()/2);
					textView.setMovementMethod(LinkMovementMethod.getInstance());
				}catch (NullPointerException e)
				{
					e.printStackTrace();
				}
				TextView tvCancel = view.findViewById(R.id.btnCancel);
				TextView tvOk = view.findViewById(R.id.btnOk);
				tvCancel.setText("不同意");
				tvOk.setText("同意");
				tvCancel.setOnClickListener(view3 -> {
					dialog.dismiss();
					// Second dialog after a refusal. Refusing again fails the callback. Viewing
					// the agreement calls agreePolicy again, which reopens the first dialog
					// because nothing was saved.
					mContext.dialog(R.layout.dialog_main_1, false, new AbstractActivity.OnShowViewListener() {
						@Override
						public void onShow(DialogInterface dialog, View view) {
							TextView textView = view.findViewById(R.id.tv1);
							textView.setText("您需要同意本隐私权政策\n才能正常使用示例App提供的功能");
							textView.setTextSize(17);
							textView = view.findViewById(R.id.tvContent);
							textView.setText("若您不同意隐私权政策，很遗憾我们将无法为您提供服务");
							textView.setTextSize(14);
							textView.setTextColor(Color.parseColor("#666666"));
							TextView tvCancel = view.findViewById(R.id.btnCancel);
							TextView tvOk = view.findViewById(R.id.btnOk);
							tvCancel.setText("仍不同意");
							tvCancel.setOnClickListener(view2 -> {
								dialog.dismiss();
								callBack.onFail(new ModelException("用户拒绝同意隐私策略"));
							});
							tvOk.setText("查看协议");
							tvOk.setOnClickListener(view1 -> {
								dialog.dismiss();
								agreePolicy(url, serverUrl, callBack);
							});
						}
					});
				});
				tvOk.setOnClickListener(view1 -> {
					dialog.dismiss();
					// Saved before initSdk and the callback, so any later isAgreePolicy check
					// already sees consent.
					SPUtil.saveData(mContext,"Privacy_Policy","agree","true");
					Log.i("SplashPresenter", "同意隐私策略");
					BaseApplication.getContext().initSdk();

					callBack.onResponse(null);
				});
			}
		});

	}

	/**
	 * onResponse here only means the fetch has begun. Ad results arrive later through the listener
	 * methods below.
	 */
	public void startSplashAdvert(String posId,ViewGroup container,ModelCallBack<Void> callBack) {
		if (!BaseApplication.isSdkInit.get()) {
			callBack.onFail(new ModelException("广告sdk未初始化"));
			return;
		}

		if (checkPermissions().first) {
			fetchSplashAD(mContext, container, posId,this);
			callBack.onResponse(null);
		} else {
			callBack.onFail(new ModelException("缺少权限"));
		}

	}
	/**
	 * Before Android 6, permissions are granted at install, so it reports true with no array. From
	 * 6 on, the array lists only the missing ones among the four, ready for a permission request.
	 * Example: with only storage denied, it returns false and the two storage permissions.
	 */
	public Pair<Boolean,String[]> checkPermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> lackedPermission = new ArrayList<>();
			if (!(mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
			}

			if (!(mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}

			if (!(mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}

			if (!(mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
				lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			if (lackedPermission.size() == 0) {
				return new Pair<>(true,null);
			} else {
				String[] requestPermissions = new String[lackedPermission.size()];
				lackedPermission.toArray(requestPermissions);
				return new Pair<>(false,requestPermissions);
			}
		}else{
			return new Pair<>(true,null);
		}

	}
	private void fetchSplashAD(Activity activity, ViewGroup adContainer, String posId,
							   SplashADListener listener)
	{
		// The null check allows only one fetch per presenter, and timeShow keeps the skip timer
		// from starting twice.
		if(splashAD ==null) {
			splashAD = new SplashAD(activity, posId, listener, 0);
			splashAD.fetchAndShowIn(adContainer);
			if (timeShow) {
				timer.start();
				timeShow = false;
			}
		}

	}

	/**
	 * canJump is a two-step gate: the first call only arms it, and the second runs launch. If
	 * onPause has cleared it, a dismissal in the background just arms it and onResume then
	 * finishes the launch. If the activity is in front, onResume has already armed it, so a
	 * dismissal launches at once.
	 */
	private void next() {
		LogUtil.e(" next.canJump=" + canJump);
		if (canJump) {
			launch.run();
		} else {
			canJump = true;
		}
	}
	public void onPause() {
		canJump = false;
	}

	public void onResume() {
		if (canJump) {
			next();
		}
		canJump = true;
		LogUtil.e(" resume.canJump=" + canJump);
	}

	/**
	 * Stops the skip timer so its onFinish cannot run launch after the screen is gone.
	 */
	public void release() {
		timer.cancel();
	}

	@Override
	public void onADDismissed() {
		LogUtil.i("SplashADDismissed");
		next();
	}

	@Override
	public void onNoAD(AdError adError)  {
		LogUtil.i(String.format(Locale.CHINA, "onNoAD, eCode=%d, errorMsg=%s", adError.getErrorCode(),adError.getErrorMsg()));
		// With no ad to wait for, launch runs after a one-second delay on the supplied handler.
		mainHandler.postDelayed(launch,1000L);

	}

	@Override
	public void onADPresent() {
		LogUtil.i("onADPresent");
	}

	@Override
	public void onADTick(long millisUntilFinished) {
		LogUtil.i("onADTick " + millisUntilFinished + "ms");
	}

	@Override
	public void onADClicked() {
		LogUtil.i("onADClicked ");
	}

	@Override
	public void onADExposure() {
		LogUtil.i("onADExposure");
	}

	@Override
	public void onADLoaded(long expireTimestamp) {
		// splashAD is assigned before fetchAndShowIn, so it is already set when this callback
		// reads it.
		LogUtil.i(String.format("onADLoaded expireTimestamp: %s, eCPMLevel = %s", expireTimestamp,splashAD.getECPMLevel()));
	}

}
