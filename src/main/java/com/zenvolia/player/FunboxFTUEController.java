/*
 * Drives a two-screen first-run prompt over an injected layout. The constructor stores the view,
 * context and resources, builds one-entry analytics key and value lists naming the target app's
 * package, then binds views and clicks. On the first screen, dismiss hides the send button and
 * subtitle, shows the chathead, and swaps in new texts. After that, dismiss returns to the
 * conversation through listener.dismiss(false), and the chathead calls dismiss(true). Except for
 * the first dismiss, every click needs a listener set through setFunboxFtueListener. release drops
 * all references and unbinds the views.
 */
package com.zenvolia.player;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.zenvolia.R;
import com.zenvolia.service.ServiceDetectApplications;
import com.zenvolia.ui.activity.MainActivity;
import com.zenvolia.util.ReportHelper;

import java.util.ArrayList;

public class FunboxFTUEController {

    @InjectView(R.id.fbftue_send_gif_btn) RelativeLayout mSendAnotherGifButton;
    @InjectView(R.id.fbftue_chathead) ImageView mChathead;
    @InjectView(R.id.fbftue_send_another) TextView mFtueTitle;
    @InjectView(R.id.fbftue_subtitle) TextView mFtueSubtitle;
    @InjectView(R.id.fbftue_tv_dismiss) TextView mDismiss;

    private View mView;
    private Context mContext;
    private Resources mRes;
    private FunboxFtueListener mListener;
    /**
     * True until the first dismiss switches the layout to the second screen; it is never set back.
     */
    private boolean isScreen1;
    /**
     * The two lists run in parallel: index 0 pairs the key "targetapp" with the package name, and
     * both go to every ReportHelper call.
     */
    ArrayList<String> mAnalyticsKeys;
    ArrayList<String> mAnalyticsValues;

    public void setFunboxFtueListener(FunboxFtueListener listener){
        mListener= listener;
    }

    public FunboxFTUEController(View baseView, Context context, Resources res){
        mView = baseView;
        mContext = context;
        mRes = res;
        isScreen1 = true;

        mAnalyticsKeys = new ArrayList<>();
        mAnalyticsKeys.add("targetapp");

        mAnalyticsValues = new ArrayList<>();
        // Calls getPackageName on the result of ServiceDetectApplications.getValidApp(), so that
        // must return an app when the controller is built.
        mAnalyticsValues.add(ServiceDetectApplications.getValidApp().getPackageName());

        // Fills the @InjectView fields and click bindings; the view fields stay null until this
        // runs.
        ButterKnife.inject(this, baseView);
    }

    @OnClick(R.id.fbftue_send_gif_btn)
    public void onSendAnotherGif(){
        if(mListener != null) {
            ReportHelper.getInstance().funboxFtueSendAnother(mAnalyticsKeys, mAnalyticsValues);
            mListener.sendAnotherGif();
        }
    }

    @OnClick(R.id.fbftue_tv_dismiss)
    public void onDismiss(){
        // Requires mContext, so after release the call falls through to the else branch, where the
        // cleared listener makes it do nothing.
        if(isScreen1 && mContext != null){
            ReportHelper.getInstance().funboxFtueDismiss(mAnalyticsKeys, mAnalyticsValues);
            mSendAnotherGifButton.setVisibility(View.GONE);
            mChathead.setVisibility(View.VISIBLE);
            mFtueSubtitle.setVisibility(View.GONE);
            mFtueTitle.setText(mRes.getText(R.string.fbftue_tap_here));
            mDismiss.setText(mRes.getText(R.string.fbftue_return_to_conversation));
            isScreen1 = false;
            // Reports the switch to the second screen after the layout has changed.
            ReportHelper.getInstance().funboxFtueOpenHudB(mAnalyticsKeys, mAnalyticsValues);
        }
        else {
            if(mListener != null){
                ReportHelper.getInstance().funboxFtueReturnToConversation(mAnalyticsKeys, mAnalyticsValues);
                mListener.dismiss(false);
                // The static flag on MainActivity is cleared on both exit paths, here and in
                // openFunbox.
                MainActivity.isSendAnother = false;
            }
        }
    }

    @OnClick(R.id.fbftue_chathead)
    public void openFunbox(){
        if(mListener != null) {
            ReportHelper.getInstance().funboxFtueCloseClickFunbox(mAnalyticsKeys, mAnalyticsValues);
            mListener.dismiss(true);
            MainActivity.isSendAnother = false;
        }
    }

    public void release(){
        mView = null;
        mContext = null;
        mListener = null;
        mRes = null;
        mAnalyticsKeys = null;
        mAnalyticsValues = null;
        // ButterKnife.reset runs the injector's reset, nulling the five view fields.
        ButterKnife.reset(this);
    }

    public interface FunboxFtueListener {
        /**
         * openFunbox is true when the chathead was tapped, and false when the user chose to return
         * to the conversation.
         */
        public void dismiss(boolean openFunbox);

        public void sendAnotherGif();
    }
}
