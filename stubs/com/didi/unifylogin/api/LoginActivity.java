package com.didi.unifylogin.api;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.unifylogin.listener.LoginListeners;

/**
 * The sign-in screen of the sign-in stand-in (see OneLoginFacade), built in code: the text
 * adapter's new title and subtitle, a phone number field and a button. An empty number is
 * refused with a message; a number signs in, tells the login listeners and closes. Back cancels.
 * With {@link #EXTRA_CHANGE_PHONE} the number replaces the signed-in user's phone instead. Its
 * views carry the tags {@value #TAG_TITLE}, {@value #TAG_SUB_TITLE}, {@value #TAG_PHONE} and
 * {@value #TAG_SUBMIT}.
 */
public class LoginActivity extends AppCompatActivity {
    public static final String EXTRA_CHANGE_PHONE = "change_phone";
    public static final String TAG_TITLE = "login_title";
    public static final String TAG_SUB_TITLE = "login_sub_title";
    public static final String TAG_PHONE = "login_phone";
    public static final String TAG_SUBMIT = "login_submit";
    public static final String MSG_EMPTY_PHONE = "请输入手机号";

    private EditText mPhoneInput;
    private boolean mChangePhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoginConfigApi config = OneLoginFacade.getConfigApi();
        if (config.getTheme() != 0) {
            setTheme(config.getTheme());
        }
        LoginListeners.LoginBaseActivityDelegate delegate = config.getActivityDelegate();
        if (delegate != null) {
            delegate.onCreate(savedInstanceState, this);
        }
        super.onCreate(savedInstanceState);
        mChangePhone = getIntent().getBooleanExtra(EXTRA_CHANGE_PHONE, false);

        int padding = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LoginTextAdapter texts = LoginConfigApi.getTextAdapter();
        TextView title = new TextView(this);
        title.setTag(TAG_TITLE);
        title.setTextSize(24);
        title.setText(mChangePhone ? "更换手机号" : texts.getHomeNewTitle(this));
        root.addView(title);

        TextView subTitle = new TextView(this);
        subTitle.setTag(TAG_SUB_TITLE);
        subTitle.setText(mChangePhone ? null : texts.getHomeNewSubTitle(this));
        root.addView(subTitle);

        mPhoneInput = new EditText(this);
        mPhoneInput.setTag(TAG_PHONE);
        mPhoneInput.setHint(MSG_EMPTY_PHONE);
        mPhoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mPhoneInput, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button submit = new Button(this);
        submit.setTag(TAG_SUBMIT);
        submit.setGravity(Gravity.CENTER);
        submit.setText(mChangePhone ? "确定" : "登录");
        submit.setOnClickListener(v -> submit());
        root.addView(submit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void submit() {
        String phone = mPhoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, MSG_EMPTY_PHONE, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mChangePhone) {
            OneLoginFacade.getAction().onPhoneChanged(phone);
        } else {
            String token = OneLoginFacade.getStore().signIn(phone);
            OneLoginFacade.log("login success, env " + OneLoginFacade.getEnvironment());
            OneLoginFacade.getFunction().notifySuccess(this, token);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!mChangePhone) {
            OneLoginFacade.log("login cancelled");
            OneLoginFacade.getFunction().notifyCancel();
        }
        super.onBackPressed();
    }
}
