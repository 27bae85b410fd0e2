/*
 * Shows the login form and signs the user in against the server. A click on the login text trims
 * both fields and rejects an empty name or password with a toast. Otherwise newLoginReq builds a
 * GET request to the check endpoint with both values URL-encoded in the query, and
 * executeApRequest sends it. On HTTP 200 with JSON "code" equal to "1", the body becomes a
 * UserBean, the first user's id is saved through PrefAnt, and PersonActivity opens while this
 * screen finishes. Any other reply shows the server's "msg" or an error toast.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrotix.news.R;
import com.dorrotix.news.bean.UserBean;
import com.dorrotix.news.constant.HttpUrl;
import com.dorrotix.news.plane.ApRequest;
import com.dorrotix.news.plane.ApResponse;
import com.dorrotix.news.plane.IApCallback;
import com.dorrotix.news.utils.GsonTools;
import com.dorrotix.news.utils.PrefAnt;
import com.dorrotix.news.utils.Util;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @Description:登录页面
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView login, tv_forget_pwd;
	private ImageButton back;
	private Button register;
	private EditText userName, passWord;
	private String psd;
	private String name;
	private Boolean isDialogShow = false;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/** 打开登录页面 */
	public static void startLoginActivity(Activity activity) {
		((MainActivity)activity).showSlideContent();
        // This runs after the cast to MainActivity just above, so a caller that is any other
        // Activity throws ClassCastException before the login screen opens.
        Intent i = new Intent(activity, LoginActivity.class);
        activity.startActivity(i);
        // The slide animation is applied on the calling activity right after startActivity, so it
        // covers the switch to this screen.
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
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
		
		back = (ImageButton) findViewById(R.id.login_back);
		login = (TextView)findViewById(R.id.login_login);
		userName = (EditText) findViewById(R.id.login_name);
		passWord = (EditText) findViewById(R.id.login_password);
		register =(Button) findViewById(R.id.login_register);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		
		back.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
	}

	public void initData() {
		
		
	}

	public void initEvent() {
		
		
	}
	

	// 对于各组件的操作的事件处理
	public void onClick(View v) {
		
		// Dispatches on view id; the four listeners are the ones registered in initView.
		switch (v.getId()) {
		case R.id.login_back:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			finish();
			break;
		case R.id.login_register:
			Intent intent2 = new Intent(this, RegisterActivity.class);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			startActivity(intent2);
			finish();
			break;
		case R.id.login_login:
			getWindow().setSoftInputMode(

			android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
					| android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 隐藏软键盘并调整布局
			// Trimming makes whitespace-only input count as empty. The values are kept in fields
			// because newLoginReq reads them later instead of taking parameters.
			name = userName.getText().toString().trim();
			psd = passWord.getText().toString().trim();
			
			// The name is checked first and the method returns, so at most one toast appears per
			// click.
			if ("".equals(name)) {
				Util.ToastShort(this, "用户名不能为空");
				return;
			}
			if ("".equals(psd)) {
				Util.ToastShort(this, "密码不能为空");
			} else {
				// Only reached when both trimmed fields are non-empty.
				login();
			}
			break;
		case R.id.tv_forget_pwd://忘记密码
			Intent _intent = new Intent(this,FindPwdActivity.class);
			startActivity(_intent);
			break;
		default:
			break;
		}
	}
	
	
	/** 提交数据 */
	private void login() {
		executeApRequest(newLoginReq());
	}

	/**
	 * A null request is ignored. Otherwise the request is tagged with this activity and then
	 * executed.
	 */
	protected void executeApRequest(ApRequest request) {
		if (request != null) {
			request.tag = this;
			request.execute();
		}
	}

	private ApRequest newLoginReq() {
		ApRequest req = new ApRequest();
		req.setMethod(ApRequest.HTTP_METHOD.GET);
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		req.setHeader(headers);
        // Uri.encode escapes reserved characters, so a password "a&b" is sent as "a%26b" and does
        // not split into an extra query parameter.
        String http_url = HttpUrl.HOST + "/user/check.jsp?phone="+Uri.encode(name)+"&pwd="+Uri.encode(psd);
		req.setUrl(http_url);
		req.setCallback(new IApCallback() {

			@Override
			public void onResponse(ApRequest request, ApResponse response) {
				
				// Any status other than 200 only shows a network error toast; nothing is parsed or
				// stored.
				if (response.getStatusCode() != HttpURLConnection.HTTP_OK) {

					Toast.makeText(LoginActivity.this, "网络错误", Toast.LENGTH_LONG).show();

				} else {
					
					try {
						String data = new String(response.getBody());
						JSONObject jo = new JSONObject(data);
						// The code is compared as the string "1". A missing "code" key makes
						// getString throw, which lands in the catch below.
						if (jo.getString("code").equals("1")) {
							UserBean user = GsonTools.fromGsonToBean(jo.toString(), UserBean.class);
							// The id comes from the first entry of the user list. An empty list
							// throws here and ends in the generic failure toast. Concatenating
							// with "" turns the value into a string before the emptiness check.
							String id = user.user.get(0).id+"";
							if(!TextUtils.isEmpty(id))
								PrefAnt.getInstance(LoginActivity.this).setUserID(id);
							// The profile screen opens with the whole bean, whether or not an id
							// was stored.
							PersonActivity.startPersonActivity(LoginActivity.this,user);
							finish();
						} else {
							Util.showToast(jo.getString("msg"), LoginActivity.this);
						}
					} catch (Exception e) {
						// Every parse, key or index error from the success branch ends here with
						// the same "登录失败" toast.
						Util.showToast("登录失败", LoginActivity.this);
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
		// The back key reopens MainActivity with a fade and closes this screen. The method returns
		// false for every key without calling super.
		if(keyCode==KeyEvent.KEYCODE_BACK){//点击返回按钮
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
			finish();
		}
		return false;
	}

}
