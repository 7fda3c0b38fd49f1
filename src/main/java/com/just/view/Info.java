/*
 * Answers questions about the installed app behind the given Context through its PackageManager:
 * icon, label, package name, requested permissions, first signature, version name, first declared
 * activity and application info. Two further methods take any package name, find its first
 * launcher activity and build an Intent to start it. Each lookup catches its own exceptions and
 * returns null instead, so every result must be null-checked; the message strings built in the
 * catch blocks are neither logged nor returned.
 */
package com.just.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.Iterator;

public class Info {
	private static final String TAG = "Info";
	private PackageManager pm;
	private Context context;

	public Info(Context context) {
		this.pm = context.getPackageManager();
		this.context = context;
	}

	public Drawable getAppIcon() {
		Drawable icon = null;
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					context.getPackageName(), 0);
			icon = applicationInfo.loadIcon(pm);
		} catch (Exception e) {
			String info = "获取应用图标失败：" + e.getMessage();
		}
		return icon;
	}

	public String getAppName() {
		String appName = null;
		try {
			ApplicationInfo applicationInfo = pm.getApplicationInfo(
					context.getPackageName(), 0);
			appName = applicationInfo.loadLabel(pm).toString();
		} catch (Exception e) {
			String info = "获取程序的名字 失败：" + e.getMessage();
		}
		return appName;
	}

	public String getAppPackageName() {
		String packageName = null;
		try {
			packageName = pm.getPackageInfo(context.getPackageName(), 0).packageName;
		} catch (Exception e) {
			String info = "error:" + e.getMessage();
			e.printStackTrace();
		}
		return packageName;
	}

	public String[] getAppPremission() {
		// requestedPermissions is itself null when the manifest asks for none, so null here can
		// mean either no permissions or a failed lookup.
		String[] premission = null;
		try {
			premission = pm
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_PERMISSIONS).requestedPermissions;
		} catch (Exception e) {
			String info = "获取程序的权限失败：" + e.getMessage();
		}
		return premission;
	}

	public String getAppSignature() {
		String signature = null;
		try {
			// Only the first signature is converted; an empty or missing array throws inside the
			// try and yields null.
			signature = pm
					.getPackageInfo(context.getPackageName(),
							PackageManager.GET_SIGNATURES).signatures[0]
					.toCharsString();
		} catch (Exception e) {
			String info = "获取程序的签名失败：" + e.getMessage();
		}
		return signature;
	}

	public String getAppVersion() {
		String appVersion = null;
		try {
			appVersion = pm.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			String info = "获取程序版本号失败：" + e.getMessage();
		}
		return appVersion;
	}

	public String getMainActivityName() {
		String mainActivityName = null;
		try {
			// activities[0] is simply the first declared activity, which need not be the launcher
			// one; with no activities the array is null and the result is null.
			mainActivityName = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES).activities[0].name;
		} catch (Exception e) {
			String info = "error:" + e.getMessage();
		}
		return mainActivityName;
	}

	/**
	 * Resolves the first launcher activity of packageName, then loads that class by name through
	 * this app's class loader, so it succeeds only for classes visible here; otherwise
	 * Class.forName throws and null is returned.
	 */
	public Intent getMainIntnet(String packageName) {
		Intent mainIntent = null;
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(pi.packageName);
			Iterator<ResolveInfo> iterator = pm.queryIntentActivities(intent,
					0).iterator();
			// With no launcher activity the list is empty and next() throws, which also ends in
			// null.
			ResolveInfo resolveinfo = iterator.next();
			if (resolveinfo != null) {
				String className = resolveinfo.activityInfo.name;
				Class<?> c = Class.forName(className);
				mainIntent = new Intent(context, c);
				mainIntent.setAction(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context;
				// FLAG_ACTIVITY_RESET_TASK_IF_NEEDED makes it behave like a launch from the home
				// screen when the app already has a task.
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}

		} catch (Exception e) {

		}
		return mainIntent;
	}

	/**
	 * Same lookup as getMainIntnet, but the target is named by package and class in a
	 * ComponentName instead of loading the class, so it also works for other installed apps; no
	 * flags are set, so a non-Activity caller must add FLAG_ACTIVITY_NEW_TASK.
	 */
	public Intent getOtherIntnet(String packageName) {
		Intent mainIntent = null;
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(pi.packageName);
			Iterator<ResolveInfo> iterator = pm.queryIntentActivities(intent,
					0).iterator();
			ResolveInfo resolveinfo = iterator.next();
			if (resolveinfo != null) {
				String packageName2 = resolveinfo.activityInfo.packageName;
				String className = resolveinfo.activityInfo.name;
				mainIntent = new Intent(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn = new ComponentName(packageName2, className);
				mainIntent.setComponent(cn);
			}

		} catch (Exception e) {
		}
		return mainIntent;
	}
	
	
	/**
	 * Returns this app's ApplicationInfo typed as its PackageItemInfo superclass, or null if the
	 * lookup fails.
	 */
	public PackageItemInfo getPackageItemInfo(){
		ApplicationInfo mPackageItemInfo = null;
		try {
			mPackageItemInfo = pm.getApplicationInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return mPackageItemInfo;
	}
}
