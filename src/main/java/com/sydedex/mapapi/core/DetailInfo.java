/*
 * Mutable holder pairing a label with route, traffic, render and search service options.
 */
package com.sydedex.mapapi.core;

/**
 * Poi详细信息
 * 
 */
public final class DetailInfo {
    public String label;
    public ServiceOptions routeOptions;
    public ServiceOptions trafficOptions;
    public ServiceOptions renderOptions;
    public ServiceOptions searchOptions;
}
