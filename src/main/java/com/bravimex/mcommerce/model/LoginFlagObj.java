package com.bravimex.mcommerce.model;

/**
 * 登录标志。
 */
public class LoginFlagObj {
}
