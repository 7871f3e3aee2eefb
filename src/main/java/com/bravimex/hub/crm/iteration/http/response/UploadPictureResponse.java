/*
 * success starts true, token starts null, and effectiveTimeOfToken starts at 0 until assigned.
 */
package com.bravimex.hub.crm.iteration.http.response;

/**
 * description:<br>
 * 上传图片返回参数
 */
public class UploadPictureResponse {
    public boolean success = true;
    public String token;
    public long effectiveTimeOfToken;
}
