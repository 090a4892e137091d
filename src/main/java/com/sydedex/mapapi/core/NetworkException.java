/*
 * Checked exception for request failures; NetworkTask.fetch wraps IOException in it.
 */
package com.sydedex.mapapi.core;

/**
 * 网络请求异常，带有描述失败原因的消息。
 */
public final class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }
}
