/*
 * Shows a paged image guide whose pictures and button skins are chosen from the launching intent's
 * action, with a row of radio-button dots kept in step with the ViewPager. onCreate calls initView
 * first because the brand branches set backgrounds on the views it looks up, and it picks pics
 * before initData builds the dots and the adapter from them. The go button passes the intent's
 * url, plus navbar and backable flags read from its query, to a web action and then finishes. Two
 * public View-taking methods open other web pages through a separate action.
 */
package com.bravimex.guideview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;

import java.util.ArrayList;

public class StoryActivity extends Activity{
	public static final int BRAND_NU=0;
	public static final int BRAND_AR=1;
	public static final int BRAND_HOME=2;
	public static final int BRAND_PC=3;

	private ViewPager viewPager; 
	private ViewPagerAdapter vpAdapter; 
	
	private ArrayList<View> views; 
	private int[] pics; 
	private Button btn_go;
	private ImageView iv_back;
	private RadioGroup dotGroupButton;
	
	private Button btn_bathbody;
	private Button btn_ats;
	private boolean is_bathbody = false;
	private boolean is_ats = false;
	/**
	 * Defaults to 0, the same value as BRAND_NU, so an action that matches no branch still gets
	 * the nutrilite pictures, but without the nutrilite button backgrounds.
	 */
	private int brand;
	private String url="";
	private String identifier="";
	private String title="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.guide_view);
	    initView();
	    Bundle bundle;
	    if (getIntent().getExtras() != null) {
		    bundle = getIntent().getExtras();
	    }else{
	    	bundle=null;
	    }
		String pwd="";
		if(bundle != null){
		    pwd = bundle.getString("pwd");
			if(!TextUtils.isEmpty(pwd)){
			}
		}
		
	    int[] artistryPics = {
				R.drawable.artistry_1,
				R.drawable.artistry_2,
				R.drawable.artistry_3,
				R.drawable.artistry_4,
				R.drawable.artistry_5
				};
	    int[] athomePics = {
				R.drawable.athome_0,
				R.drawable.athome_1,
				R.drawable.athome_2,
				R.drawable.athome_3
				};
	    int[] bathbodyPics = {
	    		R.drawable.bathbody_2,
	    		R.drawable.bathbody_1,
	    		};
	    int[] nutrilitePics = {
	    		R.drawable.nutrilite_1,
	    		R.drawable.nutrilite_2,
	    		R.drawable.nutrilite_3,
	    		R.drawable.nutrilite_4,
	    		R.drawable.nutrilite_5,
	    		R.drawable.nutrilite_6,
				};
	    
