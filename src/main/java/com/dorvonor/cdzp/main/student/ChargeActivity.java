/*
 * Lets a student add, change or delete one rotation-department record through a six-row form:
 * standard department, rotation department, start date, end date, department head and teacher.
 * onCreate calls initView, which copies the intent extras into fields, binds the adapter and wires
 * the save and delete buttons; onCreate then reads two app flags to lock the whole form or only
 * hide delete. Picker rows open ChargeListActivity with request codes 1 to 4, and onActivityResult
 * writes the picked ids and names back into the shared fields and into the row views that getView
 * stored. Save posts to the modify endpoint when isEdit is non-empty and to the add endpoint
 * otherwise; delete posts after a confirmation dialog, and any success sets RESULT_OK and
 * finishes.
 */
package com.dorvonor.cdzp.main.student;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ChargeActivity extends BaseActivity {

	private ActivityAdapter activityAdapter;
	private AQuery activityQuery;
	/**
	 * Id of the chosen teacher, sent as teacherUserFlow; reset to "" whenever the standard or
	 * rotation department changes, because the old teacher may not belong to the new department.
	 */
	private String teacherFlow;
	private String deptHeadFlow;
	private String deptHeadName;
	/**
	 * Rotation department id. An empty or null value blocks the head and teacher pickers in rows 4
	 * and 5.
	 */
	private String schDeptFlow;
	private String schDeptName;
	private String standardDeptName;
	private String standardDeptFlow;
	/**
	 * Passed to the rotation department picker (request code 4); replaced whenever a standard
	 * department is picked.
	 */
	private String standardDeptId;
	/**
	 * Seeds the start-date row and is updated by its date picker; save reads the row's text view
	 * rather than this field.
	 */
	private String schStartDate;
	private String schEndDate;
	private String teacherName;
	private EditText et_teacherName;
	/**
	 * Identifies the existing record: sent on update and delete, and passed to the head and
	 * teacher pickers.
	 */
	private String deptFlow;
	private String deptName;
	/**
	 * Any non-empty value marks an existing record. That shows the delete button and switches save
	 * to the modify endpoint.
	 */
	private String isEdit;
	private boolean isInBySelfFlag;
	private boolean manualRotationFlag;
	private boolean isExternal;
	private boolean isOut;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		activityQuery = new AQuery(this);
		activityAdapter = new ActivityAdapter(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		// The flags are read after initView because the lock test below also needs isExternal and
		// isOut, which initView sets from the intent.
		manualRotationFlag = "Y".equals(app.getManualRotationFlag());
		isInBySelfFlag = "Y".equals(app.getIsInBySelfFlag());
		// Locks the whole form. Example: manual rotation "N", self-entry "N", not external and not
		// out gives (false) || (true || false), so the form locks. Manual rotation "Y", self-entry
		// "N", not external and not out gives false, so the form stays editable. isOut alone
		// always locks it.
		if ((isExternal && !isInBySelfFlag) || ((!manualRotationFlag && !isInBySelfFlag) || isOut)) {
			unEdited();
		}

		// A partial lock only hides delete. Save stays visible, but the department and date rows
		// ignore input because their listeners also check partUnEdited.
		if (partUnEdited()) {
			((AQuery) activityQuery.id(R.id.delete_btn)).visibility(View.GONE);
		}
	}

	/**
	 * Hides both buttons and shows the up_view overlay. Returning true from its touch listener
	 * consumes every touch the overlay receives.
	 */
	private void unEdited() {
		((AQuery) activityQuery.id(R.id.save_btn)).visibility(View.GONE);
		((AQuery) activityQuery.id(R.id.delete_btn)).visibility(View.GONE);
		View upView = findViewById(R.id.up_view);
		upView.setVisibility(View.VISIBLE);
		upView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
	}

	/**
	 * Fills every field from the intent before the adapter is bound, because getView reads these
	 * fields when it builds the rows.
	 */
	private void initView() {
		Intent intent = getIntent();
		teacherFlow = intent.getStringExtra("teacherFlow");
		teacherName = intent.getStringExtra("teacherName");
		deptHeadFlow = intent.getStringExtra("deptHeadFlow");
		deptHeadName = intent.getStringExtra("deptHeadName");
		schDeptFlow = intent.getStringExtra("schDeptFlow");
		schDeptName = intent.getStringExtra("schDeptName");
		standardDeptName = intent.getStringExtra("standardDeptName");
		standardDeptFlow = intent.getStringExtra("standardDeptFlow");
		standardDeptId = intent.getStringExtra("standardDeptId");
		schStartDate = intent.getStringExtra("schStartDate");
		schEndDate = intent.getStringExtra("schEndDate");
		deptFlow = intent.getStringExtra("deptFlow");
		deptName = intent.getStringExtra("deptName");
		isEdit = intent.getStringExtra("isEdit");
		isExternal = intent.getBooleanExtra("isExternal", false);
		isOut = intent.getBooleanExtra("isOut",false);
		TextView textView = (TextView) findViewById(R.id.title);
		textView.setText("轮转科室");
		// The delete button appears only for an existing record. onCreate may hide it again later.
		if (!TextUtils.isEmpty(isEdit)) {
			((AQuery) activityQuery.id(R.id.delete_btn)).visibility(View.VISIBLE);
		}

		((AQuery) activityQuery.id(R.id.listView)).adapter(activityAdapter);
		((AQuery) activityQuery.id(R.id.save_btn)).visibility(View.VISIBLE);
		((AQuery) activityQuery.id(R.id.save_btn)).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both branches send the same fields, except that an update also sends deptFlow so
				// the server knows which record to modify. Both read the dates from the row text
				// views, which hold either the intent value or the last picked date.
				if (!TextUtils.isEmpty(isEdit)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userFlow", app.getUserInfoEntity().getUserFlow());
					params.put("standardDeptFlow", standardDeptFlow);
					params.put("schDeptFlow", schDeptFlow);
					params.put("schStartDate", editText_startdate.getText().toString().trim());
					params.put("schEndDate", editText_endDate.getText().toString().trim());
					params.put("teacherUserFlow", teacherFlow);
					params.put("headUserFlow", deptHeadFlow);
					params.put("deptFlow", deptFlow);
					Log.d(TAG, "params:" + gson.toJson(params));

					AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
						@Override
						public void callback(String url, BaseData data, AjaxStatus status) {
							// Success needs a parsed body, HTTP 200 and a resultId of 200.
							// Otherwise the server's resultType text is shown, or a generic
							// failure message if nothing was parsed.
							if (data != null && status.getCode() == 200 && data.getResultId() == 200) {
								Toast.makeText(ChargeActivity.this, "保存成功", Toast.LENGTH_LONG).show();
								// RESULT_OK tells the launching screen that the record changed.
								setResult(RESULT_OK);
								finish();
							} else {
								if (data != null) {
									Toast.makeText(ChargeActivity.this, data.getResultType(), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(ChargeActivity.this, "保存失败!", Toast.LENGTH_LONG).show();
								}
							}
						}
					};
					cb.url("https://training.example/pdapp/res/hbres/student/modRotationDept").type(BaseData.class).method(AQuery.METHOD_POST).params(params);
					// A progress dialog stays up while the request runs, and the inherited
					// transformer t converts the response into BaseData.
					activityQuery.progress(Utils.createDialog(ChargeActivity.this, "保存中...")).transformer(t).ajax(cb);
				} else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("userFlow", app.getUserInfoEntity().getUserFlow());
					params.put("standardDeptFlow", standardDeptFlow);
					params.put("schDeptFlow", schDeptFlow);
					params.put("schStartDate", editText_startdate.getText().toString().trim());
					params.put("schEndDate", editText_endDate.getText().toString().trim());
					params.put("teacherUserFlow", teacherFlow);
					params.put("headUserFlow", deptHeadFlow);

					Log.d(TAG, "params:" + gson.toJson(params));

					AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
						@Override
						public void callback(String url, BaseData data, AjaxStatus status) {
							if (data != null && status.getCode() == 200 && data.getResultId() == 200) {
								Toast.makeText(ChargeActivity.this, "保存成功", Toast.LENGTH_LONG).show();
								setResult(RESULT_OK);
								finish();
							} else {
								if (data != null) {
									Toast.makeText(ChargeActivity.this, data.getResultType(), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(ChargeActivity.this, "保存失败!", Toast.LENGTH_LONG).show();
								}
							}
						}
					};
					// A new record has no deptFlow yet, so this request omits it.
					cb.url("https://training.example/pdapp/res/hbres/student/addRotationDept").type(BaseData.class).method(AQuery.METHOD_POST).params(params);
					activityQuery.progress(Utils.createDialog(ChargeActivity.this, "保存中...")).transformer(t).ajax(cb);

				}
			}
		});
		((AQuery) activityQuery.id(R.id.delete_btn)).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The request is sent only from the positive button. The null argument gives the
				// other button no action.
				Utils.createAlertDialog(ChargeActivity.this, "提示", "您确定删除吗?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("userFlow", app.getUserInfoEntity().getUserFlow());
						// A delete identifies the record only by the user and deptFlow.
						params.put("deptFlow", deptFlow);
						AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
							@Override
							public void callback(String url, BaseData data, AjaxStatus status) {
								if (data != null && status.getCode() == 200 && data.getResultId() == 200) {
									Toast.makeText(ChargeActivity.this, "删除成功", Toast.LENGTH_LONG).show();
									setResult(RESULT_OK);
									finish();
								} else {
									if (data != null) {
										Toast.makeText(ChargeActivity.this, data.getResultType(), Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(ChargeActivity.this, "删除失败!", Toast.LENGTH_LONG).show();
									}
								}
							}
						};
						cb.url("https://training.example/pdapp/res/hbres/student/deleteRotationDept").type(BaseData.class).method(AQuery.METHOD_POST).params(params);
						activityQuery.progress(Utils.createDialog(ChargeActivity.this, "删除中...")).transformer(t).ajax(cb);
					}
				}, null).show();

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked. Any returned intent is applied, and a null intent, such as
		// after a back press, leaves everything unchanged.
		super.onActivityResult(requestCode, resultCode, data);
		// 科室名称
		if (requestCode == 1 && data != null) {
			standardDeptFlow = data.getStringExtra("standardDeptFlow");
			standardDeptName = data.getStringExtra("standardDeptName");
			standardDeptId = data.getStringExtra("standardDeptId");
			editText.setText(standardDeptName);
			// 清空科长老师名字,设置可编辑
			teacherFlow = "";
			deptHeadFlow = "";
			schDeptFlow = "";
			teacherName = "";
			deptHeadName = "";
			schDeptName = "";
			et_headName.setText("");
			et_teacherName.setText("");
			editText_standard.setText("");
			et_headName.setEnabled(true);
			et_teacherName.setEnabled(true);
			editText_standard.setEnabled(true);
		}
		if (requestCode == 2 && data != null) {
			// 负责科主任
			deptHeadFlow = data.getStringExtra("deptHeadFlow");
			deptHeadName = data.getStringExtra("deptHeadName");
			et_headName.setText(deptHeadName);
		}
		// 带教老师
		if (requestCode == 3 && data != null) {
			// Request code 3 is the teacher picker, opened from row 5.
			teacherFlow = data.getStringExtra("teacherFlow");
			teacherName = data.getStringExtra("teacherName");
			et_teacherName.setText(teacherName);
		}
		if (requestCode == 4 && data != null) {
			// 轮转科室名称
			schDeptName = data.getStringExtra("schDeptName");
			schDeptFlow = data.getStringExtra("schDeptFlow");
			editText_standard.setText(schDeptName);
			// 清空科长老师名字,设置可编辑
			teacherFlow = "";
			deptHeadFlow = "";
			teacherName = "";
			deptHeadName = "";
			et_headName.setText("");
			et_teacherName.setText("");
			et_headName.setEnabled(true);
			et_teacherName.setEnabled(true);
		}
	}

	/**
	 * These views are assigned only in getView and stay null until their rows are built;
	 * onActivityResult writes into them directly.
	 */
	private TextView editText_startdate;
	private TextView editText_endDate;
	// 科室名称
	private EditText editText;
	private EditText et_headName;
	// 轮转科室
	private EditText editText_standard;
	private String subDeptFlow;
	private String subDeptName;
	/**
	 * True when self-entry is "Y" and either the record is external or manual rotation is not "Y".
	 * Example: self-entry "Y" with manual rotation "N" gives true, so the department and date rows
	 * ignore input.
	 */
	private boolean partUnEdited() {
		return (isExternal && isInBySelfFlag) || (!manualRotationFlag && isInBySelfFlag);
	}

	/**
	 * Builds each of the fixed rows by position, inflating a new view on every call. It stores
	 * each row's input view in the matching activity field, so the most recently built row is the
	 * one that save and onActivityResult use.
	 */
	private class ActivityAdapter extends BaseAdapter {
		Context mContext;

		public ActivityAdapter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getCount() {
			// Six rows: positions 0 to 5.
			return 6;
		}

		@Override
		public Object getItem(int i) {
			// Rows are not backed by data objects; all values live in the activity's fields.
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			View v = view;
			// Row 0 uses its own if statement, separate from the else-if chain below. For position
			// 0 that chain is still tested but matches nothing.
			if (i == 0) {
				v = LayoutInflater.from(mContext).inflate(R.layout.input_text, null);
				AQuery aQuery = new AQuery(v);
				((AQuery) aQuery.id(R.id.name_txt)).text("标准科室 : ");
				editText = aQuery.id(R.id.edittext).getEditText();
				editText.setHint("请选择科室名称");
				editText.setEnabled(true);
				if (!TextUtils.isEmpty(standardDeptName)) {
					editText.setText(standardDeptName);
				}

				// Returning true consumes the touch, so the keyboard never opens. The picker is
				// launched on ACTION_DOWN only, so one tap opens one picker.
				editText.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if(partUnEdited()){
							return true;
						}

						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							Intent intent1 = new Intent(ChargeActivity.this, ChargeListActivity.class);
							intent1.putExtra("standardDeptFlow", standardDeptFlow);
							intent1.putExtra("title", "科室名称");
							startActivityForResult(intent1, 1);
						}
						return true;
					}
				});
			}
			if (i == 1) {
				v = LayoutInflater.from(mContext).inflate(R.layout.input_text, null);
				AQuery aQuery = new AQuery(v);
				((AQuery) aQuery.id(R.id.name_txt)).text("轮转科室 : ");
				editText_standard = aQuery.id(R.id.edittext).getEditText();
				editText_standard.setHint("请选择科室名称");
				editText_standard.setEnabled(true);
				if (!TextUtils.isEmpty(schDeptName)) {
					editText_standard.setText(schDeptName);
				}
				// A non-empty subDeptName replaces the text set from schDeptName.
				if (!TextUtils.isEmpty(subDeptName)) {
					editText_standard.setText(subDeptName);
				}
				editText_standard.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if(partUnEdited()){
							return true;
						}

						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							Intent intent1 = new Intent(ChargeActivity.this, ChargeListActivity.class);
							intent1.putExtra("title", "科室名称");
							// The rotation picker gets standardDeptId, which changes whenever a
							// new standard department is picked.
							intent1.putExtra("standardDeptId", standardDeptId);
							startActivityForResult(intent1, 4);
						}
						return true;
					}
				});

			} else if (i == 2) {
				v = LayoutInflater.from(mContext).inflate(R.layout.input_date, null);
				AQuery aQuery = new AQuery(v);
				((AQuery) aQuery.id(R.id.name_txt)).text("开始时间 : ");
				editText_startdate = aQuery.id(R.id.edittext).getTextView();
				editText_startdate.setHint("请输入开始时间");
				editText_startdate.setEnabled(true);
				if (!TextUtils.isEmpty(schStartDate)) {
					editText_startdate.setText(schStartDate);
				}
				// The calendar starts at the current time. It is moved to schStartDate only if
				// that date parses as yyyy-MM-dd; a parse failure leaves it at the current time.
				final Calendar cal = Calendar.getInstance(Locale.getDefault());
				final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				if (!TextUtils.isEmpty(schStartDate)) {
					editText_startdate.setText(schStartDate);
				}

				if (TextUtils.isEmpty(schStartDate)) {
					cal.setTimeInMillis(System.currentTimeMillis());
				} else {
					try {
						cal.setTime(df.parse(schStartDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				editText_startdate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(partUnEdited()){
							return;
						}

						DatePickerDialog mon = new DatePickerDialog(ChargeActivity.this,
								new DatePickerDialog.OnDateSetListener() {

									// 覆盖选中日期的函数
									@Override
									public void onDateSet(DatePicker view, int year, int month, int day) {
										// 通过接收得到的年月日进行时间选择框重置
										cal.set(Calendar.YEAR, year);
										// DatePicker months are 0-based, as Calendar months are,
										// so the value is stored without an offset. For example,
										// month 2 is March in both.
										cal.set(Calendar.MONTH, month);
										cal.set(Calendar.DATE, day);

										// The same cal is captured by this listener, so reopening
										// the dialog starts on the last picked date. The formatted
										// date updates both the field and the visible text.
										String dateString = df.format(cal.getTime());
										schStartDate = dateString;
										editText_startdate.setText(dateString);
									}
								}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

						mon.show();

					}
				});
			} else if (i == 3) {
				v = LayoutInflater.from(mContext).inflate(R.layout.input_date, null);
				AQuery aQuery = new AQuery(v);
				((AQuery) aQuery.id(R.id.name_txt)).text("结束时间 : ");
				editText_endDate = aQuery.id(R.id.edittext).getTextView();
				editText_endDate.setHint("请输入结束时间");
				editText_endDate.setEnabled(true);
				if (!TextUtils.isEmpty(schEndDate)) {
					editText_endDate.setText(schEndDate);
				}
				// Works the same way as the start-date row, but reads and writes schEndDate and
				// editText_endDate.
				final Calendar cal = Calendar.getInstance(Locale.getDefault());
				final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

				if (!TextUtils.isEmpty(schEndDate)) {
					editText_endDate.setText(schEndDate);
				}

				if (TextUtils.isEmpty(schEndDate)) {
					cal.setTimeInMillis(System.currentTimeMillis());
				} else {
					try {
						cal.setTime(df.parse(schEndDate));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				editText_endDate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(partUnEdited()){
							return;
						}

						DatePickerDialog mon = new DatePickerDialog(ChargeActivity.this,
								new DatePickerDialog.OnDateSetListener() {

									// 覆盖选中日期的函数
									@Override
									public void onDateSet(DatePicker view, int year, int month, int day) {
										// 通过接收得到的年月日进行时间选择框重置
										cal.set(Calendar.YEAR, year);
										cal.set(Calendar.MONTH, month);
										cal.set(Calendar.DATE, day);

										String dateString = df.format(cal.getTime());
										schEndDate = dateString;
										editText_endDate.setText(dateString);
									}
								}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
						mon.show();
					}
				});
			} else if (i == 4) {
				v = LayoutInflater.from(mContext).inflate(R.layout.input_text, null);
				AQuery aQuery = new AQuery(v);
				((AQuery) aQuery.id(R.id.name_txt)).text("科主任 : ");
				et_headName = aQuery.id(R.id.edittext).getEditText();
				et_headName.setText(deptHeadName);
				// Returning false leaves the touch to the EditText's own handling after the picker
				// is launched.
				et_headName.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							// Both null and the empty string left by request code 1 are treated
							// as no rotation dept chosen.
							if (!TextUtils.isEmpty(schDeptFlow)) {
								Intent intent2 = new Intent(ChargeActivity.this, ChargeListActivity.class);
								intent2.putExtra("deptFlow", deptFlow);
								intent2.putExtra("schDeptFlow", schDeptFlow);
								intent2.putExtra("deptHeadFlow", "deptHeadFlow");
								intent2.putExtra("title", "科主任名称");
								startActivityForResult(intent2, 2);
							} else {
								Toast.makeText(getApplicationContext(), "请填写计划科室和标准科室", Toast.LENGTH_SHORT).show();
								// The field stays disabled until onActivityResult re-enables it
								// after a department is picked (request code 1 or 4).
								et_headName.setEnabled(false);
							}
						}
						return false;
					}
				});
			} else if (i == 5) {
				v = LayoutInflater.from(mContext).inflate(R.layout.input_text, null);
				AQuery aQuery = new AQuery(v);
				((AQuery) aQuery.id(R.id.name_txt)).text("带教老师 : ");
				et_teacherName = aQuery.id(R.id.edittext).getEditText();
				et_teacherName.setText(teacherName);
				// Mirrors the head row: the picker opens only once a rotation department is
				// chosen, and its result comes back under request code 3.
				et_teacherName.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent motionEvent) {
						if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
							if (!TextUtils.isEmpty(schDeptFlow)) {
								Intent intent3 = new Intent(ChargeActivity.this, ChargeListActivity.class);
								intent3.putExtra("deptFlow", deptFlow);
								intent3.putExtra("schDeptFlow", schDeptFlow);
								intent3.putExtra("teacherFlow", "teacherFlow");
								intent3.putExtra("title", "老师名称");
								startActivityForResult(intent3, 3);
							} else {
								Toast.makeText(getApplicationContext(), "请填写计划科室和标准科室", Toast.LENGTH_SHORT).show();
								// Re-enabled only by onActivityResult when a standard or rotation
								// department is picked.
								et_teacherName.setEnabled(false);
							}
						}
						return false;
					}
				});
			}
			// Positions outside 0 to 5 return the recycled view unchanged.
			return v;
		}

	}

}
