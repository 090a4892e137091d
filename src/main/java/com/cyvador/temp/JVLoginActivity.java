/*
 * Runs the login screen: onCreate builds the views, fills the username field, and routes the
 * buttons and the two text links to one shared LoginClickListener. The username field is watched
 * by UsernameTextWatcher, and the drop-down arrow is handled by UserListToggleListener. Those
 * helpers get this activity and work through its package-private fields. The activity adds itself
 * to AccountUtils.activities on create and removes itself on destroy. It takes the config database
 * from BaseApp, creating and storing one when none exists, and loads the saved users into
 * accountList. That list decides both the prefilled name and whether the arrow is shown.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ConfigDbHelper;
import com.cyvador.util.Logger;
import com.cyvador.util.QqSession;
import com.cyvador.util.LoginUser;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录与账号管理
 *
 */
public class JVLoginActivity extends Activity {

	/**
	 * 标头栏标题与返回按钮
	 */
	private TextView titleText;
	private Button backButton;
	/**
	 * 输入用户名与密码
	 */
	EditText usernameInput = null, passwordInput = null;
	/**
	 * email地址
	 */
	private EditText emailInput = null;
	/**
	 * 用户名文本框下拉列表弹出菜单相对布局
	 */
	RelativeLayout loginUserLayout = null;
	/**
	 * 列表视图弹出窗口
	 */
	PopupWindow popupWindow;
	/**
	 * 用户名下拉列表的适配器与列表视图
	 */
	UserListAdapter userListAdapter;
	ListView userListView;
	/**
	 * 弹出弹窗的下拉箭头图片
	 */
	ImageView loginDownView;
	/**
	 * 用户名列表
	 */
	ArrayList accountList = new ArrayList();
	/**
	 * 登录按钮、修改密码按钮、注册按钮、qq登录按钮、局域网登录(离线登录)
	 */
	private Button loginButton = null, editPassButton = null,
			registButton = null, qqLoginButton = null, localLoginButton = null;
	/**
	 * 下拉箭头图片旋转动画
	 */
	private Animation rotateAnimation;
	/**
	 * Package-private, like most fields here, so the helper classes in this package that are built
	 * with this activity can read and set them.
	 */
	String loginToken = "", typedUserName = "", typedPassword = "";
	private String pendingText = "";

	/**
	 * email输入的线性布局
	 */
	private LinearLayout emailLayout = null;
	/**
	 * 登录界面上部标语图片
	 */
	private ImageView loginTopImage = null;
	/**
	 * 显示打点文本与忘记密码文本框
	 */
	private TextView showPointText = null, findPassText = null;
	/**
	 * 忘记密码webview窗口
	 */
	LinearLayout findPassWebLayout = null;
	WebView findPassWebView = null;
	/**
	 * 定时器
	 */
	private Timer timer = null;
	private TimerTask timerTask = null;
	/**
	 * 等待视图
	 */
	ProgressDialog progressDialog = null;
	/**
	 * 登录消息处理
	 */
	LoginMessageHandler loginHandler = null;

	/**
	 * 数据库变量
	 */
	private ConfigDbHelper configDb = null;

	/**
	 * qq相关参数
	 */
	com.tencent.tauth.Tencent tencent = null;
	private com.tencent.tauth.IUiListener qqListener = null;

	/**
	 * 配置文件
	 */
	SharedPreferences prefs = null;
	/**
	 * Opened once in onCreate from prefs; edits made through it are stored only after a commit or
	 * apply.
	 */
	SharedPreferences.Editor prefsEditor = null;

	/**
	 * 按钮监听事件
	 */
	View.OnClickListener clickListener = new LoginClickListener(this);

	/**
	 * 自定义提示窗口
	 */
	Toast toast = null;

