/*
 * Static helpers for Android screens, with no shared state between them. They check network
 * availability and convert between dp, px and sp using the system display metrics. They read
 * values from saved instance state or intent extras, with the saved state taking precedence. They
 * shape bitmaps (circle, rounded corners, vertical gradient), using SRC_IN compositing to clip an
 * image to a drawn shape. They also measure screen parts, query installed packages, launch dial,
 * SMS and share choosers, and rewrite HTML link spans into clickable spans produced by a
 * URLSpanFactoryI.
 */
package com.just.basicframework.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.just.basicframework.event.URLSpanFactoryI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AndroidUtil{
	/**
	 * 检查网络是否可用
	 */
	public static boolean IsNetAvailable(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, and that case
		// reports false.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isAvailable());
	}

	public static byte[] bitmap2Bytes(Bitmap bm, Bitmap.CompressFormat format){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 asks for maximum quality; PNG, being lossless, ignores the quality value.
		bm.compress(format, 100, baos);
		byte[] bytes = baos.toByteArray();
		try{
			baos.close();
		}catch(IOException e){
			e.printStackTrace();
		}
		return bytes;
	}

	public static boolean checkNetWork(Context context){
		boolean isnetConnect = IsNetAvailable(context);
		if(!isnetConnect){
			Toast.makeText(context, "没有网络连接，请先打开您的网络", Toast.LENGTH_SHORT).show();
		}
		return isnetConnect;
	}

	public static void dialout(Context context, String phoneNumber){
		String telStr = String.format("tel:%s", phoneNumber);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(telStr));
		// The number is inserted unescaped into the tel: URI, and the chooser gets an empty title.
		context.startActivity(Intent.createChooser(intent, ""));
	}

	/**
	 * 根据屏幕密度将dp转换成px
	 */
	public static int dip2px(float dpValue){
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values. For example, 10dp at density 2.0
		// gives 20.5, which truncates to 20; 10.3dp gives 21.1, which becomes 21.
		return (int)(dpValue * scale + 0.5f);
	}

	public static boolean getBoolean(Bundle savedInstanceState, Intent getIntent, String key, boolean defVal){
		// getIntent must be non-null. If it has no extras, getExtras() is null and defVal is
		// returned.
		return getBoolean(savedInstanceState, getIntent.getExtras(), key, defVal);
	}

	public static boolean getBoolean(Bundle savedInstanceState, Bundle getExtras,
		String key, boolean defVal){
		// The saved state wins over the extras whenever it is non-null, even if it lacks the key.
		// A missing key then yields defVal, as it does for a non-null extras without the key.
		return savedInstanceState == null ? (getExtras == null ? defVal : getExtras.getBoolean(key, defVal))
			: savedInstanceState.getBoolean(key, defVal);
	}

	public static Bitmap getCircleBitmap(Bitmap b){
		int w = b.getWidth();
		int h = b.getHeight();
		// The side of the circle is the shorter edge; a 200x100 bitmap gives 100.
		int rectWidth = w > h ? h : w;
		// The output keeps the full w by h size. The circle sits in the top-left square and
		// everything outside it stays transparent.
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(output);
		Paint p = new Paint();
		p.setAntiAlias(true);
		RectF r = new RectF(0.0f, 0.0f, rectWidth, rectWidth);
        // A corner radius of half the side turns the square into a circle. Integer division means
        // a side of 101 uses radius 50.
        c.drawRoundRect(r, rectWidth / 2, rectWidth / 2, p);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect scales the whole bitmap into the square r, so non-square images are
		// squeezed. SRC_IN keeps only the pixels that fall inside the circle.
		c.drawBitmap(b, null, r, p);
		return output;
	}

	public static String getEmailDomainName(String emailAdrs, HashMap map){
		StringBuilder url = new StringBuilder();
		if(!TextUtils.isEmpty(emailAdrs) && VTypes.isEmail(emailAdrs)){
			String[] adrs = emailAdrs.split("@");
			if(adrs == null || adrs.length <= 0){
                return url.toString();
            }
			url.append("http://mail.").append(adrs[1]);
			if(map == null || map.size() <= 0){
                return url.toString();
            }
			String mapped = (String)map.get(adrs[1]);
			return TextUtils.isEmpty(mapped) ? url.toString() : mapped;
		}
		return url.toString();
	}

	public static float getFloat(Bundle savedInstanceState, Intent getIntent, String key){
		return getFloat(savedInstanceState, getIntent.getExtras(), key, 0.0f);
	}

	public static float getFloat(Bundle savedInstanceState, Intent getIntent, String key,
		float defVal){
		return getFloat(savedInstanceState, getIntent.getExtras(), key, defVal);
	}

	public static float getFloat(Bundle savedInstanceState, Bundle getExtras, String key){
		return getFloat(savedInstanceState, getExtras, key, 0.0f);
	}

	public static float getFloat(Bundle savedInstanceState, Bundle getExtras, String key,
		float defVal){
		// Same precedence rule as getBoolean: a non-null saved state is read even when it lacks
		// the key.
		return savedInstanceState == null ? (getExtras == null ? defVal : getExtras.getFloat(key, defVal))
			: savedInstanceState.getFloat(key, defVal);
	}

	public static int getInt(Bundle savedInstanceState, Intent getIntent, String key){
		return getInt(savedInstanceState, getIntent.getExtras(), key, 0);
	}

	public static int getInt(Bundle savedInstanceState, Intent getIntent, String key,
		int defVal){
		return getInt(savedInstanceState, getIntent.getExtras(), key, defVal);
	}

	public static int getInt(Bundle savedInstanceState, Bundle getExtras, String key){
		return getInt(savedInstanceState, getExtras, key, 0);
	}

	public static int getInt(Bundle savedInstanceState, Bundle getExtras, String key, int defVal){
		// Follows the same precedence rule; the three- and four-argument forms default to 0.
		return savedInstanceState == null ? (getExtras == null ? defVal : getExtras.getInt(key, defVal))
			: savedInstanceState.getInt(key, defVal);
	}

	/**
	 * 获得竖直方向的渐变色bitmap
	 */
	public static Bitmap getLinearGradientBitmap(int[] colors, float[] positions, int w, int h){
		/*@formatter:off*/
		/*
		 * 
		 * x0：Shader指定的"颜色轴"线段的起点X坐标
		 * y0：Shader指定的"颜色轴"线段的起点Y坐标
		 * 
		 * x1：Shader指定的"颜色轴"线段的终点X坐标
		 * y1：Shader指定的"颜色轴"线段的终点Y坐标
		 * 
		 * colors：沿着"颜色轴"的颜色的数组
		 * 
		 * positions：与colors数组配合使用的浮点数数组，范围是[0, 1]，
		 * 用来指定颜色在"颜色轴"上分布情况
		 * 
		 * tile：平铺模式，含有以下几个枚举值
		   
		   CLAMP:拉伸，会在两种颜色间进行渐变拉伸。
           MIRROR:镜像，会在两种颜色间进行镜像重复渐变。
           REPEAT:重复，会根据positon进行颜色重复渐变。
		 */
		/*@formatter:on*/
		Shader mShader = new LinearGradient(0, 0, 0, 1.0f * h, colors, positions, Shader.TileMode.REPEAT);
		// The gradient axis runs from y=0 to y=h, so color changes only vertically. A null
		// positions array spreads the colors evenly; otherwise its length must match colors.
		Bitmap mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setShader(mShader);
		// Fills the whole bitmap with the gradient shader.
		canvas.drawRect(0, 0, w, h, p);
		return mBitmap;
	}

	public static NetworkInfo getNetInfo(Context context){
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// 检查网络是否可用
		return (netInfo == null || !netInfo.isAvailable()) ? null : netInfo;
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels){
        /*@formatter:off*/
        /*
		Bitmap.Config
		例如ALPHA_8代表8位Alpha位图，也就是A=8,一个像素点占8bit(1字节)
		例如RGB_565代表16位RGB位图，也就是R=5,G=6,B=5,一个像素点占5+6+5=16bit(2字节)
        
        　　ALPHA_8： 每个像素占用1byte内存
        　　ARGB_4444: 每个像素占用2byte内存
        　　ARGB_8888: 每个像素占用4byte内存
        　　RGB_565： 每个像素占用2byte内存 
        */
        /*@formatter:on*/
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint p = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rect_f = new RectF(rect);
		final float roundPx = pixels;
		p.setAntiAlias(true);
		// Clears the new bitmap to fully transparent so that only the rounded shape has alpha.
		canvas.drawARGB(0, 0, 0, 0);
		// Only this opaque alpha matters; SRC_IN below takes the image pixels wherever this shape
		// was painted.
		p.setColor(0xff424242);
		canvas.drawRoundRect(rect_f, roundPx, roundPx, p);
		/*@formatter:off*/
        /*
         * SRC:显示上层绘制图片
		 * DST:显示下层绘制图片
		 * SRC_IN:显示上下层图片重叠部分的上层图片
		 * DST_IN:显示上下层图片重叠部分的下层图片
         */
        /*@formatter:on*/
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Source and destination rects are the same, so the image is copied without scaling and
		// clipped to the rounded shape. A radius of 0 keeps square corners.
		canvas.drawBitmap(bitmap, rect, rect, p);
		return output;
	}

	public static int[] getScreen(Context context){
		final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		// The result is {width, height} in pixels, taken from the default display of the
		// WindowManager.
		int[] screen = {dm.widthPixels, dm.heightPixels};
		return screen;

	}

	/**
	 * 获取屏幕高度
	 */
	public static int getScreenHeight(Context context){
		// Returns -1 as a marker for a null context rather than throwing.
		return context == null ? -1 : context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 */
	public static int getScreenWidth(Context context){
		return context == null ? -1 : context.getResources().getDisplayMetrics().widthPixels;
	}

	public static Serializable getSerializable(Bundle savedInstanceState, Intent getIntent, String key){
		return getSerializable(savedInstanceState, getIntent.getExtras(), key);
	}

	public static Serializable getSerializable(Bundle savedInstanceState, Bundle getExtras,
		String key){
		// Object reads have no default parameter; a missing source or key yields null.
		return savedInstanceState == null ? (getExtras == null ? null : getExtras.getSerializable(key))
			: savedInstanceState.getSerializable(key);
	}

	public static int getStatusBarHeight(Activity activity){
		if(activity == null){
            return 0;
        }
		Rect localRect = new Rect();
		Window w = activity.getWindow();
		// The top of the window's visible frame is taken as the status bar height.
		w.getDecorView().getWindowVisibleDisplayFrame(localRect);
		return localRect.top;
	}

	public static String getString(Bundle savedInstanceState, Intent getIntent, String key){
		return getString(savedInstanceState, getIntent.getExtras(), key);
	}

	public static String getString(Bundle savedInstanceState, Bundle getExtras, String key){
		return savedInstanceState == null ? (getExtras == null ? null : getExtras.getString(key))
			: savedInstanceState.getString(key);
	}

	public static String[] getStringArray(Bundle savedInstanceState, Intent getIntent, String key){
		return getStringArray(savedInstanceState, getIntent.getExtras(), key);
	}

	public static String[] getStringArray(Bundle savedInstanceState, Bundle getExtras, String key){
		return savedInstanceState == null ? (getExtras == null ? null : getExtras.getStringArray(key))
			: savedInstanceState.getStringArray(key);
	}

	public static ArrayList getStringArrayList(Bundle savedInstanceState, Intent getIntent,
		String key){
		return getStringArrayList(savedInstanceState, getIntent.getExtras(), key);
	}

	public static ArrayList getStringArrayList(Bundle savedInstanceState, Bundle getExtras,
		String key){
		return savedInstanceState == null ? (getExtras == null ? null : getExtras.getStringArrayList(key))
			: savedInstanceState.getStringArrayList(key);
	}

	/**
	 * 测量文字在指定字号下的绘制宽度
	 */
	public static float getTextWidth(String text, float textSize){
		Paint pFont = new Paint(Paint.ANTI_ALIAS_FLAG);
		pFont.setTextSize(textSize);
		pFont.setColor(Color.BLACK);
		float width = pFont.measureText(text);
		return width;
	}

	public static int getTitleBarHeight(Activity activity){
		if(activity == null){
            return 0;
        }
		Rect localRect = new Rect();
		Window w = activity.getWindow();
		View contentView = w.findViewById(Window.ID_ANDROID_CONTENT);
		View decorView = w.getDecorView();
		decorView.getWindowVisibleDisplayFrame(localRect);
		// Before layout the content view height is 0, and the result is then the whole visible
		// height.
		int contentHeight = contentView.getHeight();
		// The title bar height is whatever part of the visible frame the content view does not
		// fill.
		return localRect.height() - contentHeight;
	}

	/**
	 * 获取当前程序的版本号
	 */
	public static int getVersionCode(Context context){
		// Falls back to 0, and getVersionName to "", when the app's own package cannot be found.
		int versionCode = 0;
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		try{
			info = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取当前程序的版本名称
	 */
	public static String getVersionName(Context context){
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo info;
		try{
			info = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 计算控件的高度
	 */
	public static int getViewHeight(View v){
		int height = 0;
		if(v != null){
			// An UNSPECIFIED spec lets the view report its natural size, not its laid-out size.
			// The call also replaces the view's current measured dimensions.
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height = v.getMeasuredHeight();
		}
		return height;
	}

	/**
	 * 计算控件的宽度
	 */
	public static int getViewWidth(View v){
		int width = 0;
		if(v != null){
			v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			width = v.getMeasuredWidth();
		}
		return width;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity, final View v){
		if(v != null){
			// activity must be non-null here; only v is checked.
			final InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null){
				if(imm.isActive(v)){
					// The token comes from v, which is active, so no focused view is needed.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
	}

	/**
	 * 如果手机中安装了packageName对应的程序，返回true
	 */
	public static boolean isInstalled(Context context, String packageName){
		if(context == null || TextUtils.isEmpty(packageName)){
            return false;
        }
		PackageManager pm = context.getPackageManager();
        /*@formatter:off*/
        /*
		GET_ACTIVITIES：检索此包中Activity的相关信息
		GET_CONFIGURATIONS：检索此包中的配置信息
		GET_GIDS：检索此包中存在的GId（用户组）
		GET_INSTRUMENTATION：检索此包中Instrumentation信息
		GET_INTENT_FILTERS：检索此包中的包中的Intent信息
		GET_META_DATA：检索此包中的包中的Meta信息
		GET_PERMISSIONS：检索此包中的包中的Permission信息
		GET_PROVIDERS：检索此包中的ContactProvider的相关信息
		GET_RECEIVERS：检索此包中的Receiver信息
		GET_RESOLVED_FILTER：检索此包中过滤器的相关信息
		GET_SERVICES：检索此包中的Service信息
		GET_SHARED_LIBRARY_FILES：检索此包中的lib库信息
		GET_SIGNATURES：检索此包中的Signature信息
		GET_URI_PERMISSION_PATTERNS：检索此包中的Uri信息
		GET_UNINSTALLED_PACKAGES：检索此包中已被卸载的应用信息但是相关目录未清理的信息
         */
        /*@formatter:on*/
		List<PackageInfo> mList = pm.getInstalledPackages(0);
		int size = mList.size();
		for(int i = 0; i < size; i++){
			String pkgName = mList.get(i).packageName;
			if(!TextUtils.isEmpty(pkgName)){
				if(pkgName.equalsIgnoreCase(packageName)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 根据屏幕密度将px转换成dp
	 */
	public static int px2dip(float pxValue){
		// Math.round rounds half up; 45px at density 2.0 gives 22.5, which rounds to 23.
		return Math.round(pxValue / Resources.getSystem().getDisplayMetrics().density);
	}

	public static float px2sp(float pxValue){
		// No rounding is applied, so the result is a fractional sp value.
		return pxValue / Resources.getSystem().getDisplayMetrics().scaledDensity;
	}

	/**
	 * 文字行数超过指定行数时左对齐，否则右对齐
	 */
	public static void r2l(final TextView tv){
		r2l(tv, 1);
	}

	public static void r2l(final TextView tv, final int limitLines){
		// Posting defers the check until queued layout has run, so getLineCount reflects the
		// rendered text. Before layout it returns 0, which would select RIGHT.
		tv.post(new Runnable(){
			@Override
			public void run(){
				// With limitLines 1, text that wraps to two lines is left-aligned; single-line
				// text is right-aligned.
				if(tv.getLineCount() > limitLines){
					tv.setGravity(Gravity.LEFT);
				}else{
					tv.setGravity(Gravity.RIGHT);
				}
			}
		});
	}

	public static void sendSMS(Context context, String text, String title){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The sms_body extra and this MIME type target messaging apps; title is used as the
		// chooser heading.
		intent.putExtra("sms_body", text);
		intent.setType("vnd.android-dir/mms-sms");
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 设置基本的html标签，可以是文本颜色.如<font color=red>my text</font>,可以设置<a/>的点击事件
	 */
	public static void setHtmlString(final TextView tv, String htmlData, URLSpanFactoryI factory){
		// LinkMovementMethod is set so the spans added later respond to taps.
		tv.setText(Html.fromHtml(htmlData));
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = tv.getText();
		// The rewrite happens only when the TextView stores its text as a Spannable; otherwise the
		// HTML is shown with its default link handling.
		if(text instanceof Spannable){
			int end = text.length();
			Spannable sp = (Spannable)tv.getText();

			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			ForegroundColorSpan[] fcs = sp.getSpans(0, end, ForegroundColorSpan.class);

			/*@formatter:off*/
            /*
            　　public SpannableStringBuilder (CharSequence text) 
			　　创建一个具有给定字符序列的SpannableStringBuilder，当把SpannableString设置为TextView的文本时，TextView就可以使用SpannableString样式了。
               (注:因为SpannableStringBuilder实现了CharSequence接口)
			
			public SpannableStringBuilder()
			创建空的SpannableStringBuilder文本和零长度。
               */
            /*@formatter:on*/
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// After clearing, only link and color spans are put back, so bold or other styling
			// from the HTML is dropped.
			style.clearSpans();// should clear old spans
			// 遍历，把原有的URLSpan换成自己的clickspan
			for(URLSpan url : urls){
				// Positions are read from sp, the original text, because style has lost its spans.
				// The factory's object covers the same range the URL did.
				Object myURLSpan = factory.onClickSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			// 遍历，把之前的fc还原
			for(ForegroundColorSpan fc : fcs){
				style.setSpan(fc, sp.getSpanStart(fc), sp.getSpanEnd(fc),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			tv.setText(style);
			// A transparent highlight hides the default tint on tapped links.
			tv.setHighlightColor(tv.getResources().getColor(android.R.color.transparent));
		}
	}

	/**
	 * Works like setHtmlString, but ranges that carried a TypefaceSpan are made bold and sized to
	 * 20sp instead. The TypefaceSpan itself is not restored.
	 */
	public static void setHtmlString2(final TextView tv, String htmlData, URLSpanFactoryI factory){
		tv.setText(Html.fromHtml(htmlData));
		tv.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence text = tv.getText();
		if(text instanceof Spannable){
			int end = text.length();
			Spannable sp = (Spannable)tv.getText();

			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			ForegroundColorSpan[] fcs = sp.getSpans(0, end, ForegroundColorSpan.class);
			TypefaceSpan[] tfs = sp.getSpans(0, end, TypefaceSpan.class);

			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			// 遍历，把原有的URLSpan换成自己的clickspan
			for(URLSpan url : urls){
				Object myURLSpan = factory.onClickSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			// 遍历，把之前的fc还原
			for(ForegroundColorSpan fc : fcs){
				style.setSpan(fc, sp.getSpanStart(fc), sp.getSpanEnd(fc),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			// 字体标记的文字改为加粗并放大
			for(TypefaceSpan fc : tfs){

				style.setSpan(new StyleSpan(Typeface.BOLD), sp.getSpanStart(fc),
					sp.getSpanEnd(fc), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(
					new AbsoluteSizeSpan(sp2px(tv.getContext(), 20)),
					sp.getSpanStart(fc), sp.getSpanEnd(fc),
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			tv.setText(style);
			tv.setHighlightColor(tv.getResources().getColor(android.R.color.transparent));

		}
	}

	public static int sp2px(Context context, float spValue){
		// The context argument is unused; system metrics are applied. For example, 20sp at a
		// scaled density of 3.0 gives 60px.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
			Resources.getSystem().getDisplayMetrics()));
	}

	public static void share(Context context, String subject, String text, String title){
		Intent intent = new Intent(Intent.ACTION_SEND); // 启动分享发送的属性
		intent.setType("text/plain"); // 分享发送的数据类型
		intent.putExtra(Intent.EXTRA_SUBJECT, subject); // 分享的主题
		intent.putExtra(Intent.EXTRA_TEXT, text); // 分享的内容
		// title heads the chooser; the subject and text travel as standard extras.
		context.startActivity(Intent.createChooser(intent, title)); // 目标应用选择对话框的标题
	}
	
	@SuppressLint("DefaultLocale")
	public static void share(Context context, String subject, String text, String title, ArrayList imageList){
		// 查询可接收图片分享的应用
		Intent share = null;
		PackageManager pm = context.getPackageManager();
		share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
		if(!resInfo.isEmpty()){
			List<Intent> targetShareIntents = new ArrayList<Intent>();
			for(ResolveInfo info : resInfo){
				 Intent targetShare = new Intent(Intent.ACTION_SEND);
				 targetShare.setType("image/*");
				 ActivityInfo activityInfo = info.activityInfo;
				 System.out.println(activityInfo.packageName+":"
							+ activityInfo.name);
				// Targets whose package or class name contains "bluetooth" in any case are
				// skipped.
				if(!(activityInfo.packageName.toLowerCase().contains("bluetooth")
						|| activityInfo.name.toLowerCase().contains("bluetooth"))){
					targetShare.putExtra(Intent.EXTRA_SUBJECT, subject);
					targetShare.putExtra(Intent.EXTRA_TEXT, text);
					if(imageList!=null){
						// One element is sent as a single EXTRA_STREAM. Any other count, including
						// an empty list, is sent as a list. Elements must be Parcelable, for
						// example Uri.
						if(imageList.size()==1){
							targetShare.putExtra(Intent.EXTRA_STREAM, (Parcelable)imageList.get(0));
						}else{
							targetShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
						}
					}
					// Pins the intent to this one app, so the chooser shows each app directly.
					targetShare.setPackage(activityInfo.packageName);
					targetShareIntents.add(targetShare);
				}   
			}
			// Nothing is shown if every resolved target was filtered out. The first target
			// becomes the main intent and the rest become initial intents.
			if (targetShareIntents.isEmpty()) return;
			Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "分享");
			if (chooserIntent == null) return;
			// The remaining targets are added as initial intents so they appear next to the main
			// one in the same chooser.
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[targetShareIntents.size()]));// 将其他应用添加到intent中
			try{
				context.startActivity(chooserIntent);
			}catch(ActivityNotFoundException ex){
				// A missing share target is reported with a toast instead of an exception.
				Toast.makeText(context, "Can't find share component to share", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
