/*
 * Handles the version check on the settings screen. It hides loading, parses the response into an
 * update and shows a dialog that offers to download it. Network failures and parse failures each
 * show a tip.
 */
package com.jalmerel.healthpedometer.activity;

import android.content.DialogInterface;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.dialog.MessageDialog;
import com.jalmerel.healthpedometer.domain.VersionUpdate;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

class VersionCheckCallback2 implements GJHttpCallBack<HttpClientCommonGetPacket> {
	final SettingAct settingAct;
	
	VersionCheckCallback2(SettingAct settingAct){
		this.settingAct = settingAct;
	}
	@Override
	public void onFail(int handleId, HttpClientCommonGetPacket packet, AbsException exception) {
		settingAct.ShowLoading(false, null);
		settingAct.showTipsMsg("网络异常,请稍后再尝试");
	}

	@Override
	public void onSuccess(int handleId, HttpClientCommonGetPacket packet) {
		settingAct.ShowLoading(false, null);
		try {
			final VersionUpdate update = VersionUpdate.createFromJson(packet.jsonObject);
			final MessageDialog updateDlg;
			// An updateType of 1 gives a two-button dialog: the right button starts the download,
			// and the left one gets no listener here. Any other type gives a one-button dialog
			// whose only button starts the download.
			if(update.updateType == 1){
				updateDlg = new MessageDialog(settingAct, update.description, true);
				updateDlg.setButtonText("下次", "现在更新");
				updateDlg.setBothFirst();
				final DialogInterface.OnClickListener l = new UpdateDownloadClickListener(this, update);
				updateDlg.setRightBtnOnClickListener(l);
			}else{
				updateDlg = new MessageDialog(settingAct, update.description, false);
				updateDlg.setButtonText("现在更新", null);
				updateDlg.setLeftBtnOnClickListener(new LaterUpdateClickListener(this, update));
			}
			// On both branches the title and message are set after the buttons are configured and
			// before the dialog is shown.
			updateDlg.setTitlText("版本更新");			
			updateDlg.setMessage(update.description);
			updateDlg.show();
		} catch (AbsException e) {
			// A malformed response shows the parse error's message instead of a dialog.
			settingAct.showTipsMsg(e.getMessage());
		}
	}
}
