/*
 * Slides an image view up or down by calling layout() with new bounds, measured from where it sat
 * when first moved. Init records those starting bounds once. Each move then stores the resulting
 * top and bottom, and MoveStop reapplies them.
 */
package www.glinkwin.com.glink.realvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MoveImageView extends ImageView{

	int top,bottom,left,right;

	int cur_bottom,cur_top;

    public String titleString = "ccc";
    
	public MoveImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	/**
	 * Captures the laid-out bounds on the first call; a bottom still at 0 means nothing has been
	 * recorded yet.
	 */
	private void Init(){
		if (bottom==0){
			left = this.getLeft();
			top = this.getTop();
			right = this.getRight();
			bottom =this.getBottom();
			cur_bottom = bottom;
			cur_top = top;
		}
	}

    /**
     * Moves up one pixel per call. Once the bottom passes above a tenth of the original height,
     * the view jumps to half a height above its start: top 100, bottom 300 snaps to 0 and 200.
     */
    public void MoveUp(){
		Init();

    	int t = this.getTop();
    	int b = this.getBottom();
    	
    	this.layout(left, t-1, right, b-1);
    	if (b<(bottom-top)/10)
    		this.layout(left, top-(bottom-top)/2,right, bottom-(bottom-top)/2);
    	this.setVisibility(View.INVISIBLE);
    	this.setVisibility(View.VISIBLE);
    	
    	cur_bottom = this.getBottom();
    	cur_top = this.getTop();
    	
    }
	
	/**
	 * Places the view an eighth of its height above the start, so top 100, bottom 300 becomes 75
	 * and 275.
	 */
	public void MoveOpen(){
		Init();
		this.layout(left, top-(bottom-top)/8, right, bottom-(bottom-top)/8);
    	this.setVisibility(View.INVISIBLE);
    	this.setVisibility(View.VISIBLE);    	
    	cur_bottom = this.getBottom();
    	cur_top = this.getTop();
  	}
	
	public void MoveClose(){
		Init();
		this.layout(left, top, right, bottom);
    	this.setVisibility(View.INVISIBLE);
    	this.setVisibility(View.VISIBLE);    	
    	cur_bottom = this.getBottom();
    	cur_top = this.getTop();
	}
	
	
	public void MoveStop(){
		Init();
		this.layout(left, cur_top, right, cur_bottom);
		this.setVisibility(View.INVISIBLE);
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * While the top sits less than a tenth of the height above its start, the view snaps to half a
	 * height above the start. Otherwise it moves down one pixel.
	 */
	public void MoveDown(){
		Init();
    	int t = this.getTop();
    	int b = this.getBottom();
    	
    	if (t+(bottom-top)/10 > top){
    			this.layout(left, top-(bottom-top)/2,right, bottom-(bottom-top)/2);    		
    	}else{
    		this.layout(left, t+1, right, b+1);    		
    	}
    	
    	this.setVisibility(View.INVISIBLE);
    	this.setVisibility(View.VISIBLE);
    	
    	cur_bottom = this.getBottom();
    	cur_top = this.getTop();
    	
    }

}
