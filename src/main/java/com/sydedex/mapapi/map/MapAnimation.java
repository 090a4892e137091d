/*
 * Runs a 300 ms zoom animation on the map's animation view. start() records the starting level
 * once and computes endScale from the level difference; if the animation is idle, it also marks
 * the layer manager as zooming and starts the view animation. applyTransformation interpolates
 * zoomScale and passes a scale matrix around the center pixel to the gesture handler.
 * onAnimationEnd resets the shared state and only then sets the target level through the map
 * controller. Every listener callback is forwarded to the wrapped listener.
 */
package com.sydedex.mapapi.map;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 缩放动画：把瓦片从当前级别放大或缩小到 targetLevel，以中心像素点为缩放中心。动画中 zoomScale
 * 从 1 变到 2 的级差次方，瓦片按它缩放，覆盖物位置由 Projection 按它换算；结束时设置目标级别，
 * 恢复 zoomScale 为 1 并清零按钮点击计数。
 */
final class MapAnimation extends Animation implements Animation.AnimationListener {

    /** 当前的动画缩放比例，静止时为 1。 */
    static float zoomScale = 1f;

    final MapView mapView;
    private final Animation.AnimationListener listener;
    boolean recenter;
    int targetLevel;
    /**
     * running guards start, applyTransformation and onAnimationEnd, so calling start during an
     * animation only changes the end point.
     */
    boolean running;
    private int startLevel;
    private float endScale = 1f;
    private final Matrix matrix = new Matrix();

    MapAnimation(MapView mapView, Animation.AnimationListener listener) {
        this.mapView = mapView;
        this.listener = listener;
        setDuration(300);
        setAnimationListener(this);
    }

    /**
     * 开始缩放到 targetLevel。动画进行中再次调用时只把终点改到新的 targetLevel。
     */
    final void start(boolean zoomIn, int x, int y) {
        // startLevel is kept while running, so a new target is measured from the level the
        // animation started at.
        if (!running) {
            startLevel = mapView.mapBootstrap.viewport.getZoomLevel();
        }
        // Example: going from level 10 to targetLevel 12 gives endScale 2^2 = 4; going to level 9
        // gives 0.5.
        endScale = (float) Math.pow(2, targetLevel - startLevel);
        if (!running) {
            running = true;
            mapView.mapBootstrap.layerManager.zooming = true;
            mapView.mapBootstrap.layerManager.setTransforming(true);
            mapView.getAnimationView().startAnimation(this);
        }
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // The view may ask once more after the end; the level is applied by then
        if (!running) {
            return;
        }
        // The scale changes linearly with interpolated time; halfway toward an endScale of 4, it
        // is 1 + 3 * 0.5 = 2.5.
        zoomScale = 1f + (endScale - 1f) * interpolatedTime;
        Point pivot = mapView.mapBootstrap.projector.centerPixel;
        matrix.setScale(zoomScale, zoomScale, pivot.x, pivot.y);
        mapView.getGestureHandler().applyScaleMatrix(zoomScale, matrix);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        listener.onAnimationStart(this);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!running) {
            return;
        }
        // running is cleared first, so a repeated end callback returns early at the check above.
        running = false;
        zoomScale = 1f;
        mapView.mapBootstrap.layerManager.zooming = false;
        mapView.mapBootstrap.layerManager.setTransforming(false);
        // The scale matrix returns to identity while zoomScale is back at 1, before setZoomLevel
        // applies the new level.
        mapView.getGestureHandler().applyScaleMatrix(1f, new Matrix());
        mapView.zoomCount = 0;
        mapView.mapController.setZoomLevel(targetLevel);
        listener.onAnimationEnd(this);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        listener.onAnimationRepeat(this);
    }
}
