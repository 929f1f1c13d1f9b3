/*
 * Shows the user's bookings in a three-group expandable list and keeps their statuses and fares in
 * step with a SOAP status service. onCreateView posts run, which rebuilds the list from the local
 * database through refresh, starts a background batch that queries the service for every active
 * booking and writes the results back, and then reschedules itself while isRunning is true. The
 * refresh button starts a similar batch behind a progress dialog. Each batch runs on a worker
 * thread and posts the list rebuild back through a Handler created on the main thread. When the
 * service reports a fare that differs from the stored one, the first such change is saved and held
 * in shared fields until the user presses OK on a blocking alert.
 */
package base.mainactivities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import base.CommonVariables;
import base.adapters.MainBookingsAdapter;
import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.miscutilities.BookingDetailsModel;
import base.miscutilities.SettingsModel;
import base.miscutilities.SharedPrefrenceHelper;
import base.signup.UserModel;

import com.eurosofttech.manorcar.R;
import com.support.parser.SoapHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Acts as its own click listener for the menu and refresh buttons, and as the Runnable that drives
 * the periodic poll.
 */
public class BookingsActivity extends Fragment implements View.OnClickListener,
		Runnable {
	/**
	 * Static, so it is shared by every instance; onCreateView switches it to the price-aware
	 * method, and all three batch methods send whichever name it holds.
	 */
	private static String METHOD_NAME = "GetStatus";
	private ExpandableListView expandableList;
	private MainBookingsAdapter mAdapter;

	private DatabaseOperations mDatabaseOperations;
	/**
	 * isRunning lets run keep rescheduling itself until onDestroy clears it; fares_changed is true
	 * while a fare change waits for OK, and it blocks recording another change.
	 */
	private boolean isRunning, fares_changed;
	SettingsModel mSettings;
	/**
	 * The pending change's reference, old fare and new fare, read by the alert text and cleared to
	 * null when OK is pressed.
	 */
	private String refNo_updated,fares_old,
			fares_updated;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.bookings_activity, container,
				false);

        mSettings = new SharedPrefrenceHelper(getActivity()).getSettingModel();
		// The chain compares one literal against a list that includes the literal itself, so it
		// always holds; every similar literal chain in this class is constant in the same way.
		if ("manorcar".equals("hydeparkcars") || "manorcar".equals("churchillcars")|| "manorcar".equals("manorcar") || "manorcar".equals("soniccars") || "manorcar".equals("atlascars") || "manorcar".equals("simplycabs") || "manorcar".equals("valuecarz"))
            METHOD_NAME = "GetStatusWithPrice";

		
		try {
			ret.findViewById(R.id.menu_btn).setOnClickListener(this);	
			ret.findViewById(R.id.btnRefresh).setOnClickListener(this);
			mDatabaseOperations = new DatabaseOperations(new DatabaseHelper(
					getActivity()));

			isRunning = true;
			// refresh reads getView(), which only returns the root once onCreateView has returned,
			// so the first run is posted to the main queue rather than called here.
			new Handler().post(this);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Rebuilds the whole list from the local database only, with no network calls; it is called
	 * from run, after each batch and by the adapter. A null root view makes findViewById throw,
	 * and the catch prints it.
	 */
	private void refresh(View ret) {
		try {
			expandableList = ret
					.findViewById(R.id.expandableListView1);

			ArrayList<String> parents = new ArrayList<String>();
			parents.add("Active");
			parents.add("History");
			parents.add("Future");
			ArrayList<ArrayList<BookingDetailsModel>> children = new ArrayList<ArrayList<BookingDetailsModel>>();

            ArrayList<BookingDetailsModel> active;
            // The constant chain always takes the user-scoped queries: active bookings filtered by
            // the settings name here, and history by the user id below.
            if ("manorcar".equals("hornetcars") || "manorcar".equals("manorcar"))
                active = mDatabaseOperations.getActiveBookings(mSettings.getName());
            else
			    active = mDatabaseOperations
					.getActiveBookings();
			
			ArrayList<BookingDetailsModel> now = new ArrayList<BookingDetailsModel>();
			ArrayList<BookingDetailsModel> future = new ArrayList<BookingDetailsModel>();
			// Bookings whose pickup is more than a day ahead go to Future; the rest, including any
			// whose date fails to parse, stay under Active.
			for (int i = 0; i < active.size(); i++) {
				if (DaysBetween(active.get(i).getPickUpDate()) > 0) {
					future.add(active.get(i));
				} else {
					now.add(active.get(i));
				}
			}
			
			
			ArrayList<BookingDetailsModel> history;
            if ("manorcar".equals("hornetcars") || "manorcar".equals("manorcar"))
                history = mDatabaseOperations
                        .getHistoryBookings(UserModel.getUserId());
            else
			    history = mDatabaseOperations
					.getHistoryBookings();

			// The add order must match the parents list, index 0 Active, 1 History and 2 Future,
			// because expandGroup below uses those indices.
			children.add(now);
			children.add(history);
			children.add(future);

			// A new adapter is built on every refresh; its delegate lets the adapter ask for a
			// full rebuild of all three groups from the database.
			mAdapter = new MainBookingsAdapter(parents, children,
					getActivity(),
					new MainBookingsAdapter.RefreshDelegate() {

						@Override
						public void update() {
							refresh(getView());
						}
					});
			expandableList.setAdapter(mAdapter);
			// Opens Active when it has entries, otherwise History; Future is never opened
			// automatically, and when all groups are empty nothing opens.
			if (now.size() > 0)
				expandableList.expandGroup(0);
			else if (history.size() > 0)
				expandableList.expandGroup(1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns only 1 or 0, not a day count: 1 when the pickup is after now plus 24 hours,
	 * otherwise 0, and also 0 on a parse error. At 10:00, a pickup tomorrow at 09:00 gives 0
	 * (Active), while one tomorrow at 11:00 gives 1 (Future).
	 */
	private int DaysBetween(String date) {
		int ret = 0;

		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(CommonVariables.getDateFormat(2), Locale.US);
			// The formatter's own calendar is reused; setTime below overwrites whatever parse left
			// in it, so only the parsed instant counts.
			Calendar bookdate = simpleDateFormat.getCalendar();
			Date parsedDate = simpleDateFormat.parse(date);
			bookdate.setTime(parsedDate);
			Calendar now = Calendar.getInstance();
			now.add(Calendar.DATE, 1);

			if (bookdate.after(now))
				return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * The lock covers only creating the dialog and starting the thread. The network loop runs
	 * outside it, so a poll batch and a button batch can overlap.
	 */
	private synchronized void updateStatus(final ArrayList<BookingDetailsModel> models) {
		
		try {
			final Handler mHandler = new Handler();
			// The dialog is built and shown on the calling thread before the worker starts, so
			// callers must be on the main thread, as onClick and run are.
			final ProgressDialog mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage("Please Wait..");
			mDialog.setTitle("Updating Status");
			mDialog.show();
			// Network calls must stay off the main thread, so each call starts a new worker thread
			// that walks the whole list.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						for (BookingDetailsModel model : models) {
							// One blocking SOAP call per booking carries the client id, the
							// reference and an empty hash key. Calls run in list order, one round
							// trip each.
							String response = new SoapHelper.Builder(
									2)
									
									.setMethodName(METHOD_NAME,
											true)
									.addProperty("defaultClientId",
											CommonVariables.localid,
											PropertyInfo.INTEGER_CLASS)
									.addProperty("refNo",
											model.getRefrenceNo(),
											PropertyInfo.STRING_CLASS)
									.addProperty("hashKey", "",
											PropertyInfo.STRING_CLASS)
									.getResponse();
							// A booking with no reply keeps its stored status, and the loop moves
							// on to the next one.
							if (response == null || response.isEmpty())
								continue;

                        // A reply such as "A,B" stores only "A" as the status; a reply without
                        // commas is stored whole.
                        if (response.contains(",")) {

                            String[] ParseResponse = response.split(",");

                            mDatabaseOperations.UpdateBookingStatus(
                                    ParseResponse[0],
                                    model.getRefrenceNo());
                        }else {
                            mDatabaseOperations.UpdateBookingStatus(response,
                                    model.getRefrenceNo());
                        }
						}

						// The rebuild and the dismissal are posted through mHandler because it was
						// created on the main thread, which owns the list and the dialog.
						if (mHandler != null) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									try {
										refresh(getView());
										mDialog.dismiss();

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {

						// Runs after both success and failure, so the dialog also closes when an
						// exception skips the post above.
						if (mDialog != null) {
							mDialog.dismiss();
						}
						
					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private synchronized void updateStatusWithPrice(final ArrayList<BookingDetailsModel> models) {

		try {
			final Handler mHandler = new Handler();
			final ProgressDialog mDialog = new ProgressDialog(getActivity());
			mDialog.setMessage("Please Wait..");
			mDialog.setTitle("Updating Status");
			mDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// post returns false when the main looper is quitting, and it is not reached
					// at all if the loop throws; either way this stays false.
					boolean posted = false;
					try {
						for (final BookingDetailsModel model : models) {

							// journyType and refNo_current are locals, so a refresh and the poll
							// running at once each keep their own booking. journyType 1 selects
							// the one-way fare, and any other value selects the return fare.
							int journyType = model.getJournyType();
							String refNo_current = model.getRefrenceNo();
							String response = new SoapHelper.Builder(
									2)

									.setMethodName(METHOD_NAME,
											true)
									.addProperty("defaultClientId",
											CommonVariables.localid,
											PropertyInfo.INTEGER_CLASS)
									.addProperty("refNo",
											model.getRefrenceNo(),
											PropertyInfo.STRING_CLASS)
									.addProperty("hashKey", "",
											PropertyInfo.STRING_CLASS)
									.getResponse();
							if (response == null || response.isEmpty())
								continue;

							// Only replies starting with a brace are parsed; any other reply
							// leaves the booking's status and fare unchanged.
							if (response.startsWith("{")) {
								JSONObject obj = new JSONObject(response);
								obj.length();
								final String BOOKING_STATUS ="BookingStatus";
								final  String FARES ="Fares";
								final  String DRIVER_STATUS ="DriverStatus";
								final  String LISTENER ="Listener";
								List<String> responseFields = new ArrayList<String>();
								// getString throws on a missing key, and the outer catch then
								// drops the rest of the batch. Indices 0 to 3 used below follow
								// this add order.
								responseFields.add(obj.getString(BOOKING_STATUS));
								responseFields.add(obj.getString(FARES));
								responseFields.add(obj.getString(DRIVER_STATUS));
								responseFields.add(obj.getString(LISTENER));

								// A non-empty DriverStatus wins over BookingStatus. Its first
								// comma token is matched without regard to case: "declined"
								// becomes "Cancelled", "onroute", "arrived" and "completed" become
								// upper case, and any other token is stored as received;
								// "Arrived,3" stores "ARRIVED".
								if(!responseFields.get(2).equals("")){

									String[] ParseResponse = responseFields.get(2).split(",");
                                    if(ParseResponse[0].toLowerCase().equals("declined")) {
                                        ParseResponse[0] = "Cancelled";
                                    }
                                    else if(ParseResponse[0].toLowerCase().equals("onroute")) {
                                        ParseResponse[0] = "ONROUTE";

                                    }
                                    else if(ParseResponse[0].toLowerCase().equals("arrived")) {
                                        ParseResponse[0] = "ARRIVED";

                                    }
                                    else if(ParseResponse[0].toLowerCase().equals("completed")) {
                                        ParseResponse[0] = "COMPLETED";
                                    }

									mDatabaseOperations.UpdateBookingStatus(
											ParseResponse[0],
											refNo_current);
								}else {
									mDatabaseOperations.UpdateBookingStatus(
											responseFields.get(0),
											refNo_current);
								}

								if ("manorcar".equals("hydeparkcars") || "manorcar".equals("churchillcars") || "manorcar".equals("manorcar") || "manorcar".equals("soniccars") || "manorcar".equals("atlascars") || "manorcar".equals("valuecarz")) {
									String fares_current, fares_compare;
									if (journyType == 1)
										fares_current = model.getOneWayFare();
									else
										fares_current = model.getReturnFare();
									// A decimal fare loses its last character when that character
									// is 0, so "12.50" is compared as "12.5"; a whole fare such as
									// "10" is kept. An empty or non-numeric last character throws,
									// and the outer catch then abandons every remaining booking in
									// the batch.
									int lastDigit = Integer.parseInt(responseFields.get(1).substring(responseFields.get(1).length() - 1));
									if (lastDigit == 0 && responseFields.get(1).contains("."))
										fares_compare = responseFields.get(1).substring(0, responseFields.get(1).length() - 1);
									else
										fares_compare = responseFields.get(1);

									// Comparison is by float value, so trimming never decides
									// equality: a stored "12.5" and a reply of "12.50" match. With
									// a stored "12.00" and a reply of "12.50" they differ, and
									// "12.5" is written. A null or non-numeric stored fare throws
									// and ends the batch. While fares_changed is set, further
									// mismatches are skipped and their new fares are not written.
									if (Float.parseFloat(fares_current) != Float.parseFloat(fares_compare) && !fares_changed) {
										fares_old = fares_current;
										fares_updated = fares_compare;
										refNo_updated = refNo_current;
										// The three fields are set before the write. If the write
										// throws, the error is swallowed and fares_changed stays
										// false, so a later mismatch in the same batch can replace
										// these fields.
										try {
											if (journyType == 1)
												mDatabaseOperations.UpdateBookingFares(fares_compare, refNo_current);
											else
												mDatabaseOperations.UpdateBookingReturnFares(fares_compare, refNo_current);
											fares_changed = true;
										} catch (Exception e) {

										}
									}
								}

							}

						}

						if (mHandler != null) {
							posted = mHandler.post(new Runnable() {

								@Override
								public void run() {
									try {
										refresh(getView());
										mDialog.dismiss();

										if ("manorcar".equals("hydeparkcars") || "manorcar".equals("churchillcars")|| "manorcar".equals("manorcar") || "manorcar".equals("soniccars") || "manorcar".equals("atlascars") || "manorcar".equals("valuecarz")) {
											if (fares_updated != null) {

												// This runnable already runs on the main thread, so
												// runOnUiThread shows the alert at once; it appears
												// whenever a change is pending, whether this batch
												// set it or an earlier one.
												getActivity().runOnUiThread(new Runnable() {
													public void run() {
														new AlertDialog.Builder(getContext())
																.setTitle("Fares Changed")
																.setMessage(
																		"Booking Refrence # " + refNo_updated + " fares has been changed. Old fare was " + fares_old + " new fare is " + fares_updated)
																.setPositiveButton("OK", new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface arg0, int arg1) {
																		// Pressing OK is the only path that clears the
																		// pending change and reopens the gate. The dialog
																		// cannot be cancelled, so the gate stays closed
																		// until then.
																		fares_old = null;
																		fares_updated = null;
																		refNo_updated = null;
																		fares_changed= false;
																	}
																}).setCancelable(false).create().show();
													}
												});
											}
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {

						// Closes the dialog on every path, including when an exception ended the
						// loop before anything was posted.
						if (mDialog != null) {
							mDialog.dismiss();
						}

						// The posted refresh shows the alert, so it is shown here only when the
						// batch stopped before that was posted, and while a screen is still there.
						final Activity activity = getActivity();
						if ("manorcar".equals("hydeparkcars") || "manorcar".equals("churchillcars")|| "manorcar".equals("manorcar") || "manorcar".equals("soniccars") || "manorcar".equals("atlascars") || "manorcar".equals("valuecarz")) {
							if (fares_updated != null && !posted && activity != null) {

								activity.runOnUiThread(new Runnable() {
									public void run() {
										new AlertDialog.Builder(activity)
												.setTitle("Fares Changed")
												.setMessage(
														"Booking Refrence # " + refNo_updated + " fares has been changed. Old fare was " + fares_old + " new fare is " + fares_updated)
												.setPositiveButton("OK", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface arg0, int arg1) {
														fares_old = null;
														fares_updated = null;
														refNo_updated = null;
														fares_changed= false;
													}
												}).setCancelable(false).create().show();
									}
								});
							}
						}

					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Does the same per-booking work as updateStatusWithPrice, but without a progress dialog and
	 * without a finally block. If the batch throws, no rebuild is posted and no alert is shown for
	 * that cycle.
	 */
	private synchronized void updateStatusNoDialog(final ArrayList<BookingDetailsModel> models) {
		
		try {
			final Handler mHandler = new Handler();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A change still awaiting OK already has its alert on screen.
					final boolean alertShown = fares_changed;
					try {
						for (final BookingDetailsModel model : models) {

							int journyType = model.getJournyType();
							String refNo_current = model.getRefrenceNo();
							String response = new SoapHelper.Builder(
									2)

									.setMethodName(METHOD_NAME,
											true)
									.addProperty("defaultClientId",
											CommonVariables.localid,
											PropertyInfo.INTEGER_CLASS)
									.addProperty("refNo",
											model.getRefrenceNo(),
											PropertyInfo.STRING_CLASS)
									.addProperty("hashKey", "",
											PropertyInfo.STRING_CLASS)
									.getResponse();
							if (response == null || response.isEmpty())
								continue;

							// From here to the fare write the logic matches updateStatusWithPrice:
							// the same field order, status mapping, trimming and gate.
							if (response.startsWith("{")) {
								JSONObject obj = new JSONObject(response);
								obj.length();
								final String BOOKING_STATUS ="BookingStatus";
								final  String FARES ="Fares";
								final  String DRIVER_STATUS ="DriverStatus";
								final  String LISTENER ="Listener";
								List<String> responseFields = new ArrayList<String>();
								responseFields.add(obj.getString(BOOKING_STATUS));
								responseFields.add(obj.getString(FARES));
								responseFields.add(obj.getString(DRIVER_STATUS));
								responseFields.add(obj.getString(LISTENER));

								if(!responseFields.get(2).equals("")){

									String[] ParseResponse = responseFields.get(2).split(",");
                                    if(ParseResponse[0].toLowerCase().equals("declined")) {
                                        ParseResponse[0] = "Cancelled";
                                    }
                                    else if(ParseResponse[0].toLowerCase().equals("onroute")) {
                                        ParseResponse[0] = "ONROUTE";

                                    }
                                    else if(ParseResponse[0].toLowerCase().equals("arrived")) {
                                        ParseResponse[0] = "ARRIVED";

                                    }
                                    else if(ParseResponse[0].toLowerCase().equals("completed")) {
                                        ParseResponse[0] = "COMPLETED";
                                    }
									mDatabaseOperations.UpdateBookingStatus(
											ParseResponse[0],
											refNo_current);
								}else {
									mDatabaseOperations.UpdateBookingStatus(
											responseFields.get(0),
											refNo_current);
								}

								if ("manorcar".equals("hydeparkcars") || "manorcar".equals("churchillcars") || "manorcar".equals("manorcar") || "manorcar".equals("soniccars") || "manorcar".equals("atlascars") || "manorcar".equals("valuecarz")) {
									String fares_current, fares_compare;
									if (journyType == 1)
										fares_current = model.getOneWayFare();
									else
										fares_current = model.getReturnFare();
									// An empty Fares value makes substring throw, which ends this
									// cycle's batch at the outer catch.
									int lastDigit = Integer.parseInt(responseFields.get(1).substring(responseFields.get(1).length() - 1));
									if (lastDigit == 0 && responseFields.get(1).contains("."))
										fares_compare = responseFields.get(1).substring(0, responseFields.get(1).length() - 1);
									else
										fares_compare = responseFields.get(1);

									// Fares are compared as floats, as in updateStatusWithPrice.
									// One fare change is held at a time, gated by fares_changed.
									if (Float.parseFloat(fares_current) != Float.parseFloat(fares_compare) && !fares_changed) {
										fares_old = fares_current;
										fares_updated = fares_compare;
										refNo_updated = refNo_current;
										try {
											if (journyType == 1)
												mDatabaseOperations.UpdateBookingFares(fares_compare, refNo_current);
											else
												mDatabaseOperations.UpdateBookingReturnFares(fares_compare, refNo_current);
											fares_changed = true;
										} catch (Exception e) {

										}
									}
								}

							}

						}

						// The rebuild is posted to the main thread, where mHandler was created;
						// unlike the dialog version, the return value of post is not checked.
						if (mHandler != null) {
							mHandler.post(new Runnable() {

								@Override
								public void run() {
									try {
										refresh(getView());

										if ("manorcar".equals("hydeparkcars") || "manorcar".equals("churchillcars")|| "manorcar".equals("manorcar") || "manorcar".equals("soniccars") || "manorcar".equals("atlascars") || "manorcar".equals("valuecarz")) {
											getActivity().runOnUiThread(new Runnable() {
												public void run() {
													// alertShown was captured before the loop. A change
													// found by this batch therefore shows its alert,
													// while one already on screen from an earlier batch
													// is not shown twice.
													if (fares_updated != null && !alertShown) {

														new AlertDialog.Builder(getContext())
																.setTitle("Fares Changed")
																.setMessage(
																		"Booking Refrence # " + refNo_updated + " fares has been changed. Old fare was " + fares_old + " new fare is " + fares_updated)
																.setPositiveButton("OK", new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface arg0, int arg1) {
																		fares_old = null;
																		fares_updated = null;
																		refNo_updated = null;
																		fares_changed= false;
																	}
																}).setCancelable(false).create().show();
													}
												}
											});

										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		try {

			// The cast assumes the host is MainActivityNew; any other host throws
			// ClassCastException, which the catch prints.
			if (v.getId() == R.id.menu_btn) {
				((MainActivityNew) getActivity()).toggleDrawer();
				
			} else if (v.getId() == R.id.btnRefresh) {

                ArrayList<BookingDetailsModel> models;
                if ("manorcar".equals("hornetcars") || "manorcar".equals("manorcar"))
                    models = mDatabaseOperations
                            .getActiveBookings(mSettings.getName());
                else
				    models = mDatabaseOperations.getActiveBookings();

				// The constant chain always holds, so the refresh button always takes the
				// dialog-backed, price-aware batch.
				if ("manorcar".equals("hydeparkcars") || "manorcar".equals("churchillcars")|| "manorcar".equals("manorcar") || "manorcar".equals("soniccars") || "manorcar".equals("atlascars") || "manorcar".equals("simplycabs") || "manorcar".equals("valuecarz"))
					updateStatusWithPrice(models);
				else
				updateStatus(models);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clearing isRunning stops rescheduling, but a callback already queued still runs once. Its
	 * refresh gets a null view and the error is caught inside refresh, and after starting one more
	 * batch it sees the flag and stops.
	 */
	public void onDestroy() {
		super.onDestroy();
		isRunning = false;
	}

	/**
	 * One poll cycle: rebuild from the database at once, start a silent network batch that
	 * rebuilds again when it finishes, then schedule the next cycle.
	 */
	@Override
	public void run() {
		try {
			refresh(getView());
			ArrayList<BookingDetailsModel> models;
			if ("manorcar".equals("hornetcars") || "manorcar".equals("manorcar"))
				models = mDatabaseOperations
						.getActiveBookings(mSettings.getName());
			else

			models = mDatabaseOperations.getActiveBookings();
			if ("manorcar".equals("hydeparkcars") || "manorcar".equals("churchillcars")|| "manorcar".equals("manorcar") || "manorcar".equals("soniccars") || "manorcar".equals("atlascars") || "manorcar".equals("simplycabs") || "manorcar".equals("valuecarz")) {
				updateStatusNoDialog(models);
				// Next cycle in 30 seconds; the 60-second branch below is never taken. An
				// exception before postDelayed ends the loop, since nothing else reschedules it.
				if (isRunning)
					new Handler().postDelayed(this, 30000);
			}else {
				updateStatus(models);
				if (isRunning)
					new Handler().postDelayed(this, 60000);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
