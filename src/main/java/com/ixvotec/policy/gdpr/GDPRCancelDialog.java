/*
 * Shows a centered, untitled dialog with close, next and exit buttons, sized to the screen width
 * less a margin. Close, exit and back each end in the listener's negative callback, while next
 * passes the same listener and source on to the policy dialog. Each choice and each show sends a
 * GdprReport. dismiss is ignored unless the window is attached, which the attach and detach
 * callbacks track.
 */
package com.ixvotec.policy.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixvotec.commondialog.R;

public class GDPRCancelDialog extends Dialog implements View.OnClickListener{

    private Activity activity;
    private DialogListener listener;

    private View rootView;
    private View closeButton;
    private View nextButton;
    private View exitButton;

    private boolean attached = false;

    private int source = 100;

    public GDPRCancelDialog(@NonNull Activity activity, int source) {
        super(activity);
        this.activity = activity;
        this.source = source;
        initViews();
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ixvotec_dialog_gdpr_cancel_main_layout);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);
        }
        rootView = findViewById(R.id.root);
        closeButton = findViewById(R.id.close_btn);
        // Replaces the layout ids with 1, 2 and 3 so onClick can switch on constants; a later
        // lookup of these views by their R ids would no longer find them.
        closeButton.setId(1);
        nextButton = findViewById(R.id.next_btn);
        nextButton.setId(2);
        exitButton = findViewById(R.id.exit_btn);
        exitButton.setId(3);
        adjustRootWidth();
        closeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    private void adjustRootWidth() {
        // Root width is the screen width minus ScreenUtil.dp2px of 48 dp; for example, a 1080 px
        // screen where 48 dp is 144 px gives 936 px.
        int width = ScreenUtil.getScreenWidth(activity.getApplicationContext());
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        lp.width = width - ScreenUtil.dp2px(activity.getApplicationContext(), 48.0F);
        rootView.setLayoutParams(lp);
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case 1:
                case 3:
                    dismiss();
                    if (listener != null) {
                        listener.onNegativeClick();
                    }
                    new GdprReport().report(activity, 2, 4);
                    break;
                // Dismisses this dialog first, then opens the policy dialog with the same listener
                // and source.
                case 2:
                    dismiss();
                    GDPRDialogs.showGDPRPolicyAndAdStayInformedDialog(activity, listener, source);
                    new GdprReport().report(activity, 2, 3);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed cancels the dialog when it is cancelable, and the negative callback
        // runs after it in either case.
        super.onBackPressed();
        if (listener != null) {
            listener.onNegativeClick();
        }
    }

    @Override
    public void show() {
        // Shows only when there is no activity or the activity is not finishing, since adding a
        // window for a finishing activity can throw; the show is reported only when super.show()
        // was reached.
        if (activity == null || !activity.isFinishing()) {
            super.show();
            new GdprReport().report(activity, 2, 10);
        }
    }

    @Override
    public void dismiss() {
        if (attached) {
            super.dismiss();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }
}
