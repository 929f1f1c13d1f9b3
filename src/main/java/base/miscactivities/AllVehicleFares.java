/*
 * Lists each vehicle's fare for a booking, lets the user pick one-way or return for each vehicle,
 * and then books one. It needs two arguments: an ArrayList of AnyVehicleFareModel under
 * KEY_FARE_LIST and the BookingDetailsModel under "keyReviewBundle". If either is missing, or the
 * booking model has the wrong type, it pops itself off the back stack. The adapter stores each
 * row's journey choice on that row's fare model. Book Now copies the chosen vehicle into the
 * shared booking model and opens ReviewBooking over the whole screen with a back stack entry.
 */
package base.miscactivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import base.miscutilities.AnyVehicleFareModel;
import base.miscutilities.BookingDetailsModel;
import base.newui.ReviewBooking;

import com.eurosofttech.manorcar.R;

import java.util.ArrayList;
import java.util.List;

public class AllVehicleFares extends Fragment implements View.OnClickListener {

	public static final String KEY_FARE_LIST = "keyFareList";
	private BookingDetailsModel mBookingModel;
	String oneWayFare = "0.00";
	String returnFare = "0.00";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View ret = inflater.inflate(R.layout.activity_all_vehicle_fares, container, false);

		if (getArguments() != null) {
			try {
				ArrayList<AnyVehicleFareModel> fareList = (ArrayList<AnyVehicleFareModel>) getArguments().getSerializable(KEY_FARE_LIST);
				mBookingModel = (BookingDetailsModel) getArguments().getSerializable("keyReviewBundle");
				if (fareList != null && mBookingModel != null) {
					ListView mListView = ret.findViewById(R.id.listAvailableVehicle);
					// The layout resource given to the adapter is not used for rows; getView
					// inflates anyvehicle_list_layout itself.
					mListView.setAdapter(new AnyVehicleFareAdapter(getActivity(), android.R.layout.simple_list_item_1, fareList));
					ret.findViewById(R.id.imgBack).setOnClickListener(this);
				} else {
					dismiss();
				}

				// Returning true consumes every touch on this fragment's root, so taps do not
				// reach views lying underneath it.
				ret.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

			} catch (ClassCastException e) {
				e.printStackTrace();
				dismiss();
			}
		} else {
			dismiss();
		}

