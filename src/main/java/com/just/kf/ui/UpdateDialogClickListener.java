/*
 * Click handler for the update dialog's install button. It closes the dialog, clears the stored
 * update-canceled flag, then passes the APK address to whichever app the user picks from a
 * chooser.
 */
package com.just.kf.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.just.basicframework.widget.dialog.SimpleDialog;
import com.just.kf.util.AppPrefs;

/**
 * 新版本更新安装按钮单击监听器
 *
 */
final class UpdateDialogClickListener 
implements View.OnClickListener
{
	final AppSettingActivity activity;
	/**对话框**/
	private final SimpleDialog dialog;
	/**APK下载地址**/
	private final String url;
	
	UpdateDialogClickListener(AppSettingActivity activity,SimpleDialog dialog,String url){
		this.activity = activity;
		this.dialog = dialog;
		this.url = url;
	}
	
	@Override
	public final void onClick(View v) {
		//关闭对话框
		try
		{
			// Exceptions from the null check or from dismiss are caught and printed, so a failed
			// dismiss does not stop the download from starting.
			if(dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//重置APK下载是否被取消状态
		AppPrefs.setUpdateAppCanceled(activity, false);
		//使用隐含意图打开浏览器，然后跟据用户选择是否安装APK
		Intent intent = new Intent("android.intent.action.VIEW",Uri.parse(url));
		// A chooser is always shown, even when a default browser is set.
		activity.startActivity(Intent.createChooser(intent, "新版本下载"));
		
		
	}

}
