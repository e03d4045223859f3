/*
 * Inflates the repair screen and wires its three buttons to this view, and each button shows the
 * same toast_nofunc message.
 */
package com.mitavel.dto.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mitavel.dto.R;
import com.mitavel.dto.utils.Constant;

public class RepairView extends BaseView implements View.OnClickListener{
	
	private Button repairBTN,infoBTN,knowledgeBTN;

	public RepairView(Context context) {
		super(context);
	}

	@Override
	protected void initMiddle() {
		findViews();
		setListeners();
	}

	private void findViews() {
		this.middle_view = (ViewGroup)View.inflate(context, R.layout.view_repair, null);
		repairBTN = (Button) findViewById(R.id.repair_repairBTN);
		infoBTN = (Button) findViewById(R.id.repair_infoBTN);
		knowledgeBTN = (Button) findViewById(R.id.repair_knowledgeBTN);
	}

	@Override
	protected void setListeners() {
		repairBTN.setOnClickListener(this);
		infoBTN.setOnClickListener(this);
		knowledgeBTN.setOnClickListener(this);
	}

	@Override
	public int getViewId() {
		return Constant.ID_VIEW_REPAIR;
	}

	@Override
	public boolean goBack() {
		// Back is not handled here, unlike MonitorView, which switches to the map.
		return false;
	}

	@Override
	public void onClick(View v) {
		// All three cases show the same R.string.toast_nofunc message; any other id does nothing.
		switch(v.getId()){
			case R.id.repair_repairBTN:
				showToastString(getResString(R.string.toast_nofunc));
				break;
			case R.id.repair_infoBTN:
				showToastString(getResString(R.string.toast_nofunc));
				break;
			case R.id.repair_knowledgeBTN:
				showToastString(getResString(R.string.toast_nofunc));
				break;
		}
	}
}
