/*
 * Turns a version-check reply into an update dialog on the main screen. An updateType of 1 builds
 * a two-button dialog whose right button starts the download. Any other type builds a one-button
 * dialog whose left button starts it. Both listeners keep this callback so they can reach mainAct.
 */
package com.jalmerel.healthpedometer.activity;

import com.bratemex.android.network.GJHttpCallBack;
import com.bratemex.android.network.exception.AbsException;
import com.jalmerel.healthpedometer.dialog.MessageDialog;
import com.jalmerel.healthpedometer.domain.VersionUpdate;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;

/**
 * 版本检测callback
 */
class VersionCheckCallback implements
        GJHttpCallBack<HttpClientCommonGetPacket> {
    final MainFagAct mainAct;

    VersionCheckCallback(MainFagAct mainAct) {
        this.mainAct = mainAct;
    }

    @Override
    public void onFail(int fromId, HttpClientCommonGetPacket packet,
            AbsException e) {

    }

    @Override
    public void onSuccess(int fromId, HttpClientCommonGetPacket packet) {
        try {
            // If createFromJson throws AbsException, no dialog is shown.
            VersionUpdate versionUpdate = VersionUpdate.createFromJson(packet.jsonObject);
            MessageDialog messageDialog ;
            int updateType =versionUpdate.updateType;
            if(updateType==1){
                // Only the right button, labelled for updating now, gets a listener; the left
                // button just has its label.
                messageDialog= new MessageDialog(mainAct,versionUpdate.description,true);
                messageDialog.setButtonText("下次", "现在更新");
                messageDialog.setBothFirst();
                messageDialog
                        .setRightBtnOnClickListener(new UpdateConfirmClickListener(this,versionUpdate));
            }else{
                messageDialog= new MessageDialog(mainAct,versionUpdate.description,false);
                messageDialog.setButtonText("现在更新", null);
                messageDialog
                        .setLeftBtnOnClickListener(new UpdateLaterClickListener(this,versionUpdate));
            }
            // Title and message are set after the branch, so both kinds of dialog share them.
            messageDialog.setTitlText("版本更新");
            messageDialog.setMessage(versionUpdate.description);
            messageDialog.show();
        } catch (AbsException e) {
        }
    }

}
