package com.welnodor.logincenter.model;

/**
 * 点击微信登录（事件总线，由接入方发起微信授权）
 */
public class WeChatClickEvent {
}