	    // A missing action becomes "" so the equals checks below cannot throw.
	    String action= getIntent().getAction() == null ? "" : getIntent().getAction();
	    url=getIntent().getStringExtra("url");
	    identifier=getIntent().getStringExtra("identifier");
	    title=getIntent().getStringExtra("name");
	    if(action.equals("amwayhub.action.online_shopping.nutrilite")){
	    	brand=BRAND_NU;
	    	iv_back.setBackground(getResources().getDrawable(R.drawable.os_bar_back_btn_nutrilite));
	    	btn_go.setBackground(getResources().getDrawable(R.drawable.btn_go_to_shopping_nutrilite));
	    }else if(action.equals("amwayhub.action.online_shopping.beauty")){
	    	brand=BRAND_AR;
	    	iv_back.setBackground(getResources().getDrawable(R.drawable.os_bar_back_btn_beauty));
	    	btn_go.setBackground(getResources().getDrawable(R.drawable.btn_go_to_shopping_beauty));
	    }else if(action.equals("amwayhub.action.online_shopping.at_home")){
	    	brand=BRAND_HOME;
			// Only the at-home branch makes btn_ats visible.
			btn_ats.setVisibility(View.VISIBLE);
	    	iv_back.setBackground(getResources().getDrawable(R.drawable.os_bar_back_btn_at_home));
	    	btn_go.setBackground(getResources().getDrawable(R.drawable.btn_go_to_shopping_at_home));
	    }else if(action.equals("amwayhub.action.online_shopping.bath_body")){
	    	// Sets the brand only, leaving the back and go buttons with the backgrounds from the
	    	// layout.
	    	brand=BRAND_PC;
	    }
	    switch (brand) {
		case BRAND_AR:
			pics=artistryPics;
			break;
		case BRAND_HOME:
			pics=athomePics;
			break;
		case BRAND_NU:
			pics=nutrilitePics;
			break;
		case BRAND_PC:
			pics=bathbodyPics;
			break;
		}
	    // pics is always set by this point, since brand can only hold one of the four case values.
	    initData();  
	}
	 private void initView() {  
		views = new ArrayList<View>();  
		btn_bathbody=(Button)findViewById(R.id.btn_bathbody);
		btn_ats=(Button)findViewById(R.id.btn_ats);
		iv_back=(ImageView)findViewById(R.id.iv_guide_back);
		viewPager = (ViewPager) findViewById(R.id.viewpager_guide_view);  
		dotGroupButton = (RadioGroup) findViewById(R.id.dotGroupButton);  
		btn_go = (Button) findViewById(R.id.btn_go_online_shopping);
	 }
	private void initData() {  
		// Creates one dot per picture, with the id and the tag both equal to the page index, so
		// dot i maps to page i in both directions.
		for (int i = 0; i < pics.length; i++) {
			final RadioButton dotButton = new RadioButton(this);
			dotButton.setId(i);
			dotButton.setLayoutParams(new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
			dotButton.setPadding(20, 20, 20, 20);
	        setButtonDrawable(dotButton);
			dotButton.setTag(Integer.valueOf(i));
			dotButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    // Only the newly checked dot moves the pager, so the event for the dot being
                    // unchecked is ignored.
                    if (isChecked) {
                    	viewPager.setCurrentItem((Integer)dotButton.getTag());
                    }
                }
            });
			dotGroupButton.addView(dotButton);
			// Called on every pass, it keeps the dot with id 0 checked; that id exists from the
			// first pass on.
			dotGroupButton.check(0);
		}
		vpAdapter = new ViewPagerAdapter(this, pics); 
		viewPager.setAdapter(vpAdapter);  
		// The pager and the dots update each other: selecting a page checks the dot at that index,
		// and checking a dot sets that page.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		btn_go.setOnClickListener(new GoStoryListeners());
		iv_back.setOnClickListener(new BackListener());
	}
	void setButtonDrawable(RadioButton but){
		switch (brand) {
		case BRAND_AR:
			but.setButtonDrawable(R.drawable.os_guide_point_beauty_selector);  
			break;
		case BRAND_HOME:
			but.setButtonDrawable(R.drawable.os_guide_point_at_home_selector);
			break;
		case BRAND_NU:
			but.setButtonDrawable(R.drawable.os_guide_point_nutrilite_selector);
			break;
		// BRAND_PC and any other value share the plain dot selector.
		case BRAND_PC:
			but.setButtonDrawable(R.drawable.os_guide_point_selector);  
			break;
		default:
			but.setButtonDrawable(R.drawable.os_guide_point_selector);  
			break;
		}
	}
	
	 class BackListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			finish();
		}
		 
	 }
	 class GoStoryListeners implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent=new Intent();
            intent.setAction("bravimex.hub.cordova.web");
    		intent.putExtra("firstIn", true);
			boolean hasNav = getParamByKey(url,"navbar");
			// The title and hasNav extras are added only when the url's navbar parameter is "Y",
			// while backAble is always sent.
			if (hasNav){
				intent.putExtra("name", title);
				intent.putExtra("hasNav", hasNav);
			}
			intent.putExtra("backAble",getParamByKey(url,"backable"));
    		intent.putExtra("url",url);
			startActivity(intent);
	           // Finishing after the launch removes the guide, so going back from the web page
	           // does not return to it.
	           finish();
			
		}
		 
	 }
	 public void goToBathbodyWeb(View v){
			String pwd = ShellSDK.getInstance().getCurrentLoginUser().getPadSatinique();
			// An empty or null value from the logged-in user means no page is opened.
			if(TextUtils.isEmpty(pwd)){
				return;
			}
			Intent intent = new Intent("amwayhub.action.htmlwidget");
			intent.putExtra("title", "丝婷");
			intent.putExtra("url", pwd);
			startActivity(intent);
			
		}
	 public void goToAtsWeb(View v){
			Intent intent = new Intent("amwayhub.action.htmlwidget");
			intent.putExtra("title", "家居科技");
			intent.putExtra("url", Environment.local("http://203.0.113.10/ats/"));
			startActivity(intent);
			
		}
	
	 /**
	  * Returns true only when the query parameter is exactly "Y". For example, with
	  * "...?navbar=Y&backable=N", the navbar check gives true and the backable check gives false.
	  * A missing parameter, or any exception while parsing, gives false.
	  */
	 private boolean getParamByKey(String url,String key) {
	    	boolean flag = false;
	    	Uri uri;
	    	String navbar = "";
			try {
				uri = Uri.parse(url);
				navbar = uri.getQueryParameter(key);
		    	if ("Y".equals(navbar)){
		    		flag = true;
		    	}
			} catch (Exception e) {
				e.printStackTrace();
			}
	    	return flag;
		}
	 
	    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{  
	        @Override  
	        public void onPageScrollStateChanged(int state) {  
	        }  
	  
	        @Override  
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
	        }  
	  
	        @Override  
	        public void onPageSelected(int position) {  
	            // This relies on the dots having been added in page order, one per picture, so the
	            // child index equals the page position.
	            RadioButton b=(RadioButton) dotGroupButton.getChildAt(position);
	            b.setChecked(true);
	        } 
	    }
}
