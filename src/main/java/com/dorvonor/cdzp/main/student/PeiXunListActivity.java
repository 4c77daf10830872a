/*
 * Hosts two fragments, LunwenFragment and KeyanFragment, switched by a radio group, plus a popup
 * from the toolbar's add icon that leads to LunwenListActivity or KeYanListActivity. onCreate
 * first looks the fragments up by tag, so any the FragmentManager restored after recreation are
 * reused instead of added twice. Each tab change opens one transaction that hides both fragments.
 * It then adds the chosen one on first use, or shows it, and commits.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.fragment.student.KeyanFragment;
import com.dorvonor.cdzp.fragment.student.LunwenFragment;

public class PeiXunListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
	private LinearLayout toolbar;
	private RadioGroup rp;
	private RadioButton rb1;
	private RadioButton rb2;
	private FrameLayout container;
	private FragmentManager fm;
	private FragmentTransaction ft;// 把一个fragment添加到指定的framelaout容器中去,主要是对fragment执行添加、替换、移除等操作。 
	/**
	 * f1 and f2 stay null until first selected or restored by tag; hideAllFragment and
	 * onCheckedChanged rely on that null check.
	 */
	private LunwenFragment f1;
	private KeyanFragment f2;
	private ImageView add;
	private PopupWindow popupWindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peixunlist);
		fm = this.getSupportFragmentManager();
		// These tags must match the ones passed to ft.add below, or restored fragments would not
		// be found.
		f1 = (LunwenFragment) fm.findFragmentByTag("f1");
		f2 = (KeyanFragment) fm.findFragmentByTag("f2");

		initview();
	}
	private void initview(){
		toolbar=(LinearLayout) findViewById(R.id.tollbar);
		TextView textView=(TextView) findViewById(R.id.title_txt);
		textView.setText("培训记录");
		ImageView back=(ImageView) findViewById(R.id.iv_icon);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rb1=(RadioButton) findViewById(R.id.bt1);
		rb2=(RadioButton) findViewById(R.id.bt2);
		rp=(RadioGroup) findViewById(R.id.rp);
		// The listener is registered before rp.check, so checking bt1 fires onCheckedChanged and
		// shows the first tab at startup; fm must already be set in onCreate.
		rp.setOnCheckedChangeListener(this);
		container=(FrameLayout) findViewById(R.id.container);

		rp.check(R.id.bt1);
		
		
		add=(ImageView) findViewById(R.id.iv_iconr);
		add.setVisibility(View.VISIBLE);
		add.setImageResource(R.drawable.add_white);
		add.setOnClickListener(this);

	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A fresh transaction for every change; hideAllFragment uses this same ft field and does
		// nothing while it is null.
		ft = fm.beginTransaction();
		// Hiding both first leaves only the selected fragment visible after the commit.
		hideAllFragment();
		switch (checkedId) {

		case R.id.bt1:
			// The first selection creates the fragment and adds it with its tag; later selections
			// only show the existing instance.
			if(f1==null){
				f1=new LunwenFragment();
				ft.add(R.id.container, f1, "f1");
			}else{
				ft.show(f1);
			}
			break;
		case R.id.bt2:
			if(f2==null){
				f2=new KeyanFragment();
				ft.add(R.id.container, f2, "f2");
			}else{
				ft.show(f2);
			}
			break;
		default:
			break;
		}
		ft.commit();
	}
	private void hideAllFragment(){
		if (ft != null && f1 != null) {
			ft.hide(f1);
		}

		if (ft != null && f2 != null) {
			ft.hide(f2);
		}

	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.iv_iconr){
			final View contentview=View.inflate(this, R.layout.popview, null);
			ImageView wzfb=(ImageView) contentview.findViewById(R.id.wzfb);
			ImageView kyjl=(ImageView) contentview.findViewById(R.id.kyjl);
			// The width wraps the content and the height is 90 dp converted to pixels by
			// Utils.dip2px; the last argument makes the popup focusable.
			popupWindow = new PopupWindow(contentview,
					ViewGroup.LayoutParams.WRAP_CONTENT, Utils.dip2px(this, 90), true);
			@SuppressWarnings("deprecation")
			int offsetX = getResources().getDisplayMetrics().widthPixels
					- add.getWidth() * 2;
			popupWindow.showAsDropDown(toolbar, offsetX, 0);

			// A touch that reaches the content view dismisses the popup and clears the field;
			// returning false leaves the event unconsumed.
			contentview.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});
			// Each option starts its list activity, then closes the popup.
			wzfb.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PeiXunListActivity.this,LunwenListActivity.class);
					startActivity(intent);
					popupWindow.dismiss();
				}
			});
			kyjl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(PeiXunListActivity.this,KeYanListActivity.class);
					startActivity(intent);
					popupWindow.dismiss();
				}
			});

			
		}
	}
}
