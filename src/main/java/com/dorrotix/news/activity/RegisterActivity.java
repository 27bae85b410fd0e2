/*
 * Registration form with a phone number, a password entered twice, and a captcha drawn by a
 * VerifyCode view. onClick trims the inputs and checks them in a fixed order, stopping at the
 * first failure with a toast. register() then compares the captcha ignoring case. newReq sends a
 * GET to the proReg endpoint with the encoded phone and password. On HTTP 200 with code "1", the
 * login screen opens with a success toast and this screen finishes; otherwise the server's "msg"
 * is shown.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorrotix.news.R;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.Util;
import com.dorrotix.news.utils.Validation;
import com.dorrotix.news.view.VerifyCode;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description:注册页面
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	private ImageButton back;
	private Button register;
	private EditText userName;
	private EditText password;
	private EditText passwordRepeat;
	private EditText cord;
	private VerifyCode getcord;
	private String name;
	private String passwordStr;
	private String passwordRepeatStr;
	private String invite;
	private String mail;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		sp = getSharedPreferences("loginUser", Context.MODE_PRIVATE);
		editor = sp.edit();
		initView();
		initData();
		initEvent();
	}

	/**
	 * @Function:初始化组件
	 */
	public void initView() {
		
		back = (ImageButton) findViewById(R.id.register_back);
		register = (Button)findViewById(R.id.register_register);
		userName = (EditText) findViewById(R.id.register_name);
		cord = (EditText) findViewById(R.id.cord);
		getcord = (VerifyCode) findViewById(R.id.getcord);
		// The captcha is generated as soon as the view is found, so one is visible when the form
		// first appears.
		getcord.getValidationCode(4, false);
		password = (EditText) findViewById(R.id.register_password1);
		passwordRepeat = (EditText) findViewById(R.id.register_password2);
		
		back.setOnClickListener(this);
		register.setOnClickListener(this);
	}

	public void initData() {
		
		
	}

	public void initEvent() {
		
		
	}
	
	
	// 对于各组件的操作的事件处理
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.register_back:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			finish();
			break;
		case R.id.register_register:
			// Fields are trimmed, so surrounding spaces in either password entry do not count
			// toward the match.
			name = userName.getText().toString().trim();
			passwordStr = password.getText().toString().trim();
			passwordRepeatStr = passwordRepeat.getText().toString().trim();
			
			if ("".equals(name)) {
				Util.ToastShort(this, "手机号不能为空");
				return;
			}
			// Only the repeat field is tested for emptiness. An empty first password with a
			// non-empty repeat is caught by the mismatch check below instead.
			if ("".equals(passwordRepeatStr)) {
				Util.ToastShort(this, "密码不能为空");
				return;
			}
			if ((!passwordStr.equals(passwordRepeatStr))) {
				Util.ToastShort(this, "密码不一致");
				return;
			}
			
			if ("".equals(invite)) {
				Util.ToastShort(this, "用户名不能为空");
				return;
			}
			// This length check runs before Validation.isMobile. For example, the 10-digit
			// "1380013800" is rejected here with the same message.
			if (name.length()<11) {
				Util.ToastShort(this, "请输入正确手机号");
				return;
			}
			if (!Validation.isMobile(name)) {
				Util.ToastShort(this, "请输入正确手机号");
				return;
			}
			
			register();
			break;
		default:
			break;
		}
	}
	
	
	/** 提交注册信息 */
	private void register() {
		// The captcha is checked only after all field checks pass. A mismatch stops before any
		// request is built.
		if (!getcord.isEqualsIgnoreCase(cord.getText().toString().trim())) {
			Util.ToastShort(this, "验证码错误");
			return;
		}
		executeApRequest(newReq());
	}

	/**
	 * A null request is ignored; otherwise it is tagged with this activity and executed.
	 */
	protected void executeApRequest(ApRequest request) {
		if (request != null) {
			request.tag = this;
			request.execute();
		}
	}

	private ApRequest newReq() {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		req.setHeader(headers);
		// Both values are URL-encoded, so characters such as & or = in the password stay inside
		// the pwd parameter.
		String http_url = HttpUrl.HOST + "/user/proReg.jsp?phone="+Uri.encode(name)+"&pwd="+Uri.encode(passwordStr);
		req.setUrl(http_url);
		req.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {

				
				// A non-200 status only shows a network error toast.
				if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {

					Toast.makeText(RegisterActivity.this, "网络错误", Toast.LENGTH_LONG).show();

				} else {
					
					try {
						String data = new String(response.getBody());
						// 把方括号换成花括号后再按JSON对象解析
						data = data.replace("[", "{");
						// Every bracket is swapped, including any inside string values. For
						// example, {"code":"1","list":[]} becomes {"code":"1","list":{}} before
						// parsing.
						data = data.replace("]", "}");
						JSONObject jo = new JSONObject(data);
						if (jo.getString("code").equals("1")) {

							// On success the user is sent to the login screen to sign in; this
							// screen is finished afterward.
							Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
							overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
							startActivity(intent);
							Util.ToastShort(RegisterActivity.this, "注册成功");
							finish();
						} else {
							Util.showToast(jo.getString("msg"), RegisterActivity.this);
						}
					} catch (Exception e) {
						// Parse failures are only printed as a stack trace; the user sees no
						// message.
						e.printStackTrace();
					}
				}
			}

			// On a timeout nothing happens: no toast and no navigation.
			@Override
			public void onTimeout(ApRequest request) {

			}
		});
		return req;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The keypress is handed to the default Activity handling, so here the back key does not
		// reopen another screen the way it does on login.
		return super.onKeyDown(keyCode, event);
	}

}
