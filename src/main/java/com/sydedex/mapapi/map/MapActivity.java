package com.sydedex.mapapi.map;

import android.app.Activity;

/**
 * 显示 MapView 的 Activity 的基类。
 */
public abstract class MapActivity extends Activity {
}
