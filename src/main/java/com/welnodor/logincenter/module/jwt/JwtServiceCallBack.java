/*
 * Receives the result of a JWT refresh as a string and the result of a logout as a success flag.
 */
package com.welnodor.logincenter.module.jwt;

/**
 * JwtService 的结果回调
 */
public interface JwtServiceCallBack {

    void refreshJwtCallBack(String result);

    void logOutCallBack(boolean success);
}
