/*
 * Names the two projections the map can use; MapSettings.projection holds the current one.
 */
package com.sydedex.mapapi.core;

/**
 * 投影类型：900913 为球面墨卡托，custBeijing54 为自定义的北京54坐标。
 */
public enum BC_projectionType {
    projection_900913,
    projection_custBeijing54
}
