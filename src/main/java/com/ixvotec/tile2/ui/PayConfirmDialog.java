/*
 * Shows a modal confirmation with a product title and price and two payment choices, a third-party
 * route and an SMS route, plus a close image. The static entry point builds the dialog on the
 * activity from AppActivity.getActivityRef and shows it. Each payment choice passes productId, the
 * value 1 and the caller's PayCallback to an agent from PayAgentHolder, then dismisses. Closing or
 * pressing Back reports onPayCancel(null, 0) on that same callback.
 */
package com.ixvotec.tile2.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvotec.pay.PayAgentHolder;
import com.ixvotec.pay.PayCallback;
import com.ixvotec.tiles2.R;

public class PayConfirmDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private PayCallback payCallback;

	private String productId;
	private LinearLayout payOtherLayout;
	private Button smsPayButton;
	private ImageView closeImage;
	private TextView titleText;
	private TextView countText;
	private String title;
	private String price;

	public PayConfirmDialog(Activity cont, String productId, String buyInfo,
			String price, PayCallback callback) {
		super(cont, R.style.dialog);
		this.payCallback = callback;
		context = cont;
		this.productId = productId;
		this.title = buyInfo;
		this.price = price;

		// Clears the window root's background so only the layout's own drawing is visible around
		// the dialog content.
		this.getWindow().getDecorView().getRootView()
				.setBackgroundResource(android.R.color.transparent);

		setContentView(R.layout.dialog_payconfirm);
		// Outside touches are ignored, so the dialog closes only through the close image, a
		// payment choice or the Back key.
		this.setCanceledOnTouchOutside(false);

		// bindViews must run after setContentView, because findViewById searches the inflated
		// layout, and setupListeners uses the fields that bindViews fills.
		bindViews();
		setupListeners();

		showButtons();

		this.setOnKeyListener(keyListener);

	}

	
	/**
	 * When no activity reference is available, nothing is shown and the callback is never invoked.
	 */
	public static void startPayConfirmDialog(String productId, String buyInfo,
			String price, PayCallback callback){
		Activity activity = AppActivity.getActivityRef();
		if (activity != null){
			PayConfirmDialog dialog = new PayConfirmDialog(activity, productId, buyInfo, price, callback);
			dialog.show();
		}
	}
	
	private void bindViews() {
		payOtherLayout = (LinearLayout) findViewById(R.id.payconfirm_btn_payother);
		smsPayButton = (Button) findViewById(R.id.payconfirm_btn_payduanxin);
		closeImage = (ImageView) findViewById(R.id.payconfirm_img_close);
		titleText = (TextView) findViewById(R.id.payconfirm_tv_title);
		countText = (TextView) findViewById(R.id.payconfirm_tv_count);
	}

	private void setupListeners() {
		payOtherLayout.setOnClickListener(this);
		smsPayButton.setOnClickListener(this);
		closeImage.setOnClickListener(this);
		titleText.setOnClickListener(this);

		titleText.setText(title);
		countText.setText(price);
	}

	private void showButtons() {
		payOtherLayout.setVisibility(View.VISIBLE);
		smsPayButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The title text is registered as a click target but falls through to default, so tapping
		// it does nothing.
		switch (v.getId()) {
		case R.id.payconfirm_img_close:
			// The cancel is reported before dismissing, so the callback hears about the close even
			// though dismiss itself reports nothing.
			payCallback.onPayCancel(null, 0);
			this.dismiss();
			break;
		case R.id.payconfirm_btn_payother:
			PayAgentHolder.createInstance().getThirdPartyPay()
					.pay(productId, 1, payCallback);
			this.dismiss();
			break;
		case R.id.payconfirm_btn_payduanxin:
			PayAgentHolder.createInstance().getSMSPay().pay(productId, 1, payCallback);
			this.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Back reports a cancel and returns false, so the dialog's normal Back handling still closes
	 * it. Every other key returns true and is consumed here.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				payCallback.onPayCancel(null, 0);
				return false;
			} else {
				return true;
			}
		}
	};

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show()
	{
		super.show();
	}
}
