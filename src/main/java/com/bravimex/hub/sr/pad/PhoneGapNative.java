/*
 * Bridges a Cordova web page to native Android features: every "requestNative" call names a
 * command that must appear in BravimexApplication.commandMapList, and execute dispatches on that
 * name. Depending on the command, execute starts an activity, sends a broadcast, or runs work on
 * Cordova's thread pool (uploads, payment polling, encrypted HTTP calls, sharing). It may also
 * hand a callback to the WeChat or Alipay managers. Replies go back through the CallbackContext,
 * mostly via echo. The mutable field result is written by execute and by background runnables
 * alike. HTTP request bodies are compressed and then encrypted, and responses are decrypted and
 * then decompressed.
 */
package com.bravimex.hub.sr.pad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bravimex.common.lib.activity.ActivityStackManager;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.util.AES;
import com.bravimex.hub.shellsdk.common.component.util.ZlibUtil;
import com.bravimex.hub.shellsdk.model.User;
import com.bravimex.hub.sr.pad.ali.ALiManager;
import com.bravimex.hub.sr.pad.biz.CertificateImageUploadBiz;
import com.bravimex.hub.sr.pad.biz.DateTimePickerBiz;
import com.bravimex.hub.sr.pad.entity.Command;
import com.bravimex.hub.sr.pad.payment.PaymentCommand;
import com.bravimex.hub.sr.pad.payment.SRPayAction;
import com.bravimex.hub.sr.pad.share.ShareUtils;
import com.bravimex.hub.sr.pad.view.DialogManager;
import com.bravimex.hub.sr.pad.wxapi.Result;
import com.bravimex.hub.sr.pad.wxapi.WechatManager;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talnolin.share.model.ShareEntity;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.BasicHttpEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.compress.utils.IOUtils;
import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each command branch either returns true after arranging its own reply (or none), or falls
 * through to the shared echo of result at the end of execute.
 */
@SuppressLint("NewApi")
public class PhoneGapNative extends CordovaPlugin {

	/**
	 * Holds the reply text for the fall-through echo and for several background tasks. It is not
	 * cleared when execute starts, so a branch that falls through without setting it sends
	 * whatever an earlier command or worker last stored.
	 */
	String result = "";

