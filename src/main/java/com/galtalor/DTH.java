/*
 * Runs the DTH recharge screen. onCreate builds an operator spinner from the services loaded for
 * the DTH service id, then wires the form. The submit button checks the customer number, operator,
 * amount and, when the session requires it, the SMS PIN, then shows a confirmation dialog; CONFIRM
 * hands off to either the payment-option chooser or wallet payment. Two SOAP requests go through
 * AndroidNetworking: the info button asks for customer details for the selected operator's service
 * id, and onCreate ends by loading recent recharges into the RecyclerView. Both responses are
 * parsed by cutting out the JSON and reading MRRESP, where an STCODE of 0 means success, and the
 * spinner listener must fill opernm, operatorSmsCode and serid before either submit or info reads
 * them.
 */
package com.galtalor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import com.norvalia.Limits;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.LibInitializer;
import com.norvalia.adapter.LastRechargeAdapter;
import com.norvalia.model.LastRechargeItem;
import com.norvalia.model.ServiceItem;
import com.norvalia.model.UserSession;
import com.galtalor.adapter.IconSpinnerAdapter;
import com.galtalor.crash.CrashHandler;
import com.galtalor.listener.HomeNavigator;
import thirdparty.crash.report.ErrorLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DTH extends BaseActivity implements HomeNavigator {
	/**
	 * Tag for every Log.d in the network callbacks; it is also put in front of the alert shown
	 * when rebuilding the spinner adapter fails.
	 */
	String logTag = "656";

	/**
	 * Parsed recharge-history response; each loadLastRecharges response that reaches parsing
	 * replaces it and mrResp.
	 */
	JSONObject mrResp;
	JSONObject lastRechargeJson;

	/**
	 * Raw STMSG value of the history response; whether it is an array, an object or something else
	 * decides how recharge items are read.
	 */
	Object stmsgValue;
	/**
	 * Static, so the list is shared across instances of this activity. It stays null until a
	 * successful history response yields items, and a response that yields none leaves the earlier
	 * list in place.
	 */
	public static ArrayList<LastRechargeItem> lastrchitems = null;
	RecyclerView lasttrn;
	Spinner oprList;
	EditText pCustomermob,pAmount,pPin;

	Button submitButton;

	RadioButton radio0,radio1;
	/**
	 * Amount parsed on the last submit; when the field is empty it keeps its old value, but the
	 * empty-field check rejects that submit before the amount is used.
	 */
	int amountvalue;
	RadioGroup radioGroup1;
	Button info_btn;

	/**
	 * opernm comes from the spinner selection, rechtype is set to "0" or "1" on submit, and
	 * dthserid is read from resources to pick the operator list.
	 */
	String opernm, rechtype, dthserid;

	AlertDialog.Builder alert_box;
	ArrayList<ServiceItem> oprlst;
	IconSpinnerAdapter opradapter;
	/**
	 * Last 10-digit customer number passed to onCustomerNumberEntered, so text events that leave
	 * the same number don't trigger it again.
	 */
	String prevrecmbl = "";

	/**
	 * Service id of the selected operator, sent as SERID in the info request; it stays empty until
	 * the spinner listener has run.
	 */
	String serid="";

	/**
	 * Callback from the wallet flow; it makes submit usable again after the button was disabled on
	 * submit.
	 */
	@Override
	public void onWalletSelected(int result){
		submitButton.setClickable(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Intent i = new Intent(this,HomePage.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("backpage","home");
		startActivity(i);
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dth);
		// CrashHandler is installed only when the current default handler isn't one already, so a
		// repeated onCreate doesn't wrap it again.
		Thread.UncaughtExceptionHandler defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		if (!(defaultUEH instanceof CrashHandler)){
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		}

		initViews();
		new LibInitializer(this);

		dthserid = getResources().getString(R.string.dthserviceid);
		radio0 = (RadioButton)findViewById(R.id.radio0);
		radio1 = (RadioButton)findViewById(R.id.radio1);
		pCustomermob = (EditText) findViewById(R.id.pCustomermobile);
		pAmount = (EditText) findViewById(R.id.pAmount);
		pPin = (EditText)findViewById(R.id.pPin);
		oprList = (Spinner) findViewById(R.id.oprList);

		alert_box = new AlertDialog.Builder(DTH.this);

		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);

		info_btn = (Button) findViewById(R.id.info_btn);

		ImageView oprImage = (ImageView) findViewById(R.id.oprImage);
		lasttrn = (RecyclerView) findViewById(R.id.lasttrn);

		TextView oprName = (TextView) findViewById(R.id.oprName);
		// Operator list for the DTH service id with type "d"; the same list is reused when the
		// adapter is rebuilt after a permission grant.
		oprlst = getOperatorServices(this,dthserid,"d",logTag);
		showTitle(getResources().getString(R.string.lbl_dth));

		info_btn.setOnClickListener(new InfoClickListener());

		if ("https://www.rechargeportal.example/mRechargeWSA/".toLowerCase().contains("www.cashportal.example")) {
			oprList.setVisibility(View.INVISIBLE);
		}


		opradapter = new IconSpinnerAdapter(this,R.layout.spinner_item_row,oprlst,"d");
		oprList.setAdapter(opradapter);

		try {
			// The limits are overwritten only when both session values are non-empty. If the
			// balance parses but the outstanding amount is not numeric, Limits.balance is updated
			// while Limits.outstanding keeps its earlier value.
			if((!UserSession.getBalance().equalsIgnoreCase("")) && (!UserSession.getOutstanding().equalsIgnoreCase(""))) {
				Limits.balance = (int) Double.parseDouble(UserSession.getBalance());
				Limits.outstanding = (int) Double.parseDouble(UserSession.getOutstanding());
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ErrorLogger.logError(e);
		}

		// The PIN field is shown only when the session demands an SMS PIN; submit checks the same
		// flag before validating it.
		if(UserSession.isSmsPinRequired()) {
			pPin.setVisibility(View.VISIBLE);
		}
		else{
			pPin.setVisibility(View.GONE);
		}

		// disabledFlag from the base class shows or hides the Topup/Scheme choice, and submit uses
		// the same flag to decide how rechtype is set.
		if (disabledFlag)
			radioGroup1.setVisibility(View.VISIBLE);
		else
			radioGroup1.setVisibility(View.GONE);

		submitButton = findViewById(R.id.button4);
		pCustomermob.addTextChangedListener(new TextWatcher() {

					public void beforeTextChanged(CharSequence s, int start, int count, int after){}

					public void onTextChanged(CharSequence s, int start, int before, int count){

						// Fires only at exactly 10 characters and only when the value differs from
						// prevrecmbl. Typing 9876543210 calls once; deleting the last digit and
						// retyping the same digit doesn't call again, but a different tenth digit
						// does.
						if( pCustomermob.getText().toString().length() == 10)
						{
							if(!prevrecmbl.equals(pCustomermob.getText().toString())){
								prevrecmbl = pCustomermob.getText().toString();
								onCustomerNumberEntered(pCustomermob.getText().toString());
							}
						}
					}
					public void afterTextChanged(Editable s){}
				});


		// Touching the spinner moves focus to the amount field. Returning false lets the spinner
		// still handle the touch and open.
		oprList.setOnTouchListener(new View.OnTouchListener(){
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				pAmount.requestFocus();
				return false;
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Input that isn't an integer, such as "12.5" or a value beyond int range, becomes
				// 0, which the amount check below rejects.
				if (pAmount.getText().toString().length() != 0)
					try {
						amountvalue = Integer.parseInt(pAmount.getText().toString());
					} catch (NumberFormatException e) {
						amountvalue = 0;
					}

				// Checks run in order and the first failure shows its alert and returns. Spinner
				// position 0 counts as no operator chosen.
				if (pCustomermob.getText().toString().length() == 0) {
					BasePage.showAlert(DTH.this,
							getResources().getString(R.string.plsentercustid),R.drawable.error);
					pCustomermob.requestFocus();
					return;
				} else if (oprList.getSelectedItemPosition() == 0) {
					BasePage.showAlert(DTH.this,
							getResources().getString(R.string.plsselectoperatoroption),R.drawable.error);
					return;
				} else if (pAmount.getText().toString().length() == 0) {
					BasePage.showAlert(DTH.this,
							getResources().getString(R.string.plsenteramnt),R.drawable.error);
					pAmount.requestFocus();
					return;
				} else if (amountvalue <= 0)
				{
					BasePage.showAlert(DTH.this,
							getResources().getString(R.string.plsentercrectamnt),R.drawable.error);
					pAmount.requestFocus();
					return;
				}

				// validateSmsPin leaves its reason in BasePage.errorMessage, which is what the
				// alert shows.
				if(UserSession.isSmsPinRequired()) {
					String smspin = pPin.getText().toString();
					if(!DTH.this.validateSmsPin(DTH.this,smspin))
					{
						BasePage.showAlert(DTH.this,
								BasePage.errorMessage,R.drawable.error);
						pPin.requestFocus();
						return;
					}
				}

				// Disabled to block duplicate submissions. It is re-enabled by CANCEL, by
				// onWalletSelected, or when building the confirmation text fails.
				submitButton.setClickable(false);

				String rechType=null;
				// With the choice visible, rechtype follows the checked button. If neither is
				// checked, rechtype keeps its previous value and the label in the message is null.
				if(disabledFlag)
				{
					if (radio0.isChecked()) {
						rechtype = "0";
						rechType = "Topup";
					}
					if (radio1.isChecked()) {
						rechtype = "1";
						rechType = "Scheme";
					}
				}
				else{
					rechtype = "0";
					rechType = "Topup";
				}
				try {
					// Builds the text of the confirmation dialog from the selected operator name,
					// the type label and the raw field values.
					pendingMessage = "Operator : "+opernm+
							"\nType : "+rechType+
							"\nCustomer ID : "+pCustomermob.getText().toString()+
							"\nAmount : "+pAmount.getText().toString();

				}catch (NullPointerException e)
				{
					e.printStackTrace();

					ErrorLogger.logError(e);
					BasePage.showAlert(DTH.this, getResources().getString(R.string.error_occured),R.drawable.error);
					submitButton.setClickable(true);
				}

				// The same builder is reused on every submit, with its message and buttons set
				// again each time. Because it isn't cancelable, the user must press CONFIRM or
				// CANCEL.
				alert_box.setTitle(R.string.app_name);
				alert_box.setIcon(R.drawable.confirmation);
				alert_box.setMessage(pendingMessage);

				alert_box.setPositiveButton("CONFIRM",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);
								dialog.dismiss();

								// The payment-option chooser is used only when the balance is greater
								// than the outstanding amount and the gateway flag is "1". Every other case goes
								// straight to the wallet.
								if(Limits.balance > Limits.outstanding && UserSession.getPgs().equals("1"))
									showPaymentOptions(DTH.this,pCustomermob.getText().toString(),
											Double.parseDouble(pAmount.getText().toString()),rechtype,
											"DTHRecharge", operatorSmsCode);
								else
									walletPayment(DTH.this,pCustomermob.getText().toString(),
											Double.parseDouble(pAmount.getText().toString()),rechtype,
											"DTHRecharge", operatorSmsCode);

								// The fields are cleared after the handoff, but prevrecmbl isn't,
								// so re-entering the same customer number doesn't call
								// onCustomerNumberEntered.
								pCustomermob.setText("");
								pAmount.setText("");
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
									}
								}, 15000);
							}
						});

				// Cancelling makes submit usable again, since it was disabled before the dialog
				// opened.
				alert_box.setNegativeButton("CANCEL",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								submitButton.setClickable(true);
								dialog.dismiss();
							}
						});

				alert_box.setCancelable(false);
				alert_box.show();

			}
		});



		// Copies the chosen item's name, SMS code and service id into fields read later by submit,
		// the payment calls and fetchDthInfo.
		oprList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View v,final int pos, long id) {
				ServiceItem stitem = opradapter.getItem(pos);
				opernm = stitem.getName();
				operatorSmsCode = stitem.getSmsCode();
				serid = stitem.getServiceId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	// Recent recharges are requested on every onCreate.
	loadLastRecharges();
	}

	class InfoClickListener implements View.OnClickListener {
		/**
		 * Checks that a customer number is entered and an operator chosen before fetching. When
		 * the device is offline nothing is shown here, because fetchDthInfo, which has its own
		 * offline alert, is not called.
		 */
		public void onClick(View v) {

			pAmount.requestFocus();

			if (pCustomermob.getText().toString().length() == 0) {
				BasePage.showAlert(DTH.this, "Please Enter Customer Number", R.drawable.error);
				pCustomermob.requestFocus();
			} else if (oprList.getSelectedItemPosition() == 0) {
				BasePage.showAlert(DTH.this,
								getResources().getString(R.string.plsselectoperatoroption),
								R.drawable.error);
			}
			else if(BasePage.isNetworkConnected(DTH.this)) {
				fetchDthInfo();
			}
		}
	}

	private void fetchDthInfo() {

		try {

			// Repeats the empty-number check with a different message, then shows progress only if
			// it isn't already showing.
			if (pCustomermob.getText().toString().length() == 0) {
				pCustomermob.requestFocus();
				BasePage.showAlert(DTH.this,
								getResources().getString(R.string.plsentermobileno),
								R.drawable.error);
				return;
			}
			if(!BasePage.isNetworkConnected(DTH.this)) {

				BasePage.showAlert(DTH.this,
								getResources().getString(R.string.checkinternet),
								R.drawable.error);
				return;
			} else {

				if (!BasePage.isProgressShowing()) {
					BasePage.showProgress(DTH.this);
				}
			}

				// GDID request carrying the session's trimmed mobile number and SMS password, the
				// selected service id and the customer number, wrapped in a SOAP envelope for the
				// GetDTHInfo_Dynamic operation.
				final String requestXml = "<MRREQ>"
						+ "<REQTYPE>GDID</REQTYPE>"
						+ "<MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO>"
						+ "<SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD>"
						+ "<SERID>" + serid + "</SERID>"
						+ "<MOBILE>" + pCustomermob.getText().toString() + "</MOBILE>"
						+ "</MRREQ>";

				final String envelope = buildSoapEnvelope(requestXml, "GetDTHInfo_Dynamic");

				ANRequest.PostRequestBuilder mSoapRequest = AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/OtherService.asmx");
				mSoapRequest.setContentType("application/soap+xml");
				// The envelope is sent as bytes in the platform's default charset.
				mSoapRequest.addByteBody(envelope.getBytes());
				mSoapRequest.setTag("GetDTHInfo_Dynamic");
				mSoapRequest.setPriority(Priority.HIGH);
				mSoapRequest.build().getAsString(new StringRequestListener() {
					@Override
					public void onError(ANError error) {
						// When the error has no code, only its detail is logged. Either way,
						// progress is closed and a generic error alert follows.
						if (error.getErrorCode() != 0) {
							Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
						}else {
							Log.d(logTag, error.getErrorDetail());
						}


						BasePage.dismissProgress();
						BasePage.showAlert(DTH.this,
								getResources().getString(R.string.error_occured),
								R.drawable.error);
					}

					@Override
					public void onResponse(String response) {
						// An empty response only closes the progress dialog: no message is shown.
						if (!response.isEmpty()) {
							String resstring = "";
							try {
								// Takes the text from the first "{" to the last "}", so a SOAP
								// body like <x>{"MRRESP":{...}}</x> yields just the JSON. With no
								// "{", indexOf returns -1, substring throws, and the catch below
								// shows the generic error.
								resstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
								JSONObject jsonObject = new JSONObject(resstring);
								JSONObject mainitem = jsonObject.getJSONObject("MRRESP");
								// STCODE is read as an int and turned into text, so 0 becomes "0"
								// for the comparison.
								String statusCode = mainitem.getInt("STCODE") + "";
								String msg = "";

								if (statusCode.contentEquals("0")) {
									JSONObject jmessage = mainitem.getJSONObject("STMSG");

									// Joins fields F1 to F6 with newlines; a missing field throws
									// a JSONException, which ends in the generic error alert.
									msg = jmessage.getString("F1") + "\n" + jmessage.getString("F2") + "\n" + jmessage.getString("F3") + "\n"
											+ jmessage.getString("F4") + "\n" + jmessage.getString("F5") + "\n" + jmessage.getString("F6");

									AwesomeInfoDialog alertDialog = new AwesomeInfoDialog(DTH.this);
									alertDialog.setTitle(R.string.app_name);
									alertDialog.setMessage(msg);
									alertDialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
									alertDialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
									alertDialog.setCancelable(true);
									alertDialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
									alertDialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
									alertDialog.setPositiveButtonTextColor(R.color.white);
									alertDialog.setPositiveButtonClick(new Closure() {
										@Override
										public void exec() {
										}
									});
									alertDialog.show();

								} else {
									// For a non-zero code, STMSG is read as text and shown as the
									// error.
									String errorText = mainitem.getString("STMSG");
									BasePage.showAlert(DTH.this, errorText, R.drawable.error);
								}

								BasePage.dismissProgress();
							} catch (Exception ex) {
								BasePage.dismissProgress();
								ex.printStackTrace();

								BasePage.showAlert(DTH.this,
										getResources().getString(R.string.error_occured),
										R.drawable.error);
							}
						} else {
							BasePage.dismissProgress();
						}
					}
				});
			}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void onCustomerNumberEntered(String number) {
	}

	public void loadLastRecharges() {

		try {
			BasePage.showProgress(DTH.this);

			// LASTRECH request with only the session mobile number and SMS password, sent as the
			// GetLastRecharge operation to the main service endpoint.
			final String requestXml = "<MRREQ><REQTYPE>LASTRECH</REQTYPE><MOBILENO>" + UserSession.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + UserSession.getSmsPassword().trim() + "</SMSPWD></MRREQ>";
			final String envelope = buildSoapEnvelope(requestXml, "GetLastRecharge");

			ANRequest.PostRequestBuilder mSoapRequest = AndroidNetworking.post("https://www.rechargeportal.example/mRechargeWSA/service.asmx");
			mSoapRequest.setContentType("application/soap+xml");
			mSoapRequest.addByteBody(envelope.getBytes());
			mSoapRequest.setTag("GetLastRecharge");
			mSoapRequest.setPriority(Priority.HIGH);
			mSoapRequest.build().getAsString(new StringRequestListener() {
				@Override
				public void onError(ANError error) {
					if (error.getErrorCode() != 0) {
						Log.d(logTag, error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());
					}else {
						Log.d(logTag, error.getErrorDetail());
					}


					BasePage.dismissProgress();
					Toast.makeText(DTH.this,
							getResources()
									.getString(R.string.error_occured),
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void onResponse(String response) {
					// An empty response only closes the progress indicator.
					if (!response.isEmpty()) {
						String resstring = "";
						try {

							// Same JSON extraction as the info call; a response without braces
							// throws and ends in the error toast.
							resstring = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
							lastRechargeJson = new JSONObject(resstring);
							Log.d("jsonObject  group2", lastRechargeJson + "");
							mrResp = lastRechargeJson.getJSONObject("MRRESP");
							// Here STCODE is read as a string, unlike the int read in
							// fetchDthInfo.
							String statusCode = mrResp.getString("STCODE");
							String statusDesc = "";
							JSONObject item;
							LastRechargeItem rchitem;
							if (statusCode.equals("0")) {
								UserSession.setStatusCode(statusCode);
								stmsgValue = mrResp.get("STMSG");
								// At most five recent recharges are shown
								if (stmsgValue instanceof JSONArray) {
									JSONArray stmesArray = mrResp.getJSONArray("STMSG");
									// Arrays of 2, 3 or 4 entries are read in full, and from 5 up
									// only the first five are read; for example, 7 entries give
									// items 0 to 4. Arrays of 0 or 1 entries create no list, so
									// lastrchitems keeps its previous value.
									if (stmesArray.length() == 2) {
										lastrchitems = new ArrayList<>();
										for (int i = 0; i < 2; i++) {
											item = stmesArray.getJSONObject(i);
											rchitem = new LastRechargeItem();
											rchitem.setServiceName(item.getString("SERNAME"));
											rchitem.setCustomerNo(item.getString("CUSTNO"));
											rchitem.setAmount(item.getString("AMT"));
											rchitem.setStatus(item.getString("STATUS"));
											rchitem.setServiceType(item.getString("SERTYPE"));
											rchitem.setTransactionNo(item.getString("TRNNO"));
											lastrchitems.add(rchitem);
										}
									} else if (stmesArray.length() == 3) {
										lastrchitems = new ArrayList<>();
										for (int i = 0; i < 3; i++) {
											item = stmesArray.getJSONObject(i);
											rchitem = new LastRechargeItem();
											rchitem.setServiceName(item.getString("SERNAME"));
											rchitem.setCustomerNo(item.getString("CUSTNO"));
											rchitem.setAmount(item.getString("AMT"));
											rchitem.setStatus(item.getString("STATUS"));
											rchitem.setServiceType(item.getString("SERTYPE"));
											rchitem.setTransactionNo(item.getString("TRNNO"));
											lastrchitems.add(rchitem);
										}
									} else if (stmesArray.length() == 4) {
										lastrchitems = new ArrayList<>();
										for (int i = 0; i < 4; i++) {
											item = stmesArray.getJSONObject(i);
											rchitem = new LastRechargeItem();
											rchitem.setServiceName(item.getString("SERNAME"));
											rchitem.setCustomerNo(item.getString("CUSTNO"));
											rchitem.setAmount(item.getString("AMT"));
											rchitem.setStatus(item.getString("STATUS"));
											rchitem.setServiceType(item.getString("SERTYPE"));
											rchitem.setTransactionNo(item.getString("TRNNO"));
											lastrchitems.add(rchitem);
										}
									} else if (stmesArray.length() >= 5) {
										lastrchitems = new ArrayList<>();
										for (int i = 0; i < 5; i++) {
											item = stmesArray.getJSONObject(i);
											rchitem = new LastRechargeItem();
											rchitem.setServiceName(item.getString("SERNAME"));
											rchitem.setCustomerNo(item.getString("CUSTNO"));
											rchitem.setAmount(item.getString("AMT"));
											rchitem.setStatus(item.getString("STATUS"));
											rchitem.setServiceType(item.getString("SERTYPE"));
											rchitem.setTransactionNo(item.getString("TRNNO"));
											lastrchitems.add(rchitem);
										}
									}
								} else if (stmsgValue instanceof JSONObject) {
									// A single object in STMSG becomes a list of one item.
									item = mrResp.getJSONObject("STMSG");
									lastrchitems = new ArrayList<>();
									rchitem = new LastRechargeItem();
									rchitem.setServiceName(item.getString("SERNAME"));
									rchitem.setCustomerNo(item.getString("CUSTNO"));
									rchitem.setAmount(item.getString("AMT"));
									rchitem.setStatus(item.getString("STATUS"));
									rchitem.setServiceType(item.getString("SERTYPE"));
									rchitem.setTransactionNo(item.getString("TRNNO"));
									lastrchitems.add(rchitem);
								} else {
									// Any other STMSG value is treated as text and stored in
									// UserSession.
									statusDesc = mrResp.getString("STMSG");
									UserSession.setStatusMessage(statusDesc);
								}

								// The adapter is attached only for a non-empty list. Because the
								// list is static, items from an earlier instance can also appear
								// here.
								if (lastrchitems != null && lastrchitems.size() > 0) {
									LastRechargeAdapter mAdapter = new LastRechargeAdapter(DTH.this, lastrchitems, R.layout.lastthreerecharge_custom);
									lasttrn.setLayoutManager(new LinearLayoutManager(DTH.this, LinearLayoutManager.VERTICAL, false));
									lasttrn.setAdapter(mAdapter);
								}
								BasePage.dismissProgress();

							} else {
								// For a non-zero code, STMSG is shown as a toast.
								statusDesc = mrResp.getString("STMSG");
								Toast.makeText(DTH.this, statusDesc, Toast.LENGTH_LONG).show();
							}

							BasePage.dismissProgress();
						} catch (Exception ex) {
							BasePage.dismissProgress();
							ex.printStackTrace();
							Toast.makeText(DTH.this,
									getResources()
											.getString(R.string.error_occured),
									Toast.LENGTH_LONG).show();
						}
					} else {
						BasePage.dismissProgress();
					}
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Closes any progress indicator when the screen pauses, so it doesn't stay up over other
		// screens.
		BasePage.dismissProgress();
	}



	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Only request code 1 is handled. When granted, the spinner adapter is rebuilt from the
		// same oprlst; when denied, an alert is shown. Other codes do nothing.
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					try {
						opradapter = new IconSpinnerAdapter(this,R.layout.spinner_item_row,oprlst,"d");
						oprList.setAdapter(opradapter);

					} catch (Exception e) {
						BasePage.showAlert(DTH.this,logTag+ " - " + getResources().getString(R.string.error_occured),R.drawable.error);
						e.printStackTrace();
					}
				} else {
					BasePage.showAlert(DTH.this,
							"Permission Compulsary for Image Save",R.drawable.error);
				}
		}

	}




}
