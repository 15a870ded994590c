/*
 * Supplies a fixed set of 39 expression images, brow0 through brow38, one per cell, picked by
 * position. getItem and getItemId both return the position, so a click handler gets the index into
 * browimage and not a drawable id. Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class BrowAdapter extends BaseAdapter {
	private LayoutInflater mInflater;  
    /**
     * Array order is the position-to-image mapping; adding an entry here raises getCount with no
     * other change.
     */
    private static int[] browimage = {  
    	R.drawable.brow0, R.drawable.brow1,  
        R.drawable.brow2, R.drawable.brow3, R.drawable.brow4, R.drawable.brow5,  
        R.drawable.brow6, R.drawable.brow7, R.drawable.brow8, R.drawable.brow9,  
        R.drawable.brow10, R.drawable.brow11, R.drawable.brow12,  
        R.drawable.brow13, R.drawable.brow14, R.drawable.brow15,  
        R.drawable.brow16, R.drawable.brow17, R.drawable.brow18,  
        R.drawable.brow19, R.drawable.brow20, R.drawable.brow21,  
        R.drawable.brow22, R.drawable.brow23, R.drawable.brow24,  
        R.drawable.brow25, R.drawable.brow26, R.drawable.brow27,  
        R.drawable.brow28, R.drawable.brow29, R.drawable.brow30,  
        R.drawable.brow31, R.drawable.brow32, R.drawable.brow33,  
        R.drawable.brow34, R.drawable.brow35, R.drawable.brow36,  
        R.drawable.brow37, R.drawable.brow38  
    };  
    private String[] selectpic;  
    private String[] columns;
    private BaseActivity activity;
      
    public BrowAdapter(BaseActivity activity)   
    {  
    	this.activity = activity;
        mInflater = LayoutInflater.from(activity);  
    }  
  
    public int getCount()  
    {  
        // The count always matches the array, so every position passed to getView is a valid
        // index.
        return browimage.length;  
    }  
  
    public Object getItem(int position)  
    {  
        // The boxed position serves as the item; callers map it back through the same index.
        return position;  
    }  
  
    public long getItemId(int position)  
    {  
        return position;  
    }  
  
    public View getView(final int position, View convertView, ViewGroup parent)   
    {  
        ViewHolder viewHolder;
        if(convertView == null){
        	convertView = mInflater.inflate(R.layout.browitem, null);
        	viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.browitem);
            convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position 5 shows brow5. The resource is set on every bind, so a recycled cell never
        // keeps the previous image.
        viewHolder.image.setImageResource(browimage[position]);
        return convertView;  
    }
    
    public final class ViewHolder{  
		public ImageView image;
	}
}
