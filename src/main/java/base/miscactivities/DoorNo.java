/*
 * Dialog that shows an address from its arguments and asks for a door number. Save sends the typed
 * number to the listener set through setOnSetResultListener, inside an Intent under
 * KEY_DOOR_NUMBER. Both buttons close the dialog.
 */
package base.miscactivities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.OnSetResult;

import com.eurosofttech.manorcar.R;

public class DoorNo extends DialogFragment implements View.OnClickListener {

	/**
	 * The same key carries the address in the arguments and the door number in the result Intent.
	 */
	public static final String KEY_DOOR_NUMBER = "keyDoorNumber";
	private OnSetResult mListener;
	private String mAddress = "";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		if (getArguments() != null)
			mAddress = getArguments().getString(KEY_DOOR_NUMBER);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.door_dialog, container, false);
		ret.findViewById(R.id.btnSave).setOnClickListener(this);
		ret.findViewById(R.id.btnCancel).setOnClickListener(this);
		// With an empty address, txtAddress keeps whatever text the layout gives it.
		if (!mAddress.isEmpty()) {
			((TextView) ret.findViewById(R.id.txtAddress)).setText(mAddress);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSave) {
			// The text is passed as typed; an empty door number is still returned.
			String doorNumber = ((TextView) getView().findViewById(R.id.txtDoorNo)).getText().toString();
			Intent intent = new Intent();
			intent.putExtra(KEY_DOOR_NUMBER, doorNumber);
			// With no listener set, the typed number is dropped, but the dialog still closes.
			if (mListener != null) {
				mListener.setResult(intent);
			}
			dismiss();
		} else if (v.getId() == R.id.btnCancel) {
			dismiss();
		}
	}

	public void setOnSetResultListener(OnSetResult listener) {
		mListener = listener;
	}
}