	/**
	 * 显示提示文字,复用同一个Toast
	 */
	static void showTextToast(JVLoginActivity activity, String text) {
		// The toast is built from the application context on first use. Later calls only swap its
		// text, so a quick run of messages updates the toast on screen instead of queuing new
		// ones.
		if (activity.toast == null) {
			activity.toast = Toast.makeText(activity.getApplicationContext(),
					text, Toast.LENGTH_SHORT);
		} else {
			activity.toast.setText(text);
		}
		activity.toast.show();
	}

	/**
	 * 提示设置网络
	 */
	public final void showNetworkDialog() {
		// The dialog has only a title and a message, with no buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.str_setting_network);
		builder.setTitle(R.string.tips);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 178) {
			// 该请求码的结果不交给QQ SDK处理
		} else {
			tencent.a(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.log("tags", "jvlogin onconfig");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration here is paired with the removal in onDestroy.
		AccountUtils.activities.add(this);
		// Window features must be requested before setContentView, which runs further down in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 初始化登录用户名
		AccountUtils.pendingUsername = "";
		// 记录Q+APP ID
		QqSession.appId = this.getResources()
				.getString(R.string.str_qq_app_id);
		// The handler is created before any view, so it already exists when the click listeners
		// run.
		loginHandler = new LoginMessageHandler(this);
		// Settings are kept in the private preference file "JVCONFIG", which only this app can
		// read.
		prefs = getSharedPreferences("JVCONFIG",
				MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// 最大可以使用的内存资源
		ActivityManager am = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		// getMemoryClass reports the per-app heap limit in megabytes; it is only logged here.
		Logger.log("tags", "最大可以使用的内存资源 :" + am.getMemoryClass());
		// 初始化界面
		setContentView(R.layout.login_layout);

		// 获取数据库
		configDb = BaseApp.getDatabase();
		// Reuses the database held by BaseApp. When none exists, a new helper is created and
		// stored in BaseApp.dbHelper so other screens can reach the same instance.
		if (configDb == null) {
			// 第一次使用的时候数据库为空,创建配置数据库
			configDb = new ConfigDbHelper(this, "JVConfigTemp.db");
			BaseApp.dbHelper = configDb;
		}
		// 查询出所有的用户记录
		accountList = BaseApp.queryAllUsers();

		// 标头栏
		backButton = (Button) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.currentmenu);
		titleText.setText(R.string.str_find_pass);
		backButton.setOnClickListener(clickListener);

		usernameInput = (EditText) findViewById(R.id.username);
		passwordInput = (EditText) findViewById(R.id.password);

		loginTopImage = (ImageView) findViewById(R.id.logintop);
		// Only the language part of the locale is compared, so "zh" in any region gets the Chinese
		// banner and every other language gets the English one.
		if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage()))
			loginTopImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_top));
		else
			loginTopImage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.login_top_en));
		// 获取上一次手机登录的账号
		if ("".equalsIgnoreCase(AccountUtils.lastUsername)) {
			// With no remembered last username, the first stored account's user name fills the field
			// and the cursor goes to its end. A null or empty account list leaves the field blank.
			if (accountList == null || accountList.size() == 0) {
				// 没有任何账号登录过
			} else {
				// Entries in the raw list are cast to LoginUser, so the list must hold only
				// LoginUser objects.
				usernameInput.setText(((LoginUser) accountList.get(0))
						.getUserName());
				usernameInput.setSelection(((LoginUser) accountList.get(0))
						.getUserName().length());
			}
		} else
			usernameInput.setText(AccountUtils.lastUsername);
		// 监听登录名的文本输入框变化
		TextWatcher textWatcher = new UsernameTextWatcher(
				this);
		// The watcher is added after the field is filled, so the prefill above does not fire it.
		usernameInput.addTextChangedListener(textWatcher);
		emailInput = (EditText) findViewById(R.id.email);
		loginButton = (Button) findViewById(R.id.login);
		editPassButton = (Button) findViewById(R.id.editpass);
		showPointText = (TextView) findViewById(R.id.showpointlayout);
		loginDownView = (ImageView) findViewById(R.id.login_down);
		loginUserLayout = (RelativeLayout) findViewById(R.id.loginuserlayout);
		// With no saved accounts the arrow is hidden, but its listener is still attached below.
		if (accountList == null || accountList.size() == 0)
			loginDownView.setVisibility(View.GONE);
		loginDownView.setOnClickListener(new UserListToggleListener(this));
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_right);
		rotateAnimation.setFillAfter(true);
		// fillAfter keeps the rotated end state once the animation ends instead of snapping back.
		showPointText.setAnimation(rotateAnimation);
		registButton = (Button) findViewById(R.id.registlayout);
		qqLoginButton = (Button) findViewById(R.id.qqlogin);
		localLoginButton = (Button) findViewById(R.id.locallogin);
		emailLayout = (LinearLayout) findViewById(R.id.emaillayout);
		loginButton.setOnClickListener(clickListener);
		editPassButton.setOnClickListener(clickListener);
		showPointText.setOnClickListener(clickListener);
		registButton.setOnClickListener(clickListener);
		qqLoginButton.setOnClickListener(clickListener);
		localLoginButton.setOnClickListener(clickListener);
		findPassText = (TextView) findViewById(R.id.findpass);
		findPassText.setOnClickListener(clickListener);
		findPassWebLayout = (LinearLayout) findViewById(R.id.findpassweblayout);
		findPassWebView = (WebView) findViewById(R.id.findpasswebview);
		// JavaScript is enabled for the find-password page, and the WebChromeClient handles its
		// dialogs and progress.
		findPassWebView.getSettings().setJavaScriptEnabled(true);
		findPassWebView.setWebChromeClient(new WebChromeClient());
		findPassWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		findPassWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		findPassWebView.requestFocus(View.FOCUS_DOWN);
		// The QQ button stays visible only when the language is Chinese and BaseApp.isAutoConnect
		// is false.
		if (!Locale.getDefault().getLanguage().equalsIgnoreCase("zh")
				|| BaseApp.isAutoConnect) {
			qqLoginButton.setVisibility(View.GONE);
		}
		// The find-password panel starts hidden; the back key hides it again when it is open.
		findPassWebLayout.setVisibility(View.GONE);
		// The network check runs after the layout is built, so the dialog appears over the full
		// screen.
		if (!AccountUtils.isNetworkAvailable(this))
			showNetworkDialog();
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before the activity goes away, so its window does not outlive the
		// activity.
		if (popupWindow != null) {
			if (popupWindow.isShowing())
				popupWindow.dismiss();
		}
		// Removal runs only when the shared list exists and is not empty.
		if (AccountUtils.activities != null
				&& AccountUtils.activities.size() != 0)
			AccountUtils.activities.remove(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open find-password panel; otherwise it asks for confirmation and
		// leaves the exit to ExitConfirmListener. In both cases super.onKeyDown is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (findPassWebLayout.getVisibility() == View.VISIBLE)
				findPassWebLayout.setVisibility(View.GONE);
			else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.tips);
				builder.setMessage(R.string.str_sureExit);
				builder.setPositiveButton(R.string.str_sure,
						new ExitConfirmListener(this));
				builder.setNegativeButton(R.string.str_cancel,
						new NoOpDialogListener(this));
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// 清空之前所有的设备列表信息
		try {
			// Returning to this screen drops any device list and leaves local mode. The list is
			// cleared and set to null only when non-empty; an empty list is kept as is.
			if (BaseApp.deviceRecords != null)
				if (BaseApp.deviceRecords.size() != 0) {
					// The list is emptied before the reference is dropped, so any other holder of
					// the same list also sees it empty. Any exception here is swallowed.
					BaseApp.deviceRecords.clear();
					BaseApp.deviceRecords = null;
				}
		} catch (Exception e) {
		}
		// Local mode is reset every time this screen resumes.
		BaseApp.isLocalMode = false;
		super.onResume();
	}

	@Override
	protected void onStop() {
		// The dialog is dismissed when the screen stops, but its reference is cleared only if it
		// was showing.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		super.onStop();
	}

}
