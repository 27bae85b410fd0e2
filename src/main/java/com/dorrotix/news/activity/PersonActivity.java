/*
 * Profile page for a signed-in user, built from a UserBean passed as a serializable intent extra.
 * onCreate shows the first user entry's image through ImageLoader and the bean's username. It
 * registers one click handler for five views. Those views open the about or help note, open the
 * password screen, or log out. Logging out clears the stored user id through PrefAnt and finishes.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrotix.news.R;
import com.dorrotix.news.bean.UserBean;
import com.dorrotix.news.utils.PrefAnt;
import com.dorrotix.news.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 个人主页 */
public class PersonActivity extends Activity implements View.OnClickListener {

	private UserBean user;
	/** 返回键 */
	private ImageView iv_back;
	/**
	 * putSerializable takes a Serializable, so UserBean must implement it for this to compile.
	 */
	public static void startPersonActivity(Activity ac,UserBean user) {
		Intent i = new Intent(ac, PersonActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("user", user);
		i.putExtras(b);
		ac.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_person);
		CircleImageView head = (CircleImageView)findViewById(R.id.person_center_head_iv);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		TextView tv_name =(TextView)findViewById(R.id.tv_name);
		
		LinearLayout updatePw = (LinearLayout)findViewById(R.id.ll_order_count);
		LinearLayout logout = (LinearLayout)findViewById(R.id.ll_integral);
		RelativeLayout about = (RelativeLayout)findViewById(R.id.rl_my_second_hand_car_order);
		RelativeLayout help = (RelativeLayout)findViewById(R.id.rl_about);
		user =(UserBean)getIntent().getSerializableExtra("user");
		
		updatePw.setOnClickListener(this);
		logout.setOnClickListener(this);
		help.setOnClickListener(this);
		about.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		
		// This assumes the "user" extra is present and its user list has at least one entry; a
		// missing extra or an empty list makes this line throw.
		ImageLoader.getInstance().displayImage(user.user.get(0).img, head);
		tv_name.setText(user.username);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Back goes through onBackPressed, the same as the hardware back key.
			this.onBackPressed();
			break;
		case R.id.rl_my_second_hand_car_order:
			// Both the "about" and "help" rows show about.txt; only the title differs.
			NoteActivity.startNoteActivity(this,"about.txt","关于");
			break;
		case R.id.rl_about:
			NoteActivity.startNoteActivity(this, "about.txt", "帮助与反馈");
			break;
		case R.id.ll_order_count://修改密码
			startActivity(new Intent(this, FindPwdActivity.class));
			break;
		case R.id.ll_integral://退出登录
			// Passing null clears the stored id. finish() then reveals whatever activity sits
			// below in the task.
			PrefAnt.getInstance(this).setUserID(null);
			finish();
			break;
		default:
			break;
		}

	}

}