	/**
	 * Only the "requestNative" action is dispatched here; any other action goes straight to the
	 * final echo and the base plugin. The first argument must be an object with a "command" string
	 * and a "para" value.
	 */
	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
		if (action.equals("requestNative")) {
			try {
				// Reading the arguments can throw JSONException; execute declares it, so it
				// reaches Cordova instead of being caught below.
				String command = args.getJSONObject(0).getString("command");
				// para is reparsed through Gson so it can be forwarded as JSON text. Several
				// branches instead reread "para" through org.json to pull out typed fields.
				JsonElement para = new JsonParser().parse(args.getJSONObject(0).toString()).getAsJsonObject().get("para");

				android.util.Log.d("Request", "Command: " + command + " , para: " + para.toString());
				
				// The command table is loaded lazily: the first request that finds it empty fills
				// it using the current activity.
				if(BravimexApplication.commandMapList.size() == 0){
					BravimexApplication.initConfigData(cordova.getActivity());
				}
				
				// A command missing from the table skips every branch and gets only the
				// fall-through echo of result.
				if (BravimexApplication.commandMapList.containsKey(command)) {
					Command cmd = BravimexApplication.commandMapList.get(command);
					android.util.Log.d("Request", "clazzName: " + cmd.getClassName() + ", functionName: " + cmd.getFunctionName());
					
					// The broadcast is sent on a worker thread, so this returns at once and the
					// reply comes from that task.
					if ("redirectAction".equals(command)) {
						synHandleRedirectAction(callbackContext, para, cmd);
						return true;
					} else if ("timeLine".equals(command)) {
						// result is set before the activity starts, so the fall-through echo
						// reports success even though the launch happens afterwards.
						result = "success";
						Intent intent = new Intent();
						intent.putExtra("para", para.toString());
						Activity activity = cordova.getActivity();
						// The target activity class comes from the command table, not from the
						// page.
						intent.setClass(activity, Class.forName(cmd.getClassName()));
						activity.startActivity(intent);
					}
					else if ("callWEBCordova".equals(command)) {
						// Starts the configured activity on a worker thread; that task sends the
						// reply.
						handleRedirectAction(callbackContext, para, cmd);
						return true;
					}
					else if ("backHome".equals(command)) {
						cordova.getActivity();
						// Reports success only; no navigation happens in this branch.
						result = "success";
					} 
					else if ("backDesktop".equals(command)) {
						// Finishes every activity tracked by ActivityStackManager, then reports
						// success through the fall-through echo.
						ActivityStackManager.getInstance().finishAll();
						result = "success";
					} 
					else if ("backAction".equals(command) || "back".equals(command)) {
						// Set before finish() so the later echo still has a value to send.
						result = "success";
						Activity mActivity = cordova.getActivity();
						mActivity.finish();
					}
					else if("backNativeAndReload".equalsIgnoreCase(command)){
						Intent intent = new Intent();
						// The reload URL must be a string field of para; a missing "url" throws
						// JSONException out of execute.
						intent.putExtra("para", args.getJSONObject(0).getJSONObject("para").getString("url"));
						intent.putExtra("finish_flag", true);
						// The intent is parked in static fields of SR_ApplyActivity for it to pick
						// up after this page finishes. This branch returns without answering the
						// callback.
						SR_ApplyActivity.isTestReturn = true;
						SR_ApplyActivity.test_intet = intent;
						cordova.getActivity().finish();
						return true;
					}
					else if("changeStep".equals(command)){
						// The step must be an integer; the broadcast goes through the parent
						// activity, so this page must run inside one.
						int step = args.getJSONObject(0).getJSONObject("para").getInt("step");
						Intent intent = new Intent("sr_step_broadcast");
						intent.putExtra("step", step);
						cordova.getActivity().getParent().sendBroadcast(intent);
						return true;
					}
					else if("getAda".equals(command)){
						User user = ShellSDK.getInstance().getCurrentLoginUser();
						// Null names become empty strings so the built text never contains the
						// word null for them.
						String name = user.getName() == null ? "" : user.getName();
						String spouseName = user.getSpouseName() == null ? "" : user.getSpouseName();
						// Builds single-quoted, JSON-like text without escaping. For example, ada
						// 123 with no names gives { 'ada': '123', 'name': '', 'spouseName': '' },
						// which the fall-through echo sends.
						result = "{ 'ada': '" + user.getAda() + "', 'name': '" + name + "', 'spouseName': '" + spouseName + "' }";
					}
					else if ("DatePicker".equalsIgnoreCase(command)){
						DateTimePickerBiz datePicker = new DateTimePickerBiz();
						datePicker.show(this, args.getJSONObject(0).getJSONArray("para"),callbackContext);
						// NO_RESULT with keepCallback leaves the callback open so
						// DateTimePickerBiz can answer once the user picks a value.
						PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
						pluginResult.setKeepCallback(true);
						callbackContext.sendPluginResult(pluginResult);
						return true;
					}else if ("CallInterface".equalsIgnoreCase(command)){
						// para is passed on as raw JSON text; callInterface parses it on its
						// worker thread.
						callInterface(callbackContext, args.getJSONObject(0).getString("para"));
						return true;
					}else if ("callInside".equalsIgnoreCase(command)){	
						Activity activity = cordova.getActivity();
						Intent intent = new Intent();
						intent.setClass(activity, Class.forName(cmd.getClassName()));				
						String type = args.getJSONObject(0).getJSONObject("para").getString("type");
						// Type "0" opens the page-supplied URL with an empty title; any other type
						// opens Environment.SR_TEST_URL with a fixed title.
						if ("0".equals(type)){
							intent.putExtra("url", args.getJSONObject(0).getJSONObject("para").getString("url"));
							intent.putExtra("title", "");
						}else{
							intent.putExtra("title", "考试系统");
							intent.putExtra("url", Environment.SR_TEST_URL);
						}
						activity.startActivity(intent);				
						return true;
					}else if ("callView".equalsIgnoreCase(command)){
						// The whole para object is forwarded as text, flagged with callView,
						// through the parent activity.
						String para1 = args.getJSONObject(0).getJSONObject("para").toString();
						Intent intent = new Intent("sr_broadcast");
						intent.putExtra("callView",true);
						intent.putExtra("para", para1);
						cordova.getActivity().getParent().sendBroadcast(intent);
						return true;
					}else if ("backNative".equalsIgnoreCase(command)){
						// Asks the hosting parent activity, via broadcast, to finish; no reply is
						// sent here.
						Intent intent = new Intent("sr_broadcast");
						intent.putExtra("finish_flag",true);
						cordova.getActivity().getParent().sendBroadcast(intent);
						return true;
					}else if ("loginAction".equalsIgnoreCase(command)){
						callLogin(callbackContext, args.getJSONObject(0).getString("para"));
						return true;
					}else if ("CallBrowser".equalsIgnoreCase(command)){
						// result is not set here, so the fall-through echo sends whatever result
						// already held.
						callBrowser(args.getJSONObject(0).getJSONObject("para").getString("url"));
					}else if ("GetUserInfo".equalsIgnoreCase(command)){
						// Runs synchronously on the calling thread and answers through echo.
						getUserInfo(callbackContext, "");
						return true;
					}else if("uploadSR".equals(command)){//上传图片
						final JSONObject objPara = args.getJSONObject(0).getJSONObject("para");
						// The loading dialog is shown on the UI thread before the worker starts,
						// and the worker dismisses it only after echo.
						cordova.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogManager.showLoadingDialog(cordova.getActivity());
							}
						});
						cordova.getThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								try {
									JSONArray idNumbers = objPara.getJSONArray("idNumber");
									JSONArray idImageBytes = objPara.getJSONArray("idBytes");
									// Both arrays are sized from idNumber, so idBytes must hold at
									// least as many entries. Entries pair up by index, for example
									// idNumber[1] with idBytes[1].
									String[] szIdNumberStr = new String[idNumbers.length()];
									String[] szImageStr = new String[idNumbers.length()];
									for(int i = 0; i<idNumbers.length(); i++){
										szIdNumberStr[i] = idNumbers.get(i).toString();
										szImageStr[i] = idImageBytes.get(i).toString();
									}
									// A failure anywhere in this block is only printed, so neither
									// echo nor the dialog dismissal runs.
									result = CertificateImageUploadBiz.getInstance().uploadSRImage(szIdNumberStr,szImageStr);
									echo(result, callbackContext);
									//隐藏loadingdialog
									cordova.getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											DialogManager.dismissLoadingDialog();
										}
									});
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
						return true;
					}else if ("uploadIDCard".equals(command)) {//上传证件照
						// All four fields are read on the calling thread, so a missing one throws
						// before any work is queued.
						final String idCard = args.getJSONObject(0).getJSONObject("para").getString("idCard");
						final String spouseCard = args.getJSONObject(0).getJSONObject("para").getString("spouseCard");
						final String applyImgByte = args.getJSONObject(0).getJSONObject("para").getString("applyImgByte");
						final String spouseImgByte = args.getJSONObject(0).getJSONObject("para").getString("spouseImgByte");
						cordova.getThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								// Writes the shared result field from the worker before echoing
								// it.
								result = CertificateImageUploadBiz.getInstance().uploadPhotoImage(idCard, spouseCard, applyImgByte, spouseImgByte);
								echo(result, callbackContext);
							}
						});
						return true;
					}else if ("payForSR".equals(command)) {//支付
						String payMethod = args.getJSONObject(0).getJSONObject("para").getString("payMethod");
						final int srApplyId = args.getJSONObject(0).getJSONObject("para").getInt("srApplyId");
						String status = args.getJSONObject(0).getJSONObject("para").getString("status");
						String rsv4 = "";
						String rsv7 = "";
						// rsv4 is required only when status is "0", and rsv7 is optional even
						// then; otherwise both stay empty.
						if(status.equals("0")){
							rsv4 = args.getJSONObject(0).getJSONObject("para").getString("rsv4");
							if(!args.getJSONObject(0).getJSONObject("para").isNull("rsv7")){
								rsv7 = args.getJSONObject(0).getJSONObject("para").getString("rsv7");
							}
						}
						// Marks the saved status as pending before the payment starts. The loop
						// below waits for SRPayAction to replace "-1", so without this reset an
						// older status for the same id would end the wait at once.
						SRPayAction.savePayStatus(srApplyId+"", "-1");
						final SRPayAction srPayAction = new SRPayAction(srApplyId, payMethod, status, rsv4, rsv7);
						cordova.getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DialogManager.showLoadingDialog(cordova.getActivity());
							}
						});
						cordova.getThreadPool().execute(new Runnable(){
							@Override
							public void run(){
								try {
									srPayAction.startPay(cordova.getActivity());
									
									// poll the saved pay status until it leaves "-1"
									String payStatusStr = "-1";
									// Polls once per second with no upper bound and ends as soon
									// as the stored status is anything but "-1".
									while(payStatusStr.equals("-1")){
										try {
											 payStatusStr = SRPayAction.getPayStatus(srApplyId+"");
											try {
												Thread.sleep(1000);
											} catch (Exception e) {
												e.printStackTrace();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									// The final stored status string itself is the reply, for
									// example whatever SRPayAction saved for this srApplyId.
									echo(payStatusStr, callbackContext);
									//关闭DialogManager
									cordova.getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											DialogManager.dismissLoadingDialog();
										}
									});
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						return true;
					}else if("shareCommon".equals(command)){//分享
						// All five share fields are required; a missing one throws JSONException
						// from execute before any work is queued.
						String title = args.getJSONObject(0).getJSONObject("para").getString("title");
						String img = args.getJSONObject(0).getJSONObject("para").getString("img");
						String desc = args.getJSONObject(0).getJSONObject("para").getString("desc");
						String link = args.getJSONObject(0).getJSONObject("para").getString("link");
						String platform = args.getJSONObject(0).getJSONObject("para").getString("platform");
						final ShareEntity entity = new ShareEntity();
						entity.title = title;
						entity.desc = desc;
						entity.img = img;
						entity.link = link;
						entity.platform = platform;
						
						cordova.getThreadPool().execute(new Runnable() {
							@Override
							public void run() {
								ShareUtils shareUtils = new ShareUtils(cordova.getActivity());
								// The share result is stored in the shared field and then echoed
								// from the worker.
								result = shareUtils.share(cordova.getActivity(),entity);
								echo(result, callbackContext);
							}
						});
						return true;
					}else if ("payCommon".equals(command)) {
						JSONObject jsonObj = args.getJSONObject(0).getJSONObject("para");
						String paymentType = jsonObj.getString("type");
						final String message = jsonObj.getString("message");
						// The payment component is resolved through ComponentEngine rather than
						// constructed here.
						final PaymentCommand paymentCommand = ComponentEngine.getInstance().getComponent(PaymentCommand.class);
						cordova.getThreadPool().execute(new Runnable() {
							// volatile so the worker thread sees the value written by the payment
							// callback, which may run on another thread.
							volatile String resultStr;
							@Override
							public void run() {
								paymentCommand.startPay(cordova.getActivity(), paymentType, message, new PayCompleteCallback() {
									public void onPayCompleted(PayResult payResult) {
										resultStr = payResultCallback(payResult);
										android.util.Log.d("---payCommon--->", resultStr);
									}
								});
								// Spins until the callback stores text. payResultCallback always
								// returns non-empty JSON, at least "{}", so the loop ends once the
								// callback fires.
								while (TextUtils.isEmpty(resultStr)) {}
								echo(resultStr, callbackContext);
							}
						});
						return true;
					}else if ("callFullView".equals(command)){
						Activity activity = cordova.getActivity();
						Intent intent = new Intent();
						// Like callInside, the activity class comes from the command table; only
						// the URL comes from the page.
						intent.setClass(activity, Class.forName(cmd.getClassName()));
						intent.putExtra("url", args.getJSONObject(0).getJSONObject("para").getString("url"));
						activity.startActivity(intent);				
						return true;
					}else if ("callSRSignupPage".equals(command)){
						String srType = args.getJSONObject(0).getJSONObject("para").getString("type");
						// The three checks are separate ifs, but the type values are distinct, so
						// at most one intent is built. An unknown type starts nothing and sends no
						// reply.
						if(!TextUtils.isEmpty(srType)){
							Intent intent = null;
							if(srType.equals("apply")){
								intent = new Intent("amwayhub.action.sr.activity");
							}if(srType.equals("applyList")){
								intent = new Intent("amwayhub.action.sr.ApplyActivity");
								intent.putExtra("from_pc", true);
							}if(srType.equals("applyResult")){
								intent = new Intent("amwayhub.action.sr.ApplyActivity");
								intent.putExtra("apply", true);
							}
							if(intent != null){
								cordova.getActivity().startActivity(intent);
							}
						}
						return true;
					}else if("changePageTitle".equals(command)){
						String pageTitle = args.getJSONObject(0).getJSONObject("para").getString("title");
						Intent intent = new Intent("action.page.change.title");
						intent.putExtra("title", pageTitle);
						// Unlike the other broadcasts, this one is sent from the current activity,
						// not its parent.
						cordova.getActivity().sendBroadcast(intent);
						return true;
					}else if("getCurrentAppVersion".equals(command)){
						String version = getVersion();
						// Wraps the installed version name, for example 2.1.0 gives
						// {"version":"2.1.0"}.
						String versionStr = "{\"version\":\"" + version + "\"}";
						echo(versionStr, callbackContext);
						return true;
					}else if("wechatSignContract".equals(command)){
						String url = args.getJSONObject(0).getJSONObject("para").getString("url");
						WechatManager.WechatCallback callback = new WechatManager.WechatCallback() {
							@Override
							public void onResult(String res) {
								// Whatever text the WeChat manager returns is reported as success,
								// with no inspection.
								callbackContext.success(res);
							}
						};
						WechatManager wchatManager = WechatManager.getInstance();
						wchatManager.signContract(url,callback);
						return true;
					}else if("SignContract".equals(command)){
						JSONObject jsonObject = args.getJSONObject(0).getJSONObject("para");
						String url = jsonObject.getString("url");
						// type selects the provider: 1 is WeChat, 2 is Alipay; any other value
						// starts no signing and leaves the callback unanswered.
						final int type = jsonObject.getInt("type");
						WechatManager.WechatCallback callback = new WechatManager.WechatCallback() {
							@Override
							public void onResult(String res) {
								Result result = new Result();
								try {
									JSONObject jsonObject = new JSONObject(res);
									String flag;
									// WeChat replies carry "success" and "msg" and are rewritten
									// into Result JSON. Alipay replies carry "result" and are
									// passed on unchanged.
									if(type == 1){
										flag = jsonObject.getString("success");
										String msg = jsonObject.getString("msg");

										result.setResult(flag);
										result.setErrorMsg(msg);
										res = result.toJson();
									}else{
										flag = jsonObject.getString("result");
									}

									// Only the exact flag "Y" counts as success; anything else
									// goes to the error callback with the same text.
									if(flag.equals("Y")){
										callbackContext.success(res);
									}else{
										callbackContext.error(res);
									}
								} catch (JSONException e) {
									// A reply that fails to parse is only printed, so the page
									// receives no answer.
									e.printStackTrace();
								} catch(Exception e){
									e.printStackTrace();
								}
							}
						};

						if(type == 1){
							WechatManager wchatManager = WechatManager.getInstance();
							wchatManager.signContract(url,callback);
						}else if(type == 2){
							ALiManager alipayManager = ALiManager.getInstance();
							alipayManager.signContract(cordova.getActivity(),url, callback);
						}
						return true;
					}else if("wechatOAuth".equals(command)){
						WechatManager.WechatCallback callback = new WechatManager.WechatCallback() {
							@Override
							public void onResult(String res) {
								callbackContext.success(res);
							}
						};
						WechatManager wchatManager = WechatManager.getInstance();
						// The OAuth reply text is passed to the page as success without
						// inspection.
						wchatManager.wechatOAuth(callback);
						return true;
					}else if("changeToWeixin".equals(command)){
						Activity mainActivity = cordova.getActivity();
						// The JSON string returned by the WeChat manager is echoed as is; an empty
						// one becomes an error.
						String jsonStr = WechatManager.getInstance().JumpToWechat(mainActivity);
						echo(jsonStr, callbackContext);
						return true;
					}

				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Commands that fall through, and actions other than requestNative, are answered here from
		// the shared result field.
		echo(result, callbackContext);
		return super.execute(action, args, callbackContext);
	}

	/**
	 * Forwards para as text on an "sr_broadcast" intent through the parent activity from a worker
	 * thread, then echoes success. Any failure is only printed and leaves the callback unanswered.
	 */
	private void synHandleRedirectAction(final CallbackContext callbackContext, final JsonElement paraElement,
			final Command cmd) {
		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				try {
					Intent intent = new Intent("sr_broadcast");
					intent.putExtra("para", paraElement.toString());
					cordova.getActivity().getParent().sendBroadcast(intent);
					result = "success";
					echo(result, callbackContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Builds an intent with the "sr_broadcast" action and the para text, but also sets the
	 * configured class, so it starts that activity rather than broadcasting.
	 */
	private void synRedirectAction(final CallbackContext callbackContext, final JsonElement paraElement,
			final Command cmd) {

		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				try {
					Intent intent = new Intent("sr_broadcast");
					intent.putExtra("para", paraElement.toString());
					Activity activity = cordova.getActivity();
					intent.setClass(activity, Class.forName(cmd.getClassName()));
					activity.startActivity(intent);
					result = "success";
					echo(result, callbackContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts the activity named by the command table with para as text, on a worker thread;
	 * success is echoed only after startActivity returns.
	 */
	private void handleRedirectAction(final CallbackContext callbackContext, final JsonElement paraElement, final Command cmd) {
		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				try {
					Intent intent = new Intent();
					intent.putExtra("para", paraElement.toString());
					Activity activity = cordova.getActivity();
					 intent.setClass(activity, Class.forName(cmd.getClassName()));
					 
					activity.startActivity(intent);
					result = "success";
					echo(result, callbackContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the loading dialog, invokes the configured class and method by reflection on a worker,
	 * echoes the string it returns, then dismisses the dialog. A reflection failure is only
	 * printed, so neither echo nor dismissal happens.
	 */
	private void synHandleDataAction(final CallbackContext callbackContext, final JsonElement paraElement, final Command cmd) {
		cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				DialogManager.showLoadingDialog(cordova.getActivity());
			}
		});
		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				try {
					result = getDataActionResult(result, paraElement, cmd);
					echo(result, callbackContext);

					cordova.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							DialogManager.dismissLoadingDialog();
						}
					});
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Needs a public no-argument constructor. When para has a value, it calls functionName(String)
	 * with the JSON text, for example {"id":5} becomes the argument "{\"id\":5}". A JSON null para
	 * prints as "null" and selects the no-argument overload instead. The incoming result argument
	 * is always overwritten.
	 */
	private String getDataActionResult(String result, JsonElement paraElement, Command cmd) throws ClassNotFoundException,
			InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class<?> clazz = Class.forName(cmd.getClassName());
		Object object = clazz.newInstance();
		Method method = null;
		if (paraElement.toString() != null && !"null".equals(paraElement.toString()) && !paraElement.isJsonNull()) {
			method = clazz.getMethod(cmd.getFunctionName(), new Class[] { String.class });
			result = (String) method.invoke(object, new Object[] { paraElement.toString() });
		} else {
			method = clazz.getMethod(cmd.getFunctionName(), new Class[0]);
			result = (String) method.invoke(object, new Object[] {});
		}
		return result;
	}

	/**
	 * Any non-empty text, including failure JSON such as {success:'N'}, goes to the success
	 * callback; only null or "" reaches the error callback with the fixed message.
	 */
	private void echo(String result, CallbackContext callbackContext) {
		if (result != null && result.length() > 0) {
			callbackContext.success(result);
		} else {
			callbackContext.error("Expected one non-empty string argument.");
		}
	}
	
	/**
	 * para must hold string fields "service" and "parameter". The dialog is shown first and is
	 * dismissed in the finally block, so every outcome answers the page and closes it.
	 */
	private void callInterface(final CallbackContext callbackContext, final String para) {
		cordova.getActivity().runOnUiThread(new Runnable() {
			public void run() {
				DialogManager.showLoadingDialog(cordova.getActivity());
			}
		});
		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				JsonObject jsonObject = new JsonParser().parse(para).getAsJsonObject();
				// Identifies the caller through query parameters: current ada, current UUID and
				// the requested service.
				String baseUrl = Environment.SERVICE_API_URL + "?a=" + ShellSDK.getInstance().getCurrentAda() + "&u=" + ShellSDK.getInstance().getCurrentUUID() +  "&s=" + jsonObject.get("service").getAsString() + "&p=amwayhub";
				String resultStr = new String();
				HttpPost request = new HttpPost(baseUrl);
				request.addHeader("Content-Type", "text/html");
				request.addHeader("Accept", "application/json");
			
				android.util.Log.d("Para", jsonObject.get("parameter").getAsString());
				android.util.Log.d("url", baseUrl);
				
				// The body is compressed and then encrypted with the session key, which is why the
				// response below is decrypted before it is decompressed.
				request.setEntity(buildHttpEntity(jsonObject.get("parameter").getAsString()));

				HttpClient client = new DefaultHttpClient();
				// Both connect and read timeouts are 30 * 1000 = 30000 ms.
				client.getParams().setParameter("http.connection.timeout", 30 * 1000);
				client.getParams().setParameter("http.socket.timeout", 30 * 1000);

				try {
					HttpResponse response = client.execute(request);
					InputStream inputStream = response.getEntity().getContent();
					byte[] dataByteArray = IOUtils.toByteArray(inputStream);
					byte[] decryptDataByteArray = ComponentEngine.getInstance().getComponent(AES.class)
							.decrypt(dataByteArray, ShellSDK.getInstance().getCurrentEncryptKey());
					byte[] uncompressDataByteArray = ComponentEngine.getInstance().getComponent(ZlibUtil.class).decompress(decryptDataByteArray);
					resultStr = new String(uncompressDataByteArray);
					android.util.Log.d("Response", resultStr);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Network and decoding failures both collapse into the same fixed failure
					// JSON, so the page cannot tell them apart.
					resultStr = "{success:'N',errcode:'500',errm:'网络异常'}";
				} catch (Exception e) {
					e.printStackTrace();
					resultStr = "{success:'N',errcode:'500',errm:'网络异常'}";
				} finally {
					// Runs on success and failure alike, releasing the connection before the reply
					// is sent.
					request.abort();
					client.getConnectionManager().shutdown();
					echo(resultStr, callbackContext);
					
					cordova.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							DialogManager.dismissLoadingDialog();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Posts the login parameters to a fixed endpoint with a fixed key in both directions. Only a
	 * response without "errcode" counts as a login, and that response must carry a "token".
	 */
	private void callLogin(final CallbackContext callbackContext, final String para) {
		cordova.getThreadPool().execute(new Runnable() {
			public void run() {
				JsonParser parser = new JsonParser();
				JsonObject jsonObject = parser.parse(para).getAsJsonObject();
				String resultStr = new String();
				HttpPost request = new HttpPost(Environment.local("http://mcomqa.example:4080/service/mobile/login?u=YOUR_LOGIN_UUID&p=amwayhub"));
				request.addHeader("Content-Type", "text/html");
				request.addHeader("Accept", "application/json");

				request.setEntity(buildLgoinHttpEntity(para));

				HttpClient client = new DefaultHttpClient();
				// Only the connection timeout is set here, to 20 * 1000 = 20000 ms.
				client.getParams().setParameter("http.connection.timeout", 20 * 1000);

				try {
					HttpResponse response = client.execute(request);
					InputStream inputStream = response.getEntity().getContent();
					byte[] dataByteArray = IOUtils.toByteArray(inputStream);
					byte[] decryptDataByteArray = ComponentEngine.getInstance().getComponent(AES.class)
							.decrypt(dataByteArray, "YOUR_LOGIN_KEY");
					byte[] uncompressDataByteArray = ComponentEngine.getInstance().getComponent(ZlibUtil.class).decompress(decryptDataByteArray);
					resultStr = new String(uncompressDataByteArray);
					JsonObject resultJsonObject = parser.parse(resultStr).getAsJsonObject();
					if (resultJsonObject.get("errcode") == null) {
						ShellSDK shellSDK = ShellSDK.getInstance();
						// A successful login also switches the SDK to Develop mode and fixes the
						// UUID. It builds a user from the request's "ada" and the response's
						// "token".
						shellSDK.setCurrentDevelopMode(DevelopMode.Develop);
						shellSDK.setCurrentUUID("YOUR_LOGIN_UUID");
						User user = new User();
						user.setAda(jsonObject.get("ada").getAsLong());
						user.setDstTypeCode("SA");
						user.setName("TestUser");
						user.setToken(resultJsonObject.get("token").getAsString());
						shellSDK.setCurrentLoginUser(user);
						shellSDK.setCurrentAda(String.valueOf(user.getAda()));
						resultStr = "{success:'Y'}";
					} else {
						resultStr = "{success:'N'}";
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					resultStr = "{success:'N'}";
				} catch (IOException e) {
					e.printStackTrace();
					resultStr = "{success:'N'}";
				} finally {
					// This local result shadows the field and matches only the exact success text
					// set above.
					final boolean result = "{success:'Y'}".equals(resultStr);
					cordova.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							if (result) {
								Activity activity = cordova.getActivity();
								Intent intent = new Intent("sr_broadcast");
								// On success, an empty "sr_broadcast" goes to the parent activity
								// on the UI thread; on failure a toast is shown.
								activity.getParent().sendBroadcast(intent);
							} else {
								Toast.makeText(cordova.getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
							}
						}
					});
					echo(resultStr, callbackContext);
				}
			}
		});
	}
	
	/**
	 * Replies with the logged-in user's JSON plus "ada" from the SDK's current value. Any failure,
	 * including having no logged-in user, yields {success:'N'}.
	 */
	private void getUserInfo(CallbackContext callbackContext, String para) {
		String resultStr;
		try {
			User user = ShellSDK.getInstance().getCurrentLoginUser();
			JSONObject object = user.toJsonObject();
			object.put("ada", ShellSDK.getInstance().getCurrentAda());
			resultStr = object.toString();
		} catch (Exception e) {
			e.printStackTrace();
			resultStr = "{success:'N'}";
		}
		echo(resultStr, callbackContext);
	}


	/**
	 * Reads versionName from this app's own package entry; a lookup failure is only printed.
	 */
	private String getVersion() {
		PackageInfo pInfo = null;
		try {
			Activity mActivity = cordova.getActivity();
			pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pInfo.versionName;
	}

	/**
	 * Hands the URL to whatever app resolves a VIEW intent for it.
	 */
	private void callBrowser(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		cordova.getActivity().startActivity(intent);
	}
	
	/**
	 * Mirrors the response path: compress first, then encrypt with the current session key. Any
	 * failure is rethrown unchecked, not turned into a reply.
	 */
	private HttpEntity buildHttpEntity(String para) {
		BasicHttpEntity httpEntity = new BasicHttpEntity();
		try {
			byte[] inputByteArray = para.getBytes();
			byte[] compressByteArray = ComponentEngine.getInstance().getComponent(ZlibUtil.class).compress(inputByteArray);
			byte[] encryptByteArray = ComponentEngine.getInstance().getComponent(AES.class).encrypt(compressByteArray, ShellSDK.getInstance().getCurrentEncryptKey());
			httpEntity.setContent(new ByteArrayInputStream(encryptByteArray));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return httpEntity;
	}

	/**
	 * Same pipeline as buildHttpEntity but with the fixed login key, matching the key callLogin
	 * uses to decrypt.
	 */
	private HttpEntity buildLgoinHttpEntity(String para) {
		BasicHttpEntity httpEntity = new BasicHttpEntity();
		try {
			byte[] inputByteArray = para.getBytes();
			byte[] compressByteArray = ComponentEngine.getInstance().getComponent(ZlibUtil.class).compress(inputByteArray);
			byte[] encryptByteArray = ComponentEngine.getInstance().getComponent(AES.class).encrypt(compressByteArray, "YOUR_LOGIN_KEY");
			httpEntity.setContent(new ByteArrayInputStream(encryptByteArray));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return httpEntity;
	}

	/**
	 * An error gives status N with its code and message; otherwise status Y, an empty code and a
	 * fixed success message. A JSONException is only printed, and the object built so far is
	 * returned.
	 */
	private String payResultCallback(PayResult payResult) {
		JSONObject result = new JSONObject();
		try {
			if (payResult.getError() != null) {
				result.put("status", "N");
				result.put("errorCode", payResult.getError().getCode());
				result.put("msg", payResult.getError().getMessage());
			} else {
				result.put("status", "Y");
				result.put("errorCode", "");
				result.put("msg", "支付成功!");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result.toString();
	}

}
