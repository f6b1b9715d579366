/*
 * Sends a request to remove a music item from the user's collection as soon as the object is
 * built, and reports the answer through a listener. The constructor stores the context, item and
 * user id, then starts the call at once. The response is tied to the lifecycle of the calling
 * screen and ends in either Success or Fail on the listener, or in a toast on error. Both paths
 * dismiss the loading overlay.
 */
package com.dalnetro.skradio.extend.task;

import android.content.Context;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.activity.home.PlayMusicActivity;
import com.dalnetro.skradio.api.APIService;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.data.result.AckResult;
import com.dalnetro.skradio.extend.dialog.LoadingHUD;
import com.dalnetro.skradio.utils.ResponseSubscriber;
import com.dalnetro.skradio.utils.RxSchedulers;

import io.reactivex.annotations.NonNull;

/**
 * 取消收藏
 */
public class CancleCollectionMusicTaskEx {

    private Context context;
    private Music music;
    private String userid;
    private CancleCollectionListen ccl;

    public CancleCollectionMusicTaskEx(Context context, Music music, String userid) {
        this.context = context;
        this.music = music;
        this.userid = userid;
        CancleCollectionMusicTask();
    }

    private void CancleCollectionMusicTask() {
        // The context must be a PlayMusicActivity, because it is cast to reach bindToLifecycle,
        // which ties the subscription to that screen.
        APIService.getInstance().apis.cancelCollectResource(music.getRid(), userid)
                .compose(RxSchedulers.compose())
                .compose(((PlayMusicActivity) context).bindToLifecycle())
                .doOnSubscribe(disposable -> {
                })
                .subscribe(new ResponseSubscriber<AckResult>() {
                    @Override
                    public void onNext(@NonNull AckResult result) {
                        super.onNext(result);
                        LoadingHUD.dismiss();
                        // An ack of 1 means the server accepted the removal, and any other value
                        // goes to Fail. ccl is called without a null check, so the listener has to
                        // be set right after construction, before the reply arrives.
                        if (result.getAck() == 1) {
                            ccl.Success();
                        } else {
                            ccl.Fail();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // A network or parse error only shows a toast, and neither listener method
                        // is called in this case.
                        Resolve.centerToast(context, context.getResources().getString(R.string.intent_error));
                        LoadingHUD.dismiss();
                    }
                });
    }

    public void setCancleCollectionListen(CancleCollectionListen ccl) {
        this.ccl = ccl;
    }

    public interface CancleCollectionListen {
        void Success();

        void Fail();
    }

}
