/*
 * Lets the user set JPush tags and an alias, pick one of two notification builders, or open the
 * push time settings. onCreate binds five buttons and points all of them at onClick, which
 * dispatches by view id. Tag and alias input is trimmed and checked with AppUtil.isValidTag. The
 * result is then posted to a PushSetHandler as a message whose obj is either the tag set or the
 * alias string.
 */
package com.calletra.mobile.sonhoo.Push;

import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calletra.mobile.sonhoo.R;
import com.calletra.mobile.sonhoo.util.AppUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 自定义消息管理器界面，实现类似 alias/tags用户属性管理的功能。
 */
public class PushSetActivity extends InstrumentedActivity implements
		View.OnClickListener {

	Button tagButton, aliasButton, style1Button, style2Button, setTimeButton;

	/**
	 * Both callbacks and the handler receive this activity at construction, so they exist as soon
	 * as the instance does, before onCreate runs.
	 */
	final TagAliasCallback aliasCallback = new AliasCallback(this);
	final TagAliasCallback tagCallback = new TagCallback(this);

	
	final Handler handler = new PushSetHandler(this);

	private void bindViews() {
		tagButton = (Button) findViewById(R.id.bt_tag);
		aliasButton = (Button) findViewById(R.id.bt_alias);
		style1Button = (Button) findViewById(R.id.setStyle1);
		style2Button = (Button) findViewById(R.id.setStyle2);
		setTimeButton = (Button) findViewById(R.id.bu_setTime);
	}

	private void setListeners() {
		tagButton.setOnClickListener(this);
		aliasButton.setOnClickListener(this);
		style1Button.setOnClickListener(this);
		style2Button.setOnClickListener(this);
		setTimeButton.setOnClickListener(this);
	}

	private void submitTags() {
		String tag = ((EditText) findViewById(R.id.et_tag)).getText().toString()
				.trim();

		if (TextUtils.isEmpty(tag)) {
			Toast.makeText(this, R.string.error_tag_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		// Splitting on commas keeps each piece as it is, so "a,,b" yields an empty middle item and
		// "a, b" yields " b" for isValidTag to judge. A single invalid item aborts the whole
		// submission, and no tags are sent.
		String[] sArray = tag.split(",");
		// LinkedHashSet drops repeated tags while keeping their input order, so "x,y,x" becomes
		// [x, y].
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!AppUtil.isValidTag(sTagItme)) {
				Toast.makeText(this, R.string.error_tag_gs_empty,
						Toast.LENGTH_SHORT).show();
				return;
			}
			tagSet.add(sTagItme);
		}

		// 调用 Handler 来异步设置标签
		handler.sendMessage(handler.obtainMessage(1002,
				tagSet));
	}

	private void submitAlias() {
		String alias = ((EditText) findViewById(R.id.et_alias)).getText().toString().trim();
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		// The alias is checked with the same isValidTag rule as a tag and shows the same
		// format-error message.
		if (!AppUtil.isValidTag(alias)) {
			Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		// 调用 Handler 来异步设置别名
		handler.sendMessage(handler.obtainMessage(1001,
				alias));
	}


	private void showBasicNotificationStyle() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
		builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声（ Notification.DEFAULT_SOUND）或者震动（ Notification.DEFAULT_VIBRATE）。
		// Registers this builder with JPush under id 1; the custom style below uses id 2.
		JPushInterface.setPushNotificationBuilder(1, builder);

		Toast.makeText(this, "Basic Builder - 1", Toast.LENGTH_SHORT).show();
	}

	private void showCustomNotificationStyle() {
		// The layout and the three view ids tell the custom builder where to place the icon, the
		// title and the text.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.push_notitfication_layout, R.id.icon,
				R.id.title, R.id.text);
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		builder.developerArg0 = "developerArg2";
		JPushInterface.setPushNotificationBuilder(2, builder);

		Toast.makeText(this, "Custom Builder - 2", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Ids not listed here fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.bt_tag: {
			submitTags();
			break;
		}
		case R.id.bt_alias: {
			submitAlias();
			break;
		}
		case R.id.setStyle1: {
			showBasicNotificationStyle();
			break;
		}
		case R.id.setStyle2: {
			showCustomNotificationStyle();
			break;
		}case R.id.bu_setTime:{
			startActivity(new Intent(PushSetActivity.this, PushTimeSettingActivity.class));
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.push_set_dialog);

		bindViews();
		setListeners();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
