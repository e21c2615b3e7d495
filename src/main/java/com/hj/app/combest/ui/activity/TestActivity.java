/*
 * Builds a test screen for bed-style head and foot controls. initView must run before getCustFunc
 * and initCustFunc, because initCustFunc adds code-built slots into add_func_ll from the two lists
 * that getCustFunc fills. A second row of functions is shown or hidden either by the arrow button
 * in onClick or by a vertical swipe seen by SlideOnTouchListener; both share isShow so the row and
 * the arrow icon stay in step. UpDownOnTouchListener tells a tap from a hold on the four up/down
 * buttons with a polling thread and reports each case to bedUpDownCommand, which only writes log
 * lines.
 */
package com.hj.app.combest.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.hj.app.combest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试Activity 
 */
public class TestActivity extends Activity implements View.OnClickListener{
	
	private String TAG="TestActivity";
	
	private ScrollView content_sv;
	private ImageView head_up_iv,head_down_iv,foot_up_iv,foot_down_iv,show_more_iv;
	private LinearLayout second_rows_func_ll,add_func_ll;
	/**
	 * True while second_rows_func_ll is visible; every branch that flips it also swaps the
	 * animation, visibility and arrow icon together.
	 */
	private boolean isShow=false;
	/**
	 * Parallel to funcIdList: entry i of each list describes the same slot, and initCustFunc
	 * checks only funcIdList's size, so both lists must stay the same length.
	 */
	private List<String> funcNameList=new ArrayList<String>();
	private List<Integer> funcIdList=new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		initView();
		getCustFunc();
		initCustFunc();
	}

	private void initView(){
		content_sv=(ScrollView) findViewById(R.id.content_sv);
		content_sv.setOnTouchListener(new SlideOnTouchListener());
		findViewById(R.id.watch_tv_ll).setOnClickListener(this);
		findViewById(R.id.read_book_ll).setOnClickListener(this);
		findViewById(R.id.zero_g_ll).setOnClickListener(this);
		findViewById(R.id.reset_ll).setOnClickListener(this);
		findViewById(R.id.stop_snoring_ll).setOnClickListener(this);
		findViewById(R.id.add_func_ll).setOnClickListener(this);
		add_func_ll=(LinearLayout) findViewById(R.id.add_func_ll);
		second_rows_func_ll=(LinearLayout) findViewById(R.id.second_rows_func_ll);
		show_more_iv=(ImageView) findViewById(R.id.show_more_iv);
		show_more_iv.setOnClickListener(this);
		head_up_iv=(ImageView) findViewById(R.id.head_up_iv);
		head_down_iv=(ImageView) findViewById(R.id.head_down_iv);
		foot_up_iv=(ImageView) findViewById(R.id.foot_up_iv);
		foot_down_iv=(ImageView) findViewById(R.id.foot_down_iv);
		// One instance serves all four buttons, so its timing fields and flags are shared;
		// pressing any button resets them for all.
		UpDownOnTouchListener upDownOnTouchListener=new UpDownOnTouchListener();
		head_up_iv.setOnTouchListener(upDownOnTouchListener);
		head_down_iv.setOnTouchListener(upDownOnTouchListener);
		foot_up_iv.setOnTouchListener(upDownOnTouchListener);
		foot_down_iv.setOnTouchListener(upDownOnTouchListener);
	}
	
	private void getCustFunc(){
		
		// Appends without clearing, so calling getCustFunc twice would duplicate the slots.
		funcNameList.add("自定义");
		funcIdList.add(R.drawable.reset_click);
		funcNameList.add("新增");
		funcIdList.add(R.drawable.ic_cheat_add);
	}
	
	private void initCustFunc(){
		
		// The row always gets exactly three slots; with the two entries from getCustFunc, i=0 and
		// i=1 build icon-and-label slots and i=2 adds an empty filler.
		int max=3;
		for(int i=0;i<max;i++){
			
			if(i<funcIdList.size()){
				
				LinearLayout func_inner_ll=new LinearLayout(this);
				func_inner_ll.setOrientation(LinearLayout.VERTICAL);
				func_inner_ll.setGravity(Gravity.CENTER);
				 
				// Width 0 with weight 1 makes the LinearLayout split the row equally, so each of
				// the three slots takes one third.
				LinearLayout.LayoutParams layout1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
				layout1.gravity=Gravity.CENTER;
				 
				func_inner_ll.setLayoutParams(layout1);
				
				//定义一个ImageView
				ImageView mImageViewA=new ImageView(this);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				 
				mImageViewA.setLayoutParams(layout);
				mImageViewA.setImageResource(funcIdList.get(i));
				func_inner_ll.addView(mImageViewA);

				//定义一个TextView
				TextView mTextViewA=new TextView(this);
				LinearLayout.LayoutParams layout2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Layout margins are in pixels, so this gap is 5 px whatever the screen density.
				layout2.topMargin=5;
				
				mTextViewA.setLayoutParams(layout2);
				mTextViewA.setText(funcNameList.get(i));
				mTextViewA.setTextSize(18f);
				func_inner_ll.addView(mTextViewA);
				
				add_func_ll.addView(func_inner_ll);
			}else{
				
				// The empty filler still takes weight 1, so the filled slots keep one-third width
				// instead of stretching across the row.
				LinearLayout func_inner_ll=new LinearLayout(this);
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
				layout.gravity=Gravity.CENTER;
				 
				func_inner_ll.setLayoutParams(layout);
				add_func_ll.addView(func_inner_ll);
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.watch_tv_ll:
				Toast.makeText(this, "看电视", Toast.LENGTH_SHORT).show();
			break;
			case R.id.read_book_ll:
				Toast.makeText(this, "看书", Toast.LENGTH_SHORT).show();
			break;
			case R.id.zero_g_ll:
				Toast.makeText(this, "零重力", Toast.LENGTH_SHORT).show();
			break;
			case R.id.reset_ll:
				Toast.makeText(this, "复位", Toast.LENGTH_SHORT).show();
			break;
			case R.id.stop_snoring_ll:
				Toast.makeText(this, "止鼾", Toast.LENGTH_SHORT).show();
			break;
			case R.id.show_more_iv:
				if(isShow){
					isShow=false;
					Animation animationIn = AnimationUtils.loadAnimation(TestActivity.this, R.anim.bottom_out);
					second_rows_func_ll.startAnimation(animationIn);
					second_rows_func_ll.setVisibility(View.GONE);
					show_more_iv.setImageResource(R.drawable.drop_down);
				}else{
					isShow=true;
					Animation animationIn = AnimationUtils.loadAnimation(TestActivity.this, R.anim.bottom_in);
					second_rows_func_ll.startAnimation(animationIn);
					second_rows_func_ll.setVisibility(View.VISIBLE);
					show_more_iv.setImageResource(R.drawable.drop_up);
				}
			break;
		}
		
	}
	
	class SlideOnTouchListener implements View.OnTouchListener{
		
		/**
		 * Down position is kept in fields because ACTION_DOWN and ACTION_UP arrive as separate
		 * calls.
		 */
		private float x1=0,x2=0,y1=0,y2=0; 
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				x1=event.getX();
				y1=event.getY();
			}
			
			if(event.getAction()==MotionEvent.ACTION_UP){
				x2=event.getX();
				y2=event.getY();
				
				// Coordinates are relative to the scroll view; down at y=300 and up at y=200 gives
				// 100 > 50, an upward swipe that hides the row, while the opposite direction shows
				// it. Moves of 50 px or less change nothing.
				if(y1 - y2 > 50) {
					if(isShow){
						isShow=false;
						Animation animationIn = AnimationUtils.loadAnimation(TestActivity.this, R.anim.bottom_out);
						second_rows_func_ll.startAnimation(animationIn);
						second_rows_func_ll.setVisibility(View.GONE);
						show_more_iv.setImageResource(R.drawable.drop_down);
						// The up event is consumed only when the row actually changes.
						return true;
					}
	            }else if(y2 - y1 > 50) {
	            	if(!isShow){
	            		isShow=true;
						Animation animationIn = AnimationUtils.loadAnimation(TestActivity.this, R.anim.bottom_in);
						second_rows_func_ll.startAnimation(animationIn);
						second_rows_func_ll.setVisibility(View.VISIBLE);
						show_more_iv.setImageResource(R.drawable.drop_up);
						return true;
	            	}
	            }
			}
			
			// Returning false on down and move lets the ScrollView keep scrolling normally.
			return false;
		}
		
	}
	
	class UpDownOnTouchListener implements View.OnTouchListener{
		/**
		 * downTime is set on press on the UI thread; nowTime is written by the worker thread and
		 * read again on release.
		 */
		long downTime=0,nowTime=0;
		/**
		 * loopFlag ends the worker loop; sendOnceFlag makes the long-press start go out once per
		 * press.
		 */
		boolean loopFlag=true,sendOnceFlag=true;
		@Override
		public boolean onTouch(final View view, MotionEvent event) {
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				
				switch (view.getId()) {
				case R.id.head_up_iv:
					head_up_iv.setImageResource(R.drawable.head_up_click);
					break;
				case R.id.head_down_iv:
					head_down_iv.setImageResource(R.drawable.head_down_click);
					break;
				case R.id.foot_up_iv:
					foot_up_iv.setImageResource(R.drawable.foot_up_click);
					break;
				case R.id.foot_down_iv:
					foot_down_iv.setImageResource(R.drawable.foot_down_click);
					break;
				}
				
				// Reset on every press so a new hold can trigger again.
				loopFlag=true;sendOnceFlag=true;
				downTime=System.currentTimeMillis();
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						while(loopFlag){
							nowTime=System.currentTimeMillis();
							
							// The loop keeps reading the clock until 500 ms have passed since the
							// press, then sends type 1 and clears loopFlag so the loop exits after
							// the sleep.
							if(nowTime-downTime>=500){//执行长按命令
								if(sendOnceFlag){//只发送一次
									sendOnceFlag=false;
									loopFlag=false;
 									// Called from the worker thread, not the UI thread.
 									bedUpDownCommand(view.getId(), 1);
 								}
									
								try {
									Thread.sleep(50);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}).start();
				
				// Consuming the down event is what makes this view receive the later UP or CANCEL.
				return true;
			}
			
			if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
				
				switch (view.getId()) {
					case R.id.head_up_iv:
						head_up_iv.setImageResource(R.drawable.head_up_nor);
						break;
					case R.id.head_down_iv:
						head_down_iv.setImageResource(R.drawable.head_down_nor);
						break;
					case R.id.foot_up_iv:
						foot_up_iv.setImageResource(R.drawable.foot_up_nor);
						break;
					case R.id.foot_down_iv:
						foot_down_iv.setImageResource(R.drawable.foot_down_nor);
						break;
				}
					
				// Ends the worker loop if it is still polling before the 500 ms mark.
				loopFlag=false;
				
				// nowTime is the worker's last clock reading; released after 300 ms it is about
				// 300 past downTime, so type 3 (tap), while a hold stops the worker at 500 ms or
				// more after type 1 was sent, so type 2 (hold ended) follows.
				if((nowTime-downTime)<500){//执行一次点击操作
					bedUpDownCommand(view.getId(), 3);
				}else{
					bedUpDownCommand(view.getId(), 2);
				}
				
				return true;
			}
			
			// Move events are left unconsumed.
			return false;
		}
		
	}
	
	 /**
	 * 床头床尾升降 长按1、长按结束2、点击3
	 * @param type
	 */
	private void bedUpDownCommand(int resId,int type){
		// Maps button id and type (1 hold start, 2 hold end, 3 tap) to a log line; any other id or
		// type logs nothing.
		switch (resId) {
		case R.id.head_up_iv:
			if(1==type){
				Log.d(TAG, "头部升---长按开始");
			}else if(2==type){
				Log.d(TAG, "头部升---长按结束");
			}else if(3==type){
				Log.d(TAG, "头部升---点击");
			}
			break;
		case R.id.head_down_iv:
			if(1==type){
				Log.d(TAG, "头部降---长按开始");
			}else if(2==type){
				Log.d(TAG, "头部降---长按结束");
			}else if(3==type){
				Log.d(TAG, "头部降---点击");
			}
			break;
		case R.id.foot_up_iv:
			if(1==type){
				Log.d(TAG, "脚部升---长按开始");
			}else if(2==type){
				Log.d(TAG, "脚部升---长按结束");
			}else if(3==type){
				Log.d(TAG, "脚部升---点击");
			}
			break;
		case R.id.foot_down_iv:
			if(1==type){
				Log.d(TAG, "脚部降---长按开始");
			}else if(2==type){
				Log.d(TAG, "脚部降---长按结束");
			}else if(3==type){
				Log.d(TAG, "脚部降---点击");
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