		return ret;
	}

	/**
	 * Pops the top back stack entry of the fragment manager, which closes this screen when it was
	 * added with one.
	 */
	private void dismiss() {
		getFragmentManager().popBackStack();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgBack) {
			dismiss();
		}
	}

	/**
	 * Row adapter that also acts as the click listener for every row's buttons, so each click
	 * finds its item through the view's tag.
	 */
	private class AnyVehicleFareAdapter extends ArrayAdapter<AnyVehicleFareModel> implements View.OnClickListener {


		public AnyVehicleFareAdapter(Context context, int resource, List<AnyVehicleFareModel> objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Listeners are attached only when a row is first inflated. Recycled rows keep the
				// same listener, and only their tags and texts change below.
				convertView = getActivity().getLayoutInflater().inflate(R.layout.anyvehicle_list_layout, parent, false);
				convertView.findViewById(R.id.btnBookNow).setOnClickListener(this);
				convertView.findViewById(R.id.rdoOneWay).setOnClickListener(this);
				convertView.findViewById(R.id.rdoReturn).setOnClickListener(this);
			}
			// Tags are reset on every bind because a recycled row may now show another position; a
			// stale tag would book or change the wrong vehicle.
			convertView.findViewById(R.id.btnBookNow).setTag(position);
			convertView.findViewById(R.id.rdoOneWay).setTag(position);
			convertView.findViewById(R.id.rdoReturn).setTag(position);
			// The journey choice is rebound too, so a recycled row shows its own item's choice.
			((RadioButton) convertView.findViewById(R.id.rdoOneWay)).setChecked(getItem(position).isOneWayFareCheaked());
			((RadioButton) convertView.findViewById(R.id.rdoReturn)).setChecked(!getItem(position).isOneWayFareCheaked());
			((TextView) convertView.findViewById(R.id.txtCarName)).setText(getItem(position).getName());
			((TextView) convertView.findViewById(R.id.txtPassengers)).setText(getItem(position).getTotalPassengers() + " Passengers");
			((TextView) convertView.findViewById(R.id.txtSuitCases)).setText(getItem(position).getSuitCase() + " Luggages");
			((TextView) convertView.findViewById(R.id.txtLuggages)).setText(getItem(position).getHandLuggagese() + " Hand Luggages");
			// The fare texts get a "£ " prefix; the atlascars branch below shows the single fare
			// in both fields.
			if (!"manorcar".equals("abitaxis")) {
				((TextView) convertView.findViewById(R.id.txtReturnFare)).setText("£ " + getItem(position).getReturnFare());
				((TextView) convertView.findViewById(R.id.txtOneWayFare)).setText("£ " + getItem(position).getSingleFare());
			}
			if ("manorcar".equals("atlascars")) {
				((TextView) convertView.findViewById(R.id.txtReturnFare)).setText("£ " + getItem(position).getSingleFare());
				((TextView) convertView.findViewById(R.id.txtOneWayFare)).setText("£ " + getItem(position).getSingleFare());
			}
			return convertView;
		}

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btnBookNow){
				ReviewBooking booking = new ReviewBooking();
				Bundle args = new Bundle();
				args.putBoolean("keyReviewOnly",false);
				// Each field is read from the item at the position stored in the clicked button's
				// tag.
				String name = getItem((int)v.getTag()).getName();
				if (!"manorcar".equals("abitaxis")) {
					oneWayFare = getItem((int) v.getTag()).getSingleFare();
					returnFare = getItem((int) v.getTag()).getReturnFare();
				}
				if ("manorcar".equals("atlascars")) {
					oneWayFare = getItem((int) v.getTag()).getSingleFare();
					returnFare = getItem((int) v.getTag()).getSingleFare();
				}
				String passengers = getItem((int)v.getTag()).getTotalPassengers();
				String suitcases = getItem((int)v.getTag()).getSuitCase();
				String handLuggage = getItem((int)v.getTag()).getHandLuggagese();
				// Journey type 1 means one-way and 2 means return, chosen from the item's stored
				// radio choice.
				int journeyType = 1;
				if(getItem((int)v.getTag()).isOneWayFareCheaked()){
					journeyType = 1;
				}else{
					journeyType = 2;
				}

				// The same booking model instance is shared by every row, so a later Book Now
				// overwrites any details set by an earlier one.
				mBookingModel.setCar(name);
				mBookingModel.setOneWayFare(oneWayFare);
				mBookingModel.setReturnFare(returnFare);
				mBookingModel.setPassengers(passengers);
				mBookingModel.setluggages(suitcases);
				mBookingModel.setHandluggages(handLuggage);
				mBookingModel.setJournyType(journeyType);

				args.putSerializable("keyReviewBundle",mBookingModel);
				booking.setArguments(args);
				// Added over android.R.id.content with a back stack entry, so back from
				// ReviewBooking returns to this list.
				getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fall, R.anim.fall_below, R.anim.fall, R.anim.fall_below).add(android.R.id.content, booking, null).addToBackStack(null).commit();
			}else if(v.getId() == R.id.rdoOneWay){
				((RadioButton)v).setChecked(true);
				// The choice is saved on the item so getView can restore it when the row is
				// recycled or rebound.
				getItem((int)v.getTag()).setOneWayFareCheaked(true);
			}else if(v.getId() == R.id.rdoReturn){
				((RadioButton)v).setChecked(true);
				getItem((int)v.getTag()).setReturnFareCheaked(true);
			}
		}
	}
}
