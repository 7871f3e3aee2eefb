package com.bravimex.hub.crm.iteration.http.request;

/**
 * description:<br>
 * 上传图片请求参数
 */
public class UploadPictureRequest extends CrmRequest {
}
