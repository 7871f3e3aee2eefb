/*
 * Shows a swipeable FlingGallery of tip pictures, with a PaintTest view over it that is given the
 * current position and page count, plus notice and barcode buttons whose visibility follows shared
 * flags in StringPool. onCreate registers the activity with the application, then findView loads
 * the picture list before building the gallery, because the adapter is sized from it, and
 * setListener wires the buttons. Its public methods start background tasks (notices, barcode
 * check, picture check and update) or re-run initButtonText. The picture list is a static field
 * shared across instances and cleared in onDestroy.
 */
package com.bravimex.mcommerce.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.pdaservice.NetworkHelper;
import com.bravimex.mcommerce.dne.util.JsonHandler;
import com.bravimex.mcommerce.model.ShowModel;
import com.bravimex.mcommerce.pojo.UserDTO;
import com.bravimex.mcommerce.task.BarcodeShowTask;
import com.bravimex.mcommerce.task.CheckPicHasUpdate;
import com.bravimex.mcommerce.task.NoticeTask;
import com.bravimex.mcommerce.task.UpdatePicTask;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.DialogManager;
import com.bravimex.mcommerce.ui.FlingGallery;
import com.bravimex.mcommerce.util.ListPic;
import com.bravimex.mcommerce.view.GalleryViewItem;
import com.bravimex.mcommerce.view.PaintTest;
import com.bravimex.mshop.modules.barcode.ui.ScannerActivity;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import javax.security.auth.login.LoginException;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {
  public static String ACTION_SOURCE_KEY = "key";
  public static String ACTION_SOURCE_NOTICE = "notice";
  public static String NOTICE_KEY = "ui";
  public static String NOTICE_REGISTER = "register";
  public static final int HOBBY_GROUP = 2;
  public static int FLAG = 0;
  private LinearLayout mAddPicLayout;
  private LinearLayout.LayoutParams layoutParams;
  private FlingGallery mGallery;
  // tips pic
  private String[] mLabelArray;
  /**
   * Static, so loaded pictures outlive one instance; isHavePicUpdate reloads it only when null or
   * empty, and onDestroy clears it. Gallery items, the page count and openBrowser all read it.
   */
  private static List<ShowModel> list;
  private Button mClickButton;
  private Button mBarCodeButton;
  private Button mBarCenterButton;
  private Button mClickCenterButton;
  private RelativeLayout mContainer;
  private PaintTest paintTest;
  public static String errorDesc;
  public boolean isshow = false;
private int mDisWidth;
private int mDisHeight;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.topic_info);
    // The login hint shows only when the login flag equals DEFAULT_LOGIN and firstflag is still
    // set; clearing firstflag right after keeps it from showing on the next creation.
    if (StringPool.flag.equalsIgnoreCase(StringPool.DEFAULT_LOGIN)
        && StringPool.firstflag) {
      showLongText(getString(R.string.mLoginSetStr));
    }
    StringPool.firstflag = false;
    application.setNoticeActivity(this);
    // findView must run before setListener, because the listeners are set on the buttons findView
    // looks up.
    findView();
    setListener();
  }

  public void refreshTipPics() {
    // Redraws the current gallery views, then starts a task that checks whether the pictures
    // changed.
    mGallery.invalidate();
    checkPic();
  }

  public void checkNotice() {
    NoticeTask mNoticeTask = new NoticeTask(this);
    mNoticeTask.execute();
  }

  public void barcodeShow() {
    // The barcode task runs only on a device with a camera while isShowBarcode is false; in any
    // other case the buttons are laid out at once from the current flags.
    if (ObjectPool.mApplication.isHasCamera()
    		&& (!StringPool.isShowBarcode)){
      BarcodeShowTask mBarcodeShowTask = new BarcodeShowTask(this);
      mBarcodeShowTask.execute();
    }
    else {
      initButtonText();
    }
  }

  /*
   * Requests the user's language code by ClientID and Ada and stores it on the user DTO.
   */
  public void showInfo() throws LoginException {

    // A refused request (the LoginException thrown below) goes to the caller; any other failure
    // is printed here and leaves the code unchanged.
    String http = Configurations.APP_URL + "cl_wmobile!commandID1138.action";
    UserDTO dto = ObjectPool.mApplication.getUserDto();
    try {
      JSONObject reqCon = new JSONObject();
      reqCon.put("ClientID", dto.getClientId());
      reqCon.put("Ada", dto.getAda());

      JsonHandler jsonHand = new JsonHandler(http, reqCon);
      JSONObject mJson = jsonHand.jsonAction(context);

      JSONObject resHead = mJson.getJSONObject("head");
      JSONObject resBody = mJson.getJSONObject("body");
      // A head status other than "0" is a refusal, and its msg becomes the LoginException message.
      if (!resHead.getString("st").equals("0")) {
        String msg = resHead.getString("msg");
        throw new LoginException(msg);
      }
      // Even with status "0", a non-null jsonExceptionMsg in the body also counts as a refusal.
      if (!resBody.isNull("jsonExceptionMsg")) {
        String errMsg = resBody.getString("jsonExceptionMsg");
        // getString throws JSONException if jsonExceptionCode is absent; that is caught below and
        // printed, and the language code stays unset.
        resBody.getString("jsonExceptionCode");

        if (errMsg != null) {
          throw new LoginException(errMsg);
        }
      }
      String lang = resBody.getString("code");
      dto.setCode(lang); // set lang
    }
    catch (LoginException e) {
      throw e;
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    catch (JSONException e) {
      e.printStackTrace();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Picks the visible buttons from two flags and the camera: new notice plus barcode with a camera
   * shows the side-by-side pair; new notice plus barcode without a camera, or a new notice alone,
   * shows only the centred notice button; barcode alone shows the centred barcode button with a
   * camera and nothing without; neither flag hides all four.
   */
  public void initButtonText() {
     if (StringPool.isHaveNewNotice && StringPool.isShowBarcodeButton) {
      if(!ObjectPool.mApplication.isHasCamera()){
    	  mClickButton.setVisibility(View.GONE);                // only notice button
          mBarCodeButton.setVisibility(View.GONE);
          mBarCenterButton.setVisibility(View.GONE);
          mClickCenterButton.setVisibility(View.VISIBLE);
      }
      else{
        mClickCenterButton.setVisibility(View.GONE);
        mBarCenterButton.setVisibility(View.GONE);
        mClickButton.setVisibility(View.VISIBLE);            // notice and barcode buttons side by side
        mBarCodeButton.setVisibility(View.VISIBLE);
      }
    }
    else if (StringPool.isHaveNewNotice && (!StringPool.isShowBarcodeButton)) {
      mClickButton.setVisibility(View.GONE);                // only notice button
      mBarCodeButton.setVisibility(View.GONE);
      mBarCenterButton.setVisibility(View.GONE);
      mClickCenterButton.setVisibility(View.VISIBLE);
    }
    else if ((!StringPool.isHaveNewNotice) && StringPool.isShowBarcodeButton) {
    	// Without a camera no barcode button is offered, so all four are hidden.
    	if(!ObjectPool.mApplication.isHasCamera()){
            mClickButton.setVisibility(View.GONE);
            mBarCodeButton.setVisibility(View.GONE);
            mBarCenterButton.setVisibility(View.GONE);
            mClickCenterButton.setVisibility(View.GONE);
    	}else{
    		mClickButton.setVisibility(View.GONE);
            mBarCodeButton.setVisibility(View.GONE);
            mBarCenterButton.setVisibility(View.VISIBLE);
            mClickCenterButton.setVisibility(View.GONE);
    	}
    }
    else {
      mClickButton.setVisibility(View.GONE);
      mBarCodeButton.setVisibility(View.GONE);
      mBarCenterButton.setVisibility(View.GONE);
      mClickCenterButton.setVisibility(View.GONE);
    }

  }

  public void checkPic() {
    CheckPicHasUpdate chu = new CheckPicHasUpdate(this);
    chu.execute();
  }

  public void findView() {
    mClickCenterButton = (Button) this.findViewById(R.id.noticeCenterButton);// only
                                                                             // one
    mClickButton = (Button) this.findViewById(R.id.noticeButton);
    mBarCodeButton = (Button) this.findViewById(R.id.barCodeButton);
    mBarCenterButton = (Button) this.findViewById(R.id.barCodeCenterButton);
    // Must run before the adapter is built: it fills mLabelArray, which sets how many pages the
    // gallery has.
    isHavePicUpdate();

    mGallery = new FlingGallery(this, 0);
    mGallery.setAdapter(new ArrayAdapter<String>(NoticeActivity.this,
        android.R.layout.simple_list_item_1, mLabelArray) {
      @Override
      public View getView(final int position, final View convertView,
          final ViewGroup parent) {
        // The PaintTest view is created on the first getView and added once to mContainer; later
        // calls only give it the current position and count and redraw it.
        if (paintTest == null) {
          paintTest = new PaintTest(NoticeActivity.this,
              mGallery.getCurrentPosition(),mLabelArray.length);
          mContainer = (RelativeLayout) findViewById(R.id.mContainer);
          mContainer.addView(paintTest);
        }
        else{
        	paintTest.setPos(mGallery.getCurrentPosition());
        	paintTest.setCount(mLabelArray.length);
        	paintTest.invalidate();
        }
        return new GalleryViewItem(NoticeActivity.this, position, list)
            .getView();
      }
    });

    mAddPicLayout = (LinearLayout) findViewById(R.id.mAddPicLayout);
    mAddPicLayout.removeAllViews();
    mAddPicLayout.setOrientation(LinearLayout.VERTICAL);
    int mHeight;
    	// The gallery height is fixed for two screen heights, 960 giving 480 and 1232 giving 840;
    	// any other height fills the parent.
    	if(MobileConfig.getInstance(this).getResolutionH()==960){
    		mHeight=480;
    	}else if(MobileConfig.getInstance(this).getResolutionH()==1232){
    		mHeight=840;
    	}else{
    		mHeight=LinearLayout.LayoutParams.FILL_PARENT;
    	}
        layoutParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.FILL_PARENT, mHeight);
    layoutParams.setMargins(0, 0, 0, 0);
    layoutParams.weight = 1;
    mAddPicLayout.addView(mGallery, layoutParams);
  }

  public void updatePicTask() {
    UpdatePicTask picTask = new UpdatePicTask(this);
    picTask.execute();
  }

  public void showTip() {
  }

  public void setListener() {
	    // One ButtonListener class serves all four buttons and tells them apart by view id.
	    this.mClickButton.setOnClickListener(new ButtonListener());
	    this.mBarCodeButton.setOnClickListener(new ButtonListener());
	    this.mBarCenterButton.setOnClickListener(new ButtonListener());
    this.mClickCenterButton.setOnClickListener(new ButtonListener());
  }

  /**
   * Both notice buttons do the same thing, and so do both barcode buttons; the centred and
   * side-by-side variants differ only in layout.
   */
  class ButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.noticeButton:
          ObjectPool.mApplication.getAssistantGroup().showLastTipMessage();
          ObjectPool.mApplication.getPageAct().showNoticeFirstTag();
          break;
        case R.id.noticeCenterButton:
          ObjectPool.mApplication.getAssistantGroup().showLastTipMessage();
          ObjectPool.mApplication.getPageAct().showNoticeFirstTag();
          break;
        case R.id.barCodeCenterButton:
          // netLose returns true when the network is available, so the scanner opens only then;
          // otherwise a no-network dialog appears.
          if (netLose()) {
            Intent mIntent2 = new Intent(NoticeActivity.this,
                ScannerActivity.class);
            startActivity(mIntent2);
          }
          else {
            DialogManager.getInstance().showNetLoseDialog();
          }
          break;
        case R.id.barCodeButton:
          if (netLose()) {
            Intent mIntent = new Intent(NoticeActivity.this,
                ScannerActivity.class);
            startActivity(mIntent);
          }
          else {
            DialogManager.getInstance().showNetLoseDialog();
          }
          break;
        default:
          break;
      }
    }

  }

  /**
   * Returns true when NetworkHelper reports a working connection, false otherwise.
   */
  public boolean netLose() {
    boolean tmp;
    if (!NetworkHelper.getInstance(this).isNetSucces()) {
      tmp = false;
    } else {
      tmp = true;
    }
    return tmp;
  }

  private void isHavePicUpdate() {
	    ListPic picc = new ListPic(this);
    // Pictures are read from ListPic only when the static list is null or empty, so a list kept
    // from an earlier instance is reused.
    if (list == null || list.size() == 0) {
	      list = picc.getLaterPic();
	    }
    // One label per picture, with at least one: three pictures give {"1","1","1"}, no pictures
    // give {"1"}, so the gallery always has a page.
    if (list != null && list.size() >0) {
      mLabelArray = new String[list.size()];
      Arrays.fill(mLabelArray, "1");
    }else{
    	mLabelArray = new String[]{"1"};
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clearing the static list makes the next instance load pictures again; an empty list is left
    // as is, since isHavePicUpdate reloads it anyway.
    if(list !=null && list.size() !=0){
    	list=null;
    }
  }
  
  /**
   * Opens the action link of the picture at the given position in the android system browser.
   * **/
  public void openBrowser(String url, int position) {
    // The position must index list, so 0 <= position < size; with five pictures, position 5 or -1
    // does nothing.
    if (list != null && list.size() > 0 && list.size() > position && position>= 0 ) {
      String action = list.get(position).getAction();
      // A null or empty action opens nothing.
      if (action != null && !action.equalsIgnoreCase("")) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        // The intent names the stock browser activity by class, and FLAG_ACTIVITY_NEW_TASK starts
        // it in its own task.
        it.setClassName("com.android.browser",
            "com.android.browser.BrowserActivity");
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
      }
    }
  }
  
  // Only touches below the header area of known screen sizes go to the gallery.
  @Override
  public boolean onTouchEvent(MotionEvent event) {
  	float mY=event.getRawY();
  	mDisWidth=MobileConfig.getInstance(this.context).getResolutionW();
  	mDisHeight = MobileConfig.getInstance(this.context).getResolutionH();
  	  System.out.println("event.getRawX()------->"+event.getRawX());
  	  System.out.println("event.getRawX()------->"+event.getRawY());
  	    // Each listed resolution has a threshold on raw screen Y: 200 for 1024x600, 170 for the
  	    // rest. A touch at Y 180 on 480x800 goes to the gallery, on 1024x600 it does not; unlisted
  	    // resolutions never reach it.
  	    if(mDisHeight==854&&mDisWidth==480){
  	    	if(mY>170){
  	    		return mGallery.onGalleryTouchEvent(event);
  			}
  		}else if(mDisHeight==800&&mDisWidth==480){
  			if(mY>170){
  				return mGallery.onGalleryTouchEvent(event);
  			}
  		} else if (mDisHeight == 480 && mDisWidth == 320) {
  			if (mY > 170) {
  				return mGallery.onGalleryTouchEvent(event);
  			}
  		} else if (mDisHeight == 1024 && mDisWidth == 600) {
  			if (mY > 200) {
  				return mGallery.onGalleryTouchEvent(event);
  			}
  		} else if (mDisHeight == 1280 && mDisWidth == 720) {
  			if (mY > 170) {
  				return mGallery.onGalleryTouchEvent(event);
  			}
  		} else if (mDisHeight == 1280 && mDisWidth == 800) {
  			if (mY > 170) {
  				return mGallery.onGalleryTouchEvent(event);
  			}
  		}else if(mDisHeight==640&&mDisWidth==480){
  			if(mY>170){
  				return mGallery.onGalleryTouchEvent(event);
  			}
  		}else if (mDisHeight==960&&mDisWidth==640){
  			if(mY>170){
  				return mGallery.onGalleryTouchEvent(event);
  			}
  		}else if (mDisHeight==960&&mDisWidth==540){
  			if(mY>170){
  				return mGallery.onGalleryTouchEvent(event);
  			}
  		}else if (mDisHeight==1232&&mDisWidth==800){
  			if(mY>170){
  				return mGallery.onGalleryTouchEvent(event);
  			}
  		}
  	
  	// Touches above the threshold, or on unlisted screens, are reported as not handled.
  	return false;
  }

}
