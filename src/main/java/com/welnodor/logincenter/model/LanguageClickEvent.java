package com.welnodor.logincenter.model;

/**
 * 点击切换语言（事件总线）
 */
public class LanguageClickEvent {
}
