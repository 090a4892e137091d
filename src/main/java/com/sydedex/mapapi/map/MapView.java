/*
 * Ties one MapBootstrap engine to an Android ViewGroup and exposes its parts to the package
 * through short getters. A single MapRotateView serves as tile view, gesture handler and animation
 * view, so those three getters return the same object. mapMoveHandler is the navigator's own
 * panAnimator, not a separate instance. onSizeChanged passes the new size to the projector and
 * viewport, and onLayout leaves all placement to viewport.layoutOverlays.
 */
package com.sydedex.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.ObjectListBase;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 地图控件。构造时建好地图引擎（栅格地图模式 2），再建控制器、铺满全屏的瓦片与手势视图和缩放按钮；
 * 尺寸变化时以控件中心为地图中心点，触摸交给瓦片视图处理，子视图按 MapView.LayoutParams 摆放。
 */
public class MapView extends ViewGroup {

    /**
     * View declares these state sets as protected, so copies are kept here for other classes in
     * the package.
     */
    static final int[] PRESSED_ENABLED_STATE_SET = View.PRESSED_ENABLED_STATE_SET;
    static final int[] ENABLED_STATE_SET = View.ENABLED_STATE_SET;
    static final int[] EMPTY_STATE_SET = View.EMPTY_STATE_SET;

    Context context;
    float density;
    MapBootstrap mapBootstrap;
    MapNavigator mapController;
    MapMoveHandler mapMoveHandler;
    ZoomController controller;
    boolean zoomEnabled = true;
    int zoomCount = 0;
    boolean trackingEnabled = false;
    boolean rotationAllowed = false;
    Handler handler;
    Runnable refreshTask;
    long refreshDelay;
    MapRendererBase renderer;
    Object activeOverlay;
    MapTouchListener eventListener;
    ReentrantLock gestureLock;

    private MapRotateView tileView;
    /**
     * -1 never matches a real size, so the first layoutControls call always lays out the buttons.
     */
    private int controlsWidth = -1;
    private int controlsHeight = -1;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.density = context.getResources().getDisplayMetrics().density;
        // The engine comes first: the controller's animation reads the view from it, and the zoom
        // buttons need its overlay list.
        mapBootstrap = new MapBootstrap(context, this, null, null, false, 2);
        mapController = new MapNavigator(mapBootstrap);
        // This is the same object as mapController.panAnimator, so stopping either one stops both.
        mapMoveHandler = mapController.panAnimator;
        tileView = new MapRotateView(this, context);
        // Added first and filling the parent, so it covers the whole view and later children draw
        // above it.
        addView(tileView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 0, 0,
                Gravity.TOP | Gravity.LEFT));
        controller = new ZoomController(this);
    }

    /**
     * 地图控制器。
     */
    public final MapNavigator g() {
        return mapController;
    }

    /**
     * 覆盖物列表。
     */
    public final ObjectListBase h() {
        return mapBootstrap.layerManager.overlays;
    }

    /**
     * 显示并启用缩放按钮。
     */
    public final void k() {
        controller.setOverlayVisible(true);
    }

    final MapBootstrap getMapBootstrap() {
        return mapBootstrap;
    }

    public final Projection getProjection() {
        return mapBootstrap.projection;
    }

    public final ZoomController getZoomController() {
        return controller;
    }

    final MapRotateView getTileView() {
        return tileView;
    }

    final MapRotateView getGestureHandler() {
        return tileView;
    }

    final View getAnimationView() {
        return tileView;
    }

    final MapAnimation getAnimationController() {
        // This is the same animation object that MapNavigator.isZooming checks.
        return mapController.zoomAnimator.animation;
    }

    /**
     * 缩放按钮没有引起缩放动画时调用，清零点击计数。
     */
    final void startZoom() {
        zoomCount = 0;
    }

    /**
     * 按控件大小摆放缩放按钮；大小不变时不重复摆放，以免每次布局都再请求一次布局。
     */
    final void layoutControls() {
        int w = getWidth();
        int h = getHeight();
        if (w == controlsWidth && h == controlsHeight) {
            return;
        }
        controlsWidth = w;
        controlsHeight = h;
        ZoomController.layoutButtons(controller, w, h);
    }

    /**
     * 把 (x, y) 绕 center 旋转 radians 弧度，结果写入 out。
     */
    static void rotatePoint(int x, int y, PointF out, Point center, double radians) {
        // Standard 2D rotation; because screen y grows downward, positive radians turn clockwise.
        // For example, (10, 0) rotated about (0, 0) by π/2 gives dx = 10, dy = 0 and out = (0,
        // 10).
        double dx = x - center.x;
        double dy = y - center.y;
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        out.x = (float) (center.x + dx * cos - dy * sin);
        out.y = (float) (center.y + dx * sin + dy * cos);
    }

    static LayoutParams defaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0,
                Gravity.TOP | Gravity.LEFT);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new Point replaces the old one, so for a 480×800 view the centre pixel is (240, 400).
        mapBootstrap.projector.centerPixel = new Point(w / 2, h / 2);
        // The viewport receives the full size, and MapNavigator halves these offsets to find the
        // middle.
        mapBootstrap.viewport.setOffset(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No child is positioned by this method itself; placement is left entirely to
        // viewport.layoutOverlays.
        mapBootstrap.viewport.layoutOverlays();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tile view's return value alone decides whether the touch is consumed.
        return tileView.onTouch(event);
    }

    /**
     * 地图库通过重绘 MapView 来刷新地图，地图画在瓦片视图里，所以一并重绘它。
     */
    @Override
    public void invalidate() {
        super.invalidate();
        // The null check covers calls that arrive while super(context, attrs) is still running,
        // before tileView is assigned.
        if (tileView != null) {
            tileView.invalidate();
        }
    }

    /**
     * 子视图的摆放参数。mode 为 0 时以地理点 point 为基准，否则 (x, y) 为屏幕坐标；alignment 是
     * Gravity 的组合，说明 (x, y) 对齐子视图的哪个位置。
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public int mode;
        public GeoPoint point;
        public int x;
        public int y;
        public int alignment;

        public LayoutParams(int width, int height, int x, int y, int alignment) {
            super(width, height);
            // This constructor always starts in screen mode, and point stays null until a caller
            // sets it.
            this.mode = 1;
            this.x = x;
            this.y = y;
            this.alignment = alignment;
        }
    }
}
