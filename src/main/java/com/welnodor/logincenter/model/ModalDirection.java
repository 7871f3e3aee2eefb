/*
 * Direction in which a modal page is pushed; BOTTOM is its only value.
 */
package com.welnodor.logincenter.model;

/**
 * 弹出页面的方向
 */
public enum ModalDirection {
    BOTTOM
}
