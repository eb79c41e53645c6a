/*
 * Shows a modal form for reporting a network problem. The user picks a network type from a spinner
 * and types a location and a description, and Save checks all three before acting. The two
 * overloads build the same layout, size the window by device model and run the same checks. The
 * first appends a '|'-separated record through FileUtils.saveAppend and then runs a no-argument
 * callback; the second passes the three values to a callback instead. The chosen spinner position
 * is kept in a static field that every dialog from either overload writes on selection and reads
 * when Save is clicked. Cancel only dismisses the dialog.
 */
package com.zaldara.cs.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.cs.Executable;
import com.zaldara.cs.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DialogUtil {

	/**
	 * These are the spinner entries. Index 0 is the prompt, and Save accepts only indexes 1 to 5,
	 * whose text becomes the reported network type.
	 */
	private static final String[] RESULT = new String[] { "请选择", "联通", "移动",
			"电信", "WIFI", "其他" };

	/**
	 * Holds the position last chosen in any of these dialogs, and is -1 before any choice. Because
	 * it is static, it is shared by every dialog either overload opens and is kept from one dialog
	 * to the next. Save treats -1 and 0 as no choice.
	 */
	private static int spinner_item = -1;

	/**
	 * 弹出异常信息填写对话框。
	 * @param context
	 * @param executable 点击保存后调用
	 */
	public static void alertDialog(final Context context,
			final Executable executable,String uuid) {

		
		// Save records the report in the network error file, as the form's other use does, then
		// runs executable.execute(). uuid is not used.
		View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_ui,
				null);
		// The widgets come from R.layout.dialog_ui, and each cast assumes that layout's ids name
		// those widget types.
		final Spinner spinner = (Spinner) view1.findViewById(R.id.spinner_nettype);
		final EditText edittext_addressDesc = (EditText) view1
				.findViewById(R.id.edittext_addressDesc);
		final EditText textview_exceptionDesc = (EditText) view1
				.findViewById(R.id.textview_exceptionDesc);
		final Button button_dialog_save = (Button) view1
				.findViewById(R.id.button_dialog_save);
		final Button button_dialog_cancel = (Button) view1.findViewById(R.id.button_dialog_cancel);
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, RESULT);

		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);

		// 创建Dialog
		final Dialog dialog = new Dialog(context, R.style.dialog);
		// The dialog is shown and given its content first; its window attributes are then read,
		// changed and applied with setAttributes below.
		dialog.show();
		dialog.setContentView(view1);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		// With TOP|LEFT gravity, lp.x and lp.y are pixel offsets from the top-left corner of the
		// screen.
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度

		// 根据手机按照自适应大小
		if ("GT-I9220".equals(android.os.Build.MODEL)) {

			// These exact model names get sizes of their own; every size is a fraction of the
			// display's height or width, cast down to an int.
			lp.height = (int) (d.getHeight() * 0.82); // 高度设置为屏幕的0.82
			lp.width = (int) (d.getWidth() * 0.78); // 宽度设置为屏幕的0.78
			lp.x = 100;// 新位置X坐标
			lp.y = 150;// 新位置Y坐标

		} else if ("GT-P6200".equals(android.os.Build.MODEL)) {
			lp.height = (int) (d.getHeight() * 0.63); // 高度设置为屏幕的0.63
			lp.width = (int) (d.getWidth() * 0.83); // 宽度设置为屏幕的0.83
			lp.x = 50;// 新位置X坐标
			lp.y = 150;// 新位置Y坐标

		} else if ("GT-P1000".equals(android.os.Build.MODEL)) {
			lp.height = (int) (d.getHeight() * 0.73); // 高度设置为屏幕的0.73
			lp.width = (int) (d.getWidth() * 0.83); // 宽度设置为屏幕的0.83
			lp.x = 50;// 新位置X坐标
			lp.y = 130;// 新位置Y坐标
		} else if (android.os.Build.MODEL.startsWith("SM-N90") || android.os.Build.MODEL.startsWith("NX503A")) {
			// This is a prefix match, so every model name that starts with SM-N90 or NX503A gets
			// this size.
			lp.height = (int) (d.getHeight() * 0.82); // 高度设置为屏幕的0.82
			lp.width = (int) (d.getWidth() * 0.88); // 宽度设置为屏幕的0.88
			lp.x = 50;// 新位置X坐标
			lp.y = 150;// 新位置Y坐标
		} else  {
			// For any other model on an 800 x 1280 display, this gives a width of
			// (int)(800*0.83)=664 and a height of (int)(1280*0.7)=896, placed at 50, 150.
			lp.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
			lp.width = (int) (d.getWidth() * 0.83); // 宽度设置为屏幕的0.83
			lp.x = 50;// 新位置X坐标
			lp.y = 150;// 新位置Y坐标
		}
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);// 用户不能通过点击屏幕关闭此dialog
		
		
		// 获得焦点时隐藏提示文字，失去焦点时恢复
		 edittext_addressDesc.setOnFocusChangeListener(new OnFocusChangeListener(){   
			    @Override   
			    public void onFocusChange(View v, boolean hasFocus) {   
			    	// On focus the hint moves into the view's tag, and on losing focus it is put
			    	// back from the tag, so the hint shows only while the field is not being
			    	// edited. The restore step relies on an earlier focus having set the tag.
			    	EditText _v = (EditText)v;
			        if(!hasFocus){   
			            _v.setHint(_v.getTag().toString());
			        }else{   
			        	String hint = _v.getHint().toString();   
			        	_v.setTag(hint);   
			            _v.setHint("");   
			        }   
			    }   
			});
		 
		 textview_exceptionDesc.setOnFocusChangeListener(new OnFocusChangeListener(){   
			    @Override   
			    public void onFocusChange(View v, boolean hasFocus) {   
			    	// This uses the same hint-to-tag swap as the location field.
			    	EditText _v = (EditText)v;
			        if(!hasFocus){   
			            _v.setHint(_v.getTag().toString());
			        }else{   
			        	String hint = _v.getHint().toString();   
			        	_v.setTag(hint);   
			            _v.setHint("");   
			        }   
			    }   
			});

		// 添加选择监听
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast assumes the view built from simple_spinner_item is a TextView.
				// Restyling it shows the choice as "网络类型:" followed by the entry, for example
				// "网络类型:移动" for position 2.
				TextView tv = (TextView) view;
				tv.setTextSize(18.0f);
				tv.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
				tv.setTextColor(Color.parseColor("#22417C"));
				tv.setText("");
				if (position == 0) {
					tv.setText("网络类型:请选择");
				} else if (position == 1) {
					spinner_item = position;
					tv.setText("网络类型:联通");
				} else if (position == 2) {
					tv.setText("网络类型:移动");
				} else if (position == 3) {
					tv.setText("网络类型:电信");
				} else if (position == 4) {
					tv.setText("网络类型:WIFI");
				} else if (position == 5) {
					tv.setText("网络类型:其他");
				}
				// Every selection, including the prompt at 0, is stored here, and this is the
				// position Save reads.
				spinner_item = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		button_dialog_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String result = "";
				String addressDesc = edittext_addressDesc.getText()
						.toString().trim();
				// The checks run in this order: network type, then location, then description. The
				// first that fails shows a message box and returns, leaving the form open so the
				// user can correct it.
				if (spinner_item != -1 && spinner_item != 0) {
					result = RESULT[spinner_item];
					if (addressDesc != null && addressDesc.equals("")) {
						new AlertDialog.Builder(context)
								.setMessage("请输入异常地点")
								.setNegativeButton("OK", null).show();
					} else {
						String ExceptionDesc = textview_exceptionDesc.getText().toString().trim();
						if (ExceptionDesc != null && ExceptionDesc.equals("")) {
							new AlertDialog.Builder(context)
									.setMessage("请输入异常情况描述")
									.setNegativeButton("OK", null).show();
						} else {
							// The record joins eight values with '|' and ends with ';': getFltNo,
							// the network type text, the current time as yyyy-MM-dd HH:mm:ss, the
							// location and description each passed through
							// Base64Coder.encodeString, getPid, getDeviceId and getFlightDate.
							FileUtils.saveAppend(CreateDbUtil.getFltNo(context) + "|" + result + "|"
									+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "|"
									+ Base64Coder.encodeString(addressDesc) + "|" + Base64Coder.encodeString(ExceptionDesc) + "|"
									+ CreateDbUtil.getPid(context) + "|" + CreateDbUtil.getDeviceId(context) + "|"
									+ CreateDbUtil.getFlightDate(context) + ";", context);
							// The callback runs after saveAppend returns and before the dialog
							// closes; a null executable is skipped.
							if (executable != null) {
								executable.execute();
							}
							dialog.dismiss(); // 关闭动态对话框DIALOG
						}
					}
				} else {
					new AlertDialog.Builder(context)
							.setMessage("请选择网络类型")
							.setNegativeButton("OK", null).show();
				}

			}
		});

		button_dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel writes nothing and leaves spinner_item at the last chosen position.
				dialog.dismiss();
			}
		});

	}

	/**
	 * Same form as the overload above, but Save passes the chosen type text, location and
	 * description to okExcecutable instead of recording them itself.
	 */
	public static void alertDialog(final Context context,
			final com.zaldara.cs.util.Executable okExcecutable) {

		// Builds the same view and checks as the overload above; only the GT-P6200 sizing and the
		// Save action differ.
		View view1 = LayoutInflater.from(context).inflate(R.layout.dialog_ui,
				null);
		final Spinner spinner = (Spinner) view1.findViewById(R.id.spinner_nettype);
		final EditText edittext_addressDesc = (EditText) view1.findViewById(R.id.edittext_addressDesc);
		final EditText textview_exceptionDesc = (EditText) view1.findViewById(R.id.textview_exceptionDesc);
		final Button button_dialog_save = (Button) view1.findViewById(R.id.button_dialog_save);
		final Button button_dialog_cancel = (Button) view1.findViewById(R.id.button_dialog_cancel);
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, RESULT);

		// 设置下列表的显示风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter添加到spinner组件中
		spinner.setAdapter(adapter);

		// 创建一个dialog提示框
		final Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.show();
		dialog.setContentView(view1);
		
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		

		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		WindowManager m = dialog.getWindow().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度

		// 根据手机按照自适应大小
		if ("GT-I9220".equals(android.os.Build.MODEL)) {

			lp.height = (int) (d.getHeight() * 0.82); // 高度设置为屏幕的0.82
			lp.width = (int) (d.getWidth() * 0.78); // 宽度设置为屏幕的0.78
			lp.x = 100;// 新位置X坐标
			lp.y = 150;// 新位置Y坐标

		} else if ("GT-P6200".equals(android.os.Build.MODEL)) {

			// Only this model's size depends on orientation, and landscape gives a narrower,
			// taller box placed further right. If the orientation is neither landscape nor
			// portrait, lp keeps the values the window already had.
			Configuration cf = context.getResources().getConfiguration();
			int ori = cf.orientation;
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				lp.height = (int) (d.getHeight() * 0.83); // 高度设置为屏幕的0.83
				lp.width = (int) (d.getWidth() * 0.48); // 宽度设置为屏幕的0.48
				lp.x = 250;// 新位置X坐标
				lp.y = 100;// 新位置Y坐标

			} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
				lp.height = (int) (d.getHeight() * 0.63); // 高度设置为屏幕的0.63
				lp.width = (int) (d.getWidth() * 0.83); // 宽度设置为屏幕的0.83
				lp.x = 50;// 新位置X坐标
				lp.y = 150;// 新位置Y坐标
			}

		} else if ("GT-P1000".equals(android.os.Build.MODEL)) {
			lp.height = (int) (d.getHeight() * 0.73); // 高度设置为屏幕的0.73
			lp.width = (int) (d.getWidth() * 0.83); // 宽度设置为屏幕的0.83
			lp.x = 50;// 新位置X坐标
			lp.y = 130;// 新位置Y坐标
		} else if (android.os.Build.MODEL.startsWith("SM-N90") || android.os.Build.MODEL.startsWith("NX503A")) {
			// The prefix match and the default branch below use the same fractions and offsets as
			// in the first overload.
			lp.height = (int) (d.getHeight() * 0.82); // 高度设置为屏幕的0.82
			lp.width = (int) (d.getWidth() * 0.88); // 宽度设置为屏幕的0.88
			lp.x = 50;// 新位置X坐标
			lp.y = 150;// 新位置Y坐标
		} else  {
			lp.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
			lp.width = (int) (d.getWidth() * 0.83); // 宽度设置为屏幕的0.83
			lp.x = 50;// 新位置X坐标
			lp.y = 150;// 新位置Y坐标
		}
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(false);// 用户不能通过点击屏幕关闭此dialog
		
		// 获得焦点时隐藏提示文字，失去焦点时恢复
		 edittext_addressDesc.setOnFocusChangeListener(new OnFocusChangeListener(){   
			    @Override   
			    public void onFocusChange(View v, boolean hasFocus) {   
			    	// This uses the same hint-to-tag swap as in the overload above, and likewise
			    	// needs focus to arrive before it is lost.
			    	EditText _v = (EditText)v;
			        if(!hasFocus){   
			            _v.setHint(_v.getTag().toString());
			        }else{   
			        	String hint = _v.getHint().toString();   
			        	_v.setTag(hint);   
			            _v.setHint("");   
			        }   
			    }   
			});
		 
		 textview_exceptionDesc.setOnFocusChangeListener(new OnFocusChangeListener(){   
			    @Override   
			    public void onFocusChange(View v, boolean hasFocus) {   
			    	// The description field gets the same swap.
			    	EditText _v = (EditText)v;
			        if(!hasFocus){   
			            _v.setHint(_v.getTag().toString());
			        }else{   
			        	String hint = _v.getHint().toString();   
			        	_v.setTag(hint);   
			            _v.setHint("");   
			        }   
			    }   
			});

		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Restyles the selected entry and stores its position exactly as the first
				// overload does, through the same shared static field.
				TextView tv = (TextView) view;
				tv.setTextSize(18.0f);
				tv.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
				tv.setTextColor(Color.parseColor("#22417C"));
				tv.setText("");
				if (position == 0) {
					tv.setText("网络类型:请选择");
				} else if (position == 1) {
					spinner_item = position;
					tv.setText("网络类型:联通");
				} else if (position == 2) {
					tv.setText("网络类型:移动");
				} else if (position == 3) {
					tv.setText("网络类型:电信");
				} else if (position == 4) {
					tv.setText("网络类型:WIFI");
				} else if (position == 5) {
					tv.setText("网络类型:其他");
				}
				spinner_item = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 保存按钮
		button_dialog_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String result = "";
				String addressDesc = edittext_addressDesc.getText()
						.toString().trim();
				// The checks run in the same order and with the same messages as the first
				// overload.
				if (spinner_item != -1 && spinner_item != 0) {
					result = RESULT[spinner_item];
					if (addressDesc != null && addressDesc.equals("")) {
						new AlertDialog.Builder(context)
								.setMessage("请输入异常地点")
								.setNegativeButton("OK", null).show();
					} else {
						String ExceptionDesc = textview_exceptionDesc.getText()
								.toString().trim();
						if (ExceptionDesc != null && ExceptionDesc.equals("")) {
							new AlertDialog.Builder(context)
									.setMessage("请输入异常情况描述")
									.setNegativeButton("OK", null).show();
						} else {
							if (okExcecutable != null) {
								// The callback receives the entry text from RESULT (never the
								// prompt) and then the trimmed location and description, both
								// non-empty. Nothing is written to a file in this overload.
								okExcecutable.execute(result, addressDesc,
										ExceptionDesc);
							}
							dialog.dismiss(); // 关闭动态对话框DIALOG
						}
					}
				} else {
					new AlertDialog.Builder(context)
							.setMessage("请选择网络类型")
							.setNegativeButton("OK", null).show();
				}
			}
		});

		button_dialog_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing with Cancel calls no callback and reports nothing.
				dialog.dismiss();
			}
		});

	}
}
