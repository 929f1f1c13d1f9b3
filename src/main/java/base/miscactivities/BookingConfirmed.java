/*
 * Shows the reference number and status of a booking that was just placed, taken from the "ref"
 * and "status" arguments, and saves isFirstBooking as false in the "MyPrefs" preferences. Back
 * pops this fragment and starts MainActivityNew. When the fragment is removed, onDestroy also
 * clears the back stack down through the "homeStack" entry.
 */
package base.miscactivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.mainactivities.BookingsActivity;
import base.mainactivities.MainActivityNew;

import com.eurosofttech.manorcar.R;

public class BookingConfirmed extends Fragment implements View.OnClickListener {

	public static final String KEY_REFERENCE_NUMBER = "ref";
	public static final String KEY_BOOKING_STATUS = "status";
	Button bookingSavedSuccessButn;
	LinearLayout bookingSavedSuccessButnLay, bookingStatusLay;

	public SharedPreferences firstBooking;
	SharedPreferences.Editor editor;

	public static final String MyPREFERENCES = "MyPrefs" ;

	boolean firstBookingDone;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View ret = inflater.inflate(R.layout.activity_booking_confirmed, container, false);

		/*Code for Simplycabs*/
		bookingSavedSuccessButnLay = ret.findViewById(R.id.bookingSavedSuccessButnLay);
		// Starts hidden; only the simplycabs branch below shows it in place of the status layout.
		bookingSavedSuccessButnLay.setVisibility(View.GONE);

		if ("manorcar".equals("simplycabs")) {
			bookingSavedSuccessButn = ret.findViewById(R.id.bookingSavedSuccessButn);
			bookingStatusLay = ret.findViewById(R.id.bookingStatusLay);
			bookingStatusLay.setVisibility(View.GONE);
			bookingSavedSuccessButnLay.setVisibility(View.VISIBLE);

			bookingSavedSuccessButn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens MainActivityNew with the extra "bookingConfirmed" set to true.
					Intent i = new Intent(getActivity(), MainActivityNew.class);
					i.putExtra("bookingConfirmed",true);
					startActivity(i);
				}
			});
		}
		/*Code for Simplycabs*/
		try{


		ret.findViewById(R.id.imgBack).setOnClickListener(this);

		if(getArguments() != null){
			String refNumber = getArguments().getString(KEY_REFERENCE_NUMBER);
			String status = getArguments().getString(KEY_BOOKING_STATUS);
			((TextView)ret.findViewById(R.id.txtReference)).setText(refNumber);
			((TextView)ret.findViewById(R.id.txtStatus)).setText(status);

			// Written on every confirmed booking with arguments. apply() saves in the background,
			// so the method does not wait for the write.
			firstBooking = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
			editor = firstBooking.edit();
			firstBookingDone = false;
			editor.putBoolean("isFirstBooking", firstBookingDone);
			editor.apply();
		}else{
			// Without arguments there is nothing to show, so the fragment pops itself.
			dismiss();
		}

		// Consumes every touch so taps do not fall through to the screens underneath.
		ret.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		}catch (Exception e){
			e.printStackTrace();
		}

		return ret;
	}

	private void dismiss() {
		getFragmentManager().popBackStack();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imgBack){
			dismiss();

            // Pops this fragment and also starts MainActivityNew as a new activity on top.
            Intent i = new Intent(getActivity(), MainActivityNew.class);
            startActivity(i);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pops every entry down to and including the one named "homeStack" when this fragment is
		// removed; when the whole screen is destroyed (a rotation, a finish) its back stack goes
		// with it.
		if (isRemoving()) getFragmentManager().popBackStack("homeStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}

	private static class FragmentGenerator {
		public static final String BOOKING = "booking";

		public static Fragment getFragment(final String type) {
			return new BookingsActivity();
		}
	}
}
