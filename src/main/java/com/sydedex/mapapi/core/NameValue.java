/*
 * Plain mutable pair of a string key and a string value.
 */
package com.sydedex.mapapi.core;

/**
 * 名称值信息
 * 
 */

public final class NameValue {
    public String key;
    public String value;
}
