/*
 * Splash screen that prepares the native layer and then moves on after a delay. On creation it
 * initialises JVSUDT once per process and registers its callbacks, reuses or creates the shared
 * config database, and picks a splash image by language. It also feeds each saved device to JVSUDT
 * as a help entry. It then installs a SetupListener as BaseApp.welcomeHandler and posts
 * JumpRunnable to run after 3000 ms. The back key ends the whole process.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.test.JVSUDT;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ConfigDbHelper;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.Logger;
import com.cyvador.util.PacketWriter;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JVWelcomeActivity extends Activity
{
    private ImageView splashImage = null;

    SharedPreferences prefs      = null;
    SharedPreferences.Editor prefsEditor = null;
    /**
     * Built with the logging-in message but not shown in this class.
     */
    ProgressDialog progressDialog = null;

    String          language      = "";
    private ConfigDbHelper configDb = null;
    //延时跳转
    Thread delayedJumpThread = new JumpRunnable(this);

    /**
     * Rebuilds one help packet per device in the DeviceJSON preference and passes each to
     * JVC_SetHelpYSTNO. An empty array or a missing preference registers nothing. A JSONException,
     * such as one from a missing DeviceUser key, ends the loop at that entry: earlier devices stay
     * registered and later ones are skipped.
     */
    private void restoreDevices()
    {   
	    if(prefs!=null&&prefs.getString("DeviceJSON", "")!=null&&!"".equalsIgnoreCase(prefs.getString("DeviceJSON", "")))
	    {
			  String deviceJson = prefs.getString("DeviceJSON", "");
			  Logger.debug("取出来的JSON--", "length=" + deviceJson.length());
			  try {
		    	 
		    	  JSONArray devices = new JSONArray(deviceJson);
		    	  if (devices.length() != 0) {
		    	      for (int i = 0; i < devices.length(); i++) {
		    	    	  JSONObject entry = devices.getJSONObject(i);
		    	    	  DeviceInfo deviceInfo = new DeviceInfo();
		    	    	  deviceInfo.name=entry.getString("DeviceNum");
		    	    	  deviceInfo.user=entry.getString("DeviceUser");
		    	    	  deviceInfo.password=entry.getString("DevicePass");
		    	    	  
			  
		    	    	  Logger.debug("设置小助手的设备", deviceInfo.name);
			  
   	    	    	  // Each device gets a fresh 528-byte buffer. The packet fills its start and
   	    	    	  // the rest stays zero, and the full 528 length is passed on. writer.size() must
   	    	    	  // not exceed 528, or arraycopy throws.
   	    	    	  byte[] helpData = new byte[528];
    			  // Runs first because prefix and number are read just below.
    			  deviceInfo.splitNameAndNumber();
    			  PacketWriter writer = new PacketWriter((byte)0);
    			  writer.writeText(deviceInfo.prefix);
    			  writer.writeText(deviceInfo.number);
    			  writer.writeSeparator();
    			  writer.writeUser(deviceInfo.user);
    			  writer.writePassword(deviceInfo.password);
    			  writer.finish();
    			  System.arraycopy(writer.build().data, 0, helpData, 0, writer.size());
    			  Logger.info("设置小助手--", deviceInfo.name);
    			  JVSUDT.JVC_SetHelpYSTNO(helpData, helpData.length);
		    	      }
		    	  }
		      } catch (JSONException e) {
		    	  e.printStackTrace();
		      }
	    }
    }

    @Override
    protected void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        // Added here and removed in onDestroy, so the shared activity list holds the splash screen
        // only while it exists.
        AccountUtils.activities.add(this);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_item);
        // Short-circuit: JVC_InitSDK is not called at all when BaseApp.sdkReady is already set.
        if(!BaseApp.sdkReady && JVSUDT.JVC_InitSDK(9200))
        {
	        JVSUDT.JVC_RegisterCallBack("android/test/JVSUDT", "ConnectChange", "NormalData",
	        		"CheckResult","ChatData","TextData","DownLoad","PlayData",
	        		"m_pfLANSData","m_pfLANTData",BaseApp.sdcardPath+"/");
	        JVSUDT.JVC_EnableHelp(true, 3);
	        BaseApp.markSdkReady();
        }
        splashImage = (ImageView) findViewById(R.id.img);
        language = Locale.getDefault().getLanguage();
        
        @SuppressWarnings("unused")
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Must come before restoreDevices, which reads the saved device list from these
        // preferences and does nothing while prefs is null.
        prefs = getSharedPreferences("JVCONFIG", Activity.MODE_PRIVATE);
        configDb = BaseApp.getDatabase();
        // A new helper is created and stored in BaseApp.dbHelper when BaseApp.getDatabase gives
        // none.
        if(configDb==null)
        {
            configDb = new ConfigDbHelper(this,"JVConfigTemp.db");
            BaseApp.dbHelper = configDb;
        }

        if (language.equalsIgnoreCase("zh"))
        {
            splashImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.welcome));
        } else
        {
            splashImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.welcome_en));
        }
        restoreDevices();
        BaseApp.welcomeHandler = new SetupListener(this);
        progressDialog = new ProgressDialog(JVWelcomeActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.login_str_loging));

        Handler handler = new Handler();
        // JumpRunnable is a Thread but is only posted, so its run executes on this main-thread
        // handler after 3000 ms, that is 3 seconds, and it is never started as its own thread.
        handler.postDelayed(delayedJumpThread, 3000);
    }
    

    @Override
    protected void onDestroy()
    {
        if (AccountUtils.activities != null && AccountUtils.activities.size() != 0)
        {
            AccountUtils.activities.remove(this);
        }
        super.onDestroy();
    }

    //--------------------------------------------------自定义功能
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK:
                finish();
                // The back key ends the whole process rather than just this screen.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * 当activity从后台重新回到前台时被调用
     */
    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
