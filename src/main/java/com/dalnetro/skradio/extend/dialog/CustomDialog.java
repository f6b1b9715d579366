package com.dalnetro.skradio.extend.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalnetro.skradio.R;
import com.dalnetro.skradio.global.Resolve;

/**
 * Dialog built from a caller-supplied layout that must contain the dialog_* view ids used in
 * onCreate. The button texts decide which buttons appear, and taps go to the DialogClick set
 * through setDialogClick.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

	int layoutRes;
	Context context;
	private Button confirmBtn,cancelBtn;
	private DialogClick click;
	private  String title,cancelBtnText,confirmBtnText,content;
	/**
	 * Leaves layoutRes at 0, and onCreate passes that value to setContentView.
	 */
	public CustomDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	public CustomDialog(Context context, int resLayout){
	    super(context);
	    this.context=context;
	    layoutRes=resLayout;
	}
	
	public CustomDialog(Context context, int theme, int resLayout, String title, String content, String cancelBtnText, String confirmBtnText){
		super(context, theme);
		this.context=context;
		this.layoutRes=resLayout;
		this.title=title;
		this.cancelBtnText=cancelBtnText;
		this.confirmBtnText=confirmBtnText;
		this.content=content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		confirmBtn=(Button) findViewById(R.id.dialog_confirm_btn);
		cancelBtn=(Button) findViewById(R.id.dialog_cancel_btn);
		View ll=findViewById(R.id.dialog_ll);
		TextView dialog_title=(TextView) findViewById(R.id.dialog_title);
		TextView dialog_content=(TextView) findViewById(R.id.dialog_content);
		// An empty or null text hides that button and also hides dialog_ll. So the container shows
		// only when both texts are present.
		if (!Resolve.strIsNotNull(cancelBtnText)) {
			cancelBtn.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}

		if (!Resolve.strIsNotNull(confirmBtnText)) {
			confirmBtn.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}
		cancelBtn.setText(cancelBtnText);
		confirmBtn.setText(confirmBtnText);

		dialog_title.setText(title);
		dialog_content.setText(content);
		// A null or empty title hides the title row; setText(null) just before this shows empty
		// text, not an error.
		if("".equals(title)||title==null){
			dialog_title.setVisibility(View.GONE);
		}
		
		// Both buttons always get this fixed opaque ARGB color, whatever the layout sets.
		confirmBtn.setTextColor(0xff1E90FF);
		cancelBtn.setTextColor(0xff1E90FF);
		confirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// click is read without a null check, so setDialogClick must be called before the dialog
		// can be tapped.
		switch (v.getId()) {
		case R.id.dialog_cancel_btn:
			click.Cancel();
			break;
		case R.id.dialog_confirm_btn:
			click.Confirm();
			break;
		}
	}

	public void setDialogClick(DialogClick click ) {
		this.click=click;
	}
	public interface DialogClick{
		public void Cancel();
		public void Confirm();
	}
}
