/*
 * Shows an HTML-formatted text file from the app's assets under a caller-supplied title.
 * startNoteActivity passes the file name and title as intent extras. onCreate reads them, shows
 * the title, loads the asset through getFromAssets and renders it with Html.fromHtml. Tapping the
 * back text finishes the screen.
 */
package com.dorrotix.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dorrotix.news.R;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class NoteActivity extends Activity {

	private TextView title, back, freight_risk_note;

	public static void startNoteActivity(Activity ac,String fileName,String title) {
		Intent i = new Intent(ac, NoteActivity.class);
		i.putExtra("fileName", fileName);
		i.putExtra("title", title);
		ac.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freight_risk_note);

		Intent i = this.getIntent();
		String fileName = i.getStringExtra("fileName");
		String _title = i.getStringExtra("title");

		freight_risk_note = (TextView) findViewById(R.id.tv_freight_risk_note);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		title.setText(_title);
		freight_risk_note.setText(Html.fromHtml(getFromAssets(this, fileName)));
	}

	/** 获取assets中的text内容 */
	public String getFromAssets(Context context, String fileName) { // 用作读取assets文件夹中的数据文件
		String result = "";
		// A null context, null name or empty name skips reading and returns the empty string.
		if (context != null && fileName != null && fileName.length() != 0) {
			try {
				InputStream in = context.getAssets().open(fileName);
				// The buffer is sized from available() and filled by a single read call.
				int length = in.available();
				byte[] buffer = new byte[length];
				in.read(buffer);
				// Bytes are decoded as UTF-8. Any exception, such as a missing asset, leaves
				// result as "", so the note view ends up blank.
				result = EncodingUtils.getString(buffer, "UTF-8");
			} catch (Exception e) {
			}
		}

		return result;
	}

}
