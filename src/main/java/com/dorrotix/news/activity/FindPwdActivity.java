/*
 * Screen for changing an account password by phone number. onClick reads the phone and the two
 * password fields and stops with a toast at the first failed check. Otherwise changePwd sends a
 * GET request built from those values. On a 200 response the body is reshaped into a JSON object;
 * code 1 opens the login screen and closes this one, while any other code shows the server's msg.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class FindPwdActivity extends Activity implements View.OnClickListener{

    private ImageButton back;
    private Button register;
    private EditText mobile;
    private EditText password;
    private EditText passwordRepeat;
    /**
     * Form values captured in onClick; newChangePwdReq reads them, so they must be set before it
     * runs.
     */
    private String mobileString;
    private String passwordStr;
    private String passwordRepeatStr;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private EditText et_verification;
    private String name, mail, invite, verification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        //获取Sharepreferences对象
        sp = getSharedPreferences("loginUser", Context.MODE_PRIVATE);
        editor = sp.edit();
        initView();
        initData();
        initEvent();
    }
    /**
     * Back and submit both route to this activity's onClick.
     */
    public  void initView(){
        back = (ImageButton) findViewById(R.id.register_back);
        register = (Button) findViewById(R.id.register_register);
        mobile = (EditText) findViewById(R.id.register_mobile);
        password = (EditText) findViewById(R.id.register_password1);
        passwordRepeat = (EditText) findViewById(R.id.register_password2);
        et_verification = (EditText)findViewById(R.id.et_verification);
        back.setOnClickListener(this);
        register.setOnClickListener(this);
    }
    public void initData(){


    }
    public void initEvent(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register_back:
                finish();
                break;
            case R.id.register_register:
                mobileString = mobile.getText().toString();
                passwordStr = password.getText().toString().trim();
                passwordRepeatStr =passwordRepeat.getText().toString().trim();

                // Checks run in order and only the first failure is shown. The phone is not
                // trimmed, so spaces alone pass, while both passwords are trimmed before
                // comparing, e.g. ' abc' and 'abc' match.
                if("".equals(mobileString)){
                    Util.ToastShort(FindPwdActivity.this,"手机号不能为空");
                }else if("".equals(passwordRepeatStr)){
                    Util.ToastShort(FindPwdActivity.this,"密码不能为空");
                }else if(!passwordStr.equals(passwordRepeatStr)){
                    Util.ToastShort(FindPwdActivity.this,"密码不一致");
                }else{
                    // 修改密码的方法
                    changePwd();
                }

                break;
        }
    }
    private void changePwd() {
        executeApRequest(newChangePwdReq());
    }

    /**
     * Tags the request with this activity and sends it; a null request is skipped.
     */
    protected void executeApRequest(ApRequest request) {
        if (request != null) {
            request.tag = this;
            request.execute();
        }
    }

    private ApRequest newChangePwdReq() {
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.GET);
        HashMap<String,String> headers = new HashMap<String, String >();
        headers.put("Content-Type","application/x-www-form-urlencoded; charset=utf-8");
        req.setHeader(headers);
        // Each value is percent-encoded with Uri.encode, so a & or space in the phone or passwords
        // stays inside its own parameter. oldpwd takes the first password field and newpwd the
        // repeat field.
        String http_url =HttpUrl.HOST + "/user/uppwd.jsp?phone="+Uri.encode(mobileString)+"&oldpwd="+ Uri.encode(passwordStr)+"&newpwd="+ Uri.encode(passwordRepeatStr);
        req.setUrl(http_url);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {

                if (response.getStatusCode() == HttpURLConnection.HTTP_OK) {
                    try{
                        // Every square bracket becomes a curly brace so JSONObject can parse the
                        // body, e.g. ["code":"1"] becomes {"code":"1"}; brackets inside values
                        // such as msg are rewritten too.
                        String replace = new String(response.getBody()).replace("[", "{").replace("]", "}");
                        JSONObject jo = new JSONObject(replace);
                        // Success is the string code 1. getString throws if code or msg is
                        // missing, and the catch only prints the stack trace, so the user sees
                        // nothing.
                        if(jo.getString("code").equals("1")){
                            Toast.makeText(FindPwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(FindPwdActivity.this,LoginActivity.class);
                            overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
                            startActivity(intent);
                            finish();
                        }else{
                            Util.showToast(jo.getString("msg"),FindPwdActivity.this);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(FindPwdActivity.this, "网络错误",Toast.LENGTH_LONG).show();
                }
            }

            // A timeout is dropped with no feedback.
            @Override
            public void onTimeout(ApRequest request) {

            }
        });
        return req;
    }
}
