/*
 * Response with a success flag and a count, which default to false and 0.
 */
package com.bravimex.hub.crm.iteration.http.response;

/**
 * description:<br>
 *         一键备份，一键恢复 请求响应消息
 */
public class RestorePcResponse {
  public boolean success;
  public int count;
}
