/*
 * Gives a ViewPager one full-size, stretched ImageView for each drawable id. Each page is built
 * when the pager asks for it and removed when the pager discards it. The page view itself is
 * returned as the key object, which is why isViewFromObject is an identity check.
 */
package com.bravimex.guideview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ViewPagerAdapter extends PagerAdapter { 
	private int[] imageIds;
	private Context context;
    public ViewPagerAdapter(Context context, int[] imageIds){  
        this.context = context;  
        this.imageIds = imageIds;  
    }
  
    @Override  
    public int getCount() {  
    	// A null array is reported as zero pages instead of throwing.
    	return (imageIds != null) ? imageIds.length : 0;  
    }  
  
    @Override  
    public boolean isViewFromObject(View view, Object object) {   
        return view == object;  
    }  
  
    @Override  
    public void destroyItem(View container, int position, Object object) {  
        ((ViewPager)container).removeView((View) object);
    }  
  
    @Override  
    public Object instantiateItem(View container, int position) {
       ImageView view = new ImageView(context);  
       LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
       view.setLayoutParams(params);      
       // The position indexes imageIds directly, which is valid for 0 up to getCount() - 1.
       view.setImageResource(imageIds[position]);  
       view.setScaleType(ImageView.ScaleType.FIT_XY);
       ((ViewPager)container).addView(view, 0);  
          
       return view;  
    }
}
