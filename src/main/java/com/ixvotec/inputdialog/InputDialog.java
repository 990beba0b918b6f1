/*
 * Dialog that collects one line of text, at most 20 characters, and passes it to native code on
 * the Cocos2d-x GL thread when OK is tapped. The static show builds it with a title and an input
 * type. The views exist only after onCreate, so the setters store their values in fields and apply
 * them at once only when the views are present, and initViews applies whatever was stored. The OK
 * button is enabled only while the field is non-empty.
 */
package com.ixvotec.inputdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.TextKeyListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.tiles2.R;
import com.ixvotec.util.NativeUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 输入框的Dialog
 */
public class InputDialog extends Dialog {
    /**
     * Integer codes 1 to 3 map to constants through valueOf(int). Any other code throws
     * IllegalArgumentException. This overload sits beside the enum's own valueOf(String).
     */
    public enum InputType {
        //数字
        NUMBER(1),
        //字符(数字+英文)
        ALPHABET_NUMBER(2),
        //无限制
        NO_LIMIT(3);

        private int value;

        InputType(int value) {
            this.value = value;
        }

        public static InputType valueOf(int value) {
            switch (value) {
                case 1: {
                    return NUMBER;
                }
                case 2: {
                    return ALPHABET_NUMBER;
                }
                case 3: {
                    return NO_LIMIT;
                }
                default: {
                    throw new IllegalArgumentException("");
                }
            }
        }
    }

    private TextView titleView;
    private EditText inputEdit;

    private String titleText;
    private InputType inputType;

    public InputDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_text);
        final Window window = getWindow();
        View view = window.getDecorView().getRootView();
        view.setBackgroundResource(android.R.color.transparent);
        int widthPixels = getContext().getResources().getDisplayMetrics().widthPixels;  //屏幕宽度
        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
        // For example, a 1080-pixel-wide display gives a dialog 972 pixels wide.
        p.width = (int) (widthPixels * 0.9);    //宽度设置为屏幕的0.9
        window.setAttributes(p);     //设置生效
        // Taps outside no longer dismiss the dialog. The back key still can, since cancelability
        // is left at its default.
        this.setCanceledOnTouchOutside(false);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_textview);
        if (titleText != null) {
            titleView.setText(titleText);
        }
        ImageView closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        final Button okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inputEdit is read inside the runnable, so the text is taken when the GL thread
                // runs it, after dismiss has already been called.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        NativeUtil.onEditTextDone(inputEdit.getText().toString());
                    }
                });
                dismiss();
            }
        });


        //btn_ok button
        okButton.setEnabled(false);
        // Starts disabled and half transparent, matching the empty field. afterTextChanged keeps
        // the two in step from here on.
        okButton.setAlpha(0.5f);
        okButton.setText(R.string.dialog_btn_ok);
        //editText
        inputEdit = (EditText) findViewById(R.id.edt_convert_code);
        // LengthFilter truncates typed or pasted text at 20 characters.
        InputFilter[] filters = { new InputFilter.LengthFilter(20) };
        inputEdit.setFilters(filters);
        if (inputType != null) {
            setInputType(inputType);
        }
        inputEdit.setHintTextColor(0xff96B3C5);
        // The hint text comes from the native language table by key.
        inputEdit.setHint(NativeUtil.getLanguageTextByKey("favorites_diy_txt10"));


        //设置变化监听
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = inputEdit.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    okButton.setEnabled(true);
                    okButton.setAlpha(1.0f);
                } else {
                    okButton.setEnabled(false);
                    okButton.setAlpha(0.5f);
                }
            }
        });
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
        if (titleView != null) {
            titleView.setText(this.titleText);
        }
    }

    /**
     * NUMBER allows unsigned digits with a decimal point. ALPHABET_NUMBER allows ASCII letters and
     * digits only. NO_LIMIT restores a normal text key listener. With the views present, a null
     * argument makes the switch throw NullPointerException.
     */
    public void setInputType(InputType inputType) {
        this.inputType = inputType;
        if (inputEdit != null) {
            switch (this.inputType) {
                case NUMBER: {
                    inputEdit.setKeyListener(DigitsKeyListener.getInstance(false, true));
                    break;
                }
                case ALPHABET_NUMBER: {
                    inputEdit
                            .setKeyListener(DigitsKeyListener.getInstance("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
                    break;
                }
                case NO_LIMIT: {
                    inputEdit.setKeyListener(TextKeyListener.getInstance());
                    break;
                }
            }
        }
    }

    /**
     * A null activity does nothing. The setters run before show, so their values are stored and
     * applied when show triggers onCreate.
     */
    public static void show(Activity activity, String title, InputType inputType) {
        if (activity != null) {
            InputDialog inputDialog = new InputDialog(activity);
            inputDialog.setInputType(inputType);
            inputDialog.setTitleText(title);
            inputDialog.show();
        }
    }
}
