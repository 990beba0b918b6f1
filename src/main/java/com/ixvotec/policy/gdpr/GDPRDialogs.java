package com.ixvotec.policy.gdpr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvotec.commondialog.R;

/**
 * The GDPR consent flow: a policy dialog of GDPRConfig.PAGE_NUM pages whose button leads through
 * the pages and agrees on the last one; leaving it opens GDPRCancelDialog, which goes back to it
 * or ends with a refusal. The answers are kept in the activity's preferences.
 */
public class GDPRDialogs {

    /** Where GdprReport rows go; nothing is sent while it is null. */
    public static IReport mReport;

    public interface IReport {
        void doReport(String tableName, String data);
    }

    public interface GdprAgreedCallback {
        void onGDPRAgreed(boolean isAgreed);
    }

    /**
     * Shows the policy dialog unless the user has agreed already, in which case the callback hears
     * true at once.
     */
    public static void showGDPRDialog(Activity activity, final GdprAgreedCallback callback) {
        if (checkIfGDPRAgreedPolicyUpdates(activity)) {
            callback.onGDPRAgreed(true);
            return;
        }
        showGDPRPolicyAndAdStayInformedDialog(activity, new DialogListener() {
            @Override
            public void onPositiveClick() {
                callback.onGDPRAgreed(true);
            }

            @Override
            public void onNegativeClick() {
                callback.onGDPRAgreed(false);
            }
        }, 1);
    }

    public static void showGDPRPolicyAndAdStayInformedDialog(final Activity activity, final DialogListener listener,
                                                             final int source) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ixvotec_dialog_gdpr_policy_main_layout);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        final ViewPager pager = (ViewPager) dialog.findViewById(R.id.main_pager);
        pager.setAdapter(new GDPRDialogViewPagerAdapter(activity));
        final LinearLayout dotLayout = (LinearLayout) dialog.findViewById(R.id.dot_layout);
        for (int i = 0; i < GDPRConfig.PAGE_NUM; i++) {
            dotLayout.addView(new ImageView(activity));
        }
        showDot(dotLayout, 0);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(dotLayout, position);
            }
        });

        dialog.findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int next = pager.getCurrentItem() + 1;
                if (next < GDPRConfig.PAGE_NUM) {
                    pager.setCurrentItem(next);
                    return;
                }
                prefs(activity).edit().putBoolean(GDPRConfig.KEY_AGREED_POLICY, true).apply();
                setGDPRAgreedAdStayInformed(activity, true);
                dialog.dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });

        // Back leaves the policy: the cancel dialog asks again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                GDPRCancelDialog cancelDialog = new GDPRCancelDialog(activity, source);
                cancelDialog.setDialogListener(listener);
                cancelDialog.show();
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void setGDPRAgreedAdStayInformed(Activity activity, boolean isAgreed) {
        prefs(activity).edit().putBoolean(GDPRConfig.KEY_AD_STAY_INFORMED, isAgreed).apply();
    }

    /** Whether the user has agreed to the policy as it stands. */
    public static boolean checkIfGDPRAgreedPolicyUpdates(Activity activity) {
        return prefs(activity).getBoolean(GDPRConfig.KEY_AGREED_POLICY, false);
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(GDPRConfig.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void showDot(LinearLayout dotLayout, int selected) {
        for (int i = 0; i < dotLayout.getChildCount(); i++) {
            ((ImageView) dotLayout.getChildAt(i)).setImageResource(i == selected
                    ? R.drawable.ixvotec_bg_gdpr_dialog_circle_selected
                    : R.drawable.ixvotec_bg_gdpr_dialog_circle_normal);
        }
    }
}
