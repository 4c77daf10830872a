/*
 * Lets the user pick one of five student types from radio buttons and returns the choice to the
 * caller. initView reads the GroupData passed as "studentType" and checks the button whose label
 * equals its value. savaData runs from the back text view or the back key. It writes the checked
 * button's label into that same object, returns it as "result" with result code 115, and finishes.
 */
package com.dorvonor.cdzp.main.teacher_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.main.teacher_new.bean.GroupData;

public class StudentTypeActivity extends BaseActivity{
	private GroupData studentTypedata;
	private TextView title,back;
	private ImageView vReturn;
	private TextView vTitle;
	private RadioGroup group;
	private RadioButton button1,button2,button3,button4,button5;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_type);
		initView();
	}
	@SuppressWarnings("deprecation")
	private void initView() {
		back=(TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				savaData();
				
			}
		});
		title=(TextView) findViewById(R.id.title);
		title.setVisibility(View.GONE);
		group=(RadioGroup) findViewById(R.id.groupone_rg);
		button1=(RadioButton) findViewById(R.id.one_bt);
		button2=(RadioButton) findViewById(R.id.two_bt);
		button3=(RadioButton) findViewById(R.id.three_bt);
		button4=(RadioButton) findViewById(R.id.four_bt);
		button5=(RadioButton) findViewById(R.id.five_bt);
		studentTypedata=new GroupData();
		// The object passed in replaces the one just created. A null or empty value leaves no
		// button checked, and so does a value that matches none of the labels.
		studentTypedata=(GroupData) getIntent().getSerializableExtra("studentType");
		if(!TextUtils.isEmpty(studentTypedata.getValues())){
			switch (studentTypedata.getValues()) {
			case "实习生":button1.setChecked(true);
				break;
			case "住院医师":button2.setChecked(true);
				break;
			case "研究生":button3.setChecked(true);
				break;
			case "八年制二级学科":button4.setChecked(true);
				break;
			case "进修生":button5.setChecked(true);
				break;
			}
		}
		

		
	}
	private void savaData(){
		// Each check runs in turn, so the last checked button wins. With none checked, the value
		// passed in is returned unchanged.
		if(button1.isChecked()){
			studentTypedata.setValues("实习生");
			}
		if(button2.isChecked()){
			studentTypedata.setValues("住院医师");
			}
		if(button3.isChecked()){
			studentTypedata.setValues("研究生");
			}
		if(button4.isChecked()){
			studentTypedata.setValues("八年制二级学科");
			}
			if(button5.isChecked()){
			studentTypedata.setValues("进修生");
			}
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putSerializable("result", studentTypedata);
		intent.putExtras(bundle);
		setResult(115,intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The choice is saved and returned before the default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		savaData();
		}
		return super.onKeyDown(keyCode, event);
	}
}
