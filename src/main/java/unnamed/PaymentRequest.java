/*
 * Runs a payment through a hosted gateway inside an Android activity: it either shows a native
 * card-entry screen or goes straight to the gateway, then posts a signed form into a WebView and
 * reads the result page back. startCardPayment collects and checks card details, stores a
 * HashEncoder digest of them in signature, and calls startPayment, which builds the
 * HMAC-SHA512-signed form body and posts it. NbWebViewClient tracks the current page in pageUrl
 * and, on pages whose URL contains "/param", injects script that hands the page HTML to
 * HtmlOutInterface.processHTML under the name HTMLOUT. processHTML parses the key=value pairs,
 * checks the response signature with SIGNATURE_RESPONSE, may confirm success with a status lookup,
 * and fills resultStatus, responseKeys and responseValues, which go back to the caller through
 * setResult when the activity finishes. A constructor must run first, since both set the
 * credentials, keys, live flag and yearOptions that the later steps read.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.Key;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

public class PaymentRequest {

	public Activity activity;
	public String txnScAmount = "";
	public String loginId = "";
	public String password = "";
	public String prodId = "";
	public String transactionCurrency = "";
	public String clientCode = "";
	public String customerAccountNo = "";
	public String prefix = "";
	public String amount = "";
	public String txnId = "";
	public String date = "";
	public String bankId = "";
	public String DISCRIMINATOR = "";
	/**
	 * Digest of the card details from HashEncoder, set by the pay button and sent inside mdd.
	 */
	public String signature = "";
	public String cardNumber = "";
	public String cvv = "";
	public String expiryYear = "";
	public String expiryMonth = "";
	public String cardHolderName = "";
	public String cardType = "";
	public String cardBrand = "";
	/**
	 * Form value for mdd, rebuilt and URL-encoded on each startPayment call.
	 */
	public String encodedData = "";
	public String redirectionUrl = "";
	/**
	 * Status-check URL for the current mode, set by startPayment and read by processHTML.
	 */
	public String verfURL;
	public WebView nbWebView;
	// The page the WebView shows; HTMLOUT answers only the gateway's own pages
	private volatile String pageUrl;
	public EditText cardNameInput, cardNumberInput, cvvInput;
	public Spinner yearSpinner, monthSpinner;
	/**
	 * resultStatus is the text returned in the status extra; it starts empty and is set mainly by
	 * processHTML.
	 */
	public String selectedValue, selectedLabel, resultStatus = "";
	public String udf1 = "", udf2 = "", udf3 = "",
			udf4 = "", optionalUdf9 = "", mprod = "";
	public String paymentMode = "", stringStatusMessage = "";
	/**
	 * hashKey signs outgoing requests; SIGNATURE_RESPONSE keys the check of the gateway's response
	 * signature.
	 */
	public String hashKey = "", SIGNATURE_RESPONSE = "";

	public Boolean isLive;
	/**
	 * Parallel arrays of response keys and values, filled by processHTML and returned as intent
	 * extras.
	 */
	public String[] responseKeys;
	public String[] responseValues;

	public String[] monthOptions = { "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12" };

	/**
	 * Built by each constructor from the current year; the year spinner and the pay handler both
	 * index it.
	 */
	public String[] yearOptions;

	public String[] labels;
	public String[] values;

	/**
	 * Treats as empty a null reference and any string that, once trimmed, has zero length, equals
	 * "NULL" in any case, or equals the three characters "%20"; so "  null " returns true and " 0
	 * " returns false.
	 */
	public static boolean isEmptyOrNull(String stringToTest) {
		if (stringToTest == null) {
			return true;
		}
		if (stringToTest.trim().length() == 0) {
			return true;
		}
		if (stringToTest.trim().equalsIgnoreCase("NULL")) {
			return true;
		}
		if (stringToTest.trim().isEmpty()) {
			return true;
		}
		if (stringToTest.trim().equalsIgnoreCase("%20")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns thirty consecutive years starting at the device's current year, so a current year Y
	 * gives Y, Y+1, up to Y+29; the expiry spinner and the pay handler index this array by
	 * selected position, so its order must not change.
	 */
	public final String[] buildYearOptions() {
		Calendar calender = Calendar.getInstance();
		int currentYear = calender.get(Calendar.YEAR);
		String[] yearsList = new String[30];

		int sh = currentYear;
		int k = 0;
		while (sh < Integer.parseInt(currentYear + "") + 30) {
			yearsList[k] = sh + "";
			sh++;
			k++;
		}
		return yearsList;
	}

	{
		// Created on every construction but never attached to a spinner.
		new AdapterView.OnItemSelectedListener() {

			// Reads labels and values at the same position, so both arrays must be set and at
			// least as long as the spinner's item count before any selection.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				selectedLabel = labels[position];
				selectedValue = values[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		};
	}

	/**
	 * Entry point for the caller. With paymentMode "YES" in any case it skips card entry and
	 * starts the gateway request at once; otherwise it swaps the activity's content to the card
	 * screen and wires its views.
	 */
	public void startCardPayment() {
		if (paymentMode.equalsIgnoreCase("YES")) {
			startPayment();
		} else {
			// Layouts, views and drawables are all looked up by resource name at run time, so the
			// host app must define every name used here for the following calls to find their
			// views.
			activity.setContentView(activity.getResources().getIdentifier(
					"layout_card_payment_screen", "layout",
					activity.getPackageName()));
			TextView displayAmount = (TextView) activity.findViewById(activity
					.getResources().getIdentifier("payAmount", "id",
							activity.getPackageName()));
			displayAmount.setText(amount);

			ImageView imgLibAtomLogo = (ImageView) activity
					.findViewById(activity.getResources().getIdentifier(
							"img_lib_atomlogo", "id",
							activity.getPackageName()));
			imgLibAtomLogo.setBackgroundResource(activity.getResources()
					.getIdentifier("atomlogo", "drawable",
							activity.getPackageName()));

			ImageView imgCardType = (ImageView) activity
					.findViewById(activity.getResources().getIdentifier(
							"img_cardType", "id", activity.getPackageName()));

			TextView cardDetailsText = (TextView) activity
					.findViewById(activity.getResources().getIdentifier(
							"tv_Card_Details_Label", "id",
							activity.getPackageName()));

			cardNameInput = (EditText) activity.findViewById(activity
					.getResources().getIdentifier("et_Card_Name", "id",
							activity.getPackageName()));

			cardNumberInput = (EditText) activity.findViewById(activity
					.getResources().getIdentifier("et_Card_No", "id",
							activity.getPackageName()));
			// Spaces inserted by this watcher are for display only; every read of the field strips
			// them before use.
			cardNumberInput.addTextChangedListener(new CardNumberWatcher());

			// Only VISA, MASTER and MAESTRO, in any case, set a brand image; any other brand
			// leaves the image as the layout defines it.
			if (cardBrand != null && !cardBrand.equalsIgnoreCase("")
					&& cardBrand.equalsIgnoreCase("VISA")) {
				imgCardType.setBackgroundResource(activity.getResources()
						.getIdentifier("atom_lib_visa", "drawable",
								activity.getPackageName()));
			} else if (cardBrand != null && !cardBrand.equalsIgnoreCase("")
					&& cardBrand.equalsIgnoreCase("MASTER")) {
				imgCardType.setBackgroundResource(activity.getResources()
						.getIdentifier("atom_lib_master", "drawable",
								activity.getPackageName()));
			} else if (cardBrand != null && !cardBrand.equalsIgnoreCase("")
					&& cardBrand.equalsIgnoreCase("MAESTRO")) {
				imgCardType.setBackgroundResource(activity.getResources()
						.getIdentifier("atom_lib_maestro", "drawable",
								activity.getPackageName()));
			}

			cvvInput = (EditText) activity.findViewById(activity.getResources()
					.getIdentifier("et_CVV", "id", activity.getPackageName()));

			yearSpinner = (Spinner) activity.findViewById(activity
					.getResources().getIdentifier("sp_Exp_Year", "id",
							activity.getPackageName()));
			yearSpinner.setAdapter(new SpinnerAdapter(activity, activity
					.getResources().getIdentifier("custom_spinner", "layout",
							activity.getPackageName()), yearOptions));

			monthSpinner = (Spinner) activity.findViewById(activity
					.getResources().getIdentifier("sp_Exp_Month", "id",
							activity.getPackageName()));
			monthSpinner.setAdapter(new SpinnerAdapter(activity, activity
					.getResources().getIdentifier("custom_spinner", "layout",
							activity.getPackageName()), monthOptions));

			// The CVV limit depends on cardType: CC allows four characters, DC three; any other
			// type keeps the field's layout settings and the label's default text.
			if (cardType.equalsIgnoreCase("CC")) {
				cardDetailsText.setText("CREDIT CARD");
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(4);
				cvvInput.setFilters(FilterArray);
			} else if (cardType.equalsIgnoreCase("DC")) {
				cardDetailsText.setText("DEBIT CARD");
				InputFilter[] FilterArray = new InputFilter[1];
				FilterArray[0] = new InputFilter.LengthFilter(3);
				cvvInput.setFilters(FilterArray);
			}

			Button payAmount = (Button) activity.findViewById(activity
					.getResources().getIdentifier("btn_CardPayment_Now", "id",
							activity.getPackageName()));
			Button cancelPayment = (Button) activity.findViewById(activity
					.getResources().getIdentifier("btn_CardPayment_Cancel",
							"id", activity.getPackageName()));

			payAmount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Spinner positions index straight into yearOptions and monthOptions, the same
					// arrays the adapters were built from.
					int selectedYear = yearSpinner.getSelectedItemPosition();
					int selectMonth = monthSpinner.getSelectedItemPosition();
					cardHolderName = cardNameInput.getText().toString();
					cardNumber = cardNumberInput.getText().toString();
					cardNumber = cardNumber.replaceAll(" ", "");
					// When the Maestro watcher has hidden the CVV field for a 19-digit number, the
					// field is not read and a fixed three-digit value is used, which passes the
					// empty and length checks below.
					if (cvvInput.getVisibility() == View.VISIBLE) {
						cvv = cvvInput.getText().toString();
					} else {
						cvv = "123";
					}

					expiryYear = yearOptions[selectedYear];
					expiryMonth = monthOptions[selectMonth];

					if (cardHolderName.equalsIgnoreCase("")
							|| cardNumber.equalsIgnoreCase("")
							|| cvv.equalsIgnoreCase("")) {
						Toast.makeText(activity, "Please enter all details.",
								Toast.LENGTH_LONG).show();
						return;
					}

					if (cardNumber.length() < 13) {
						Toast.makeText(activity, "Invalid Card Number.",
								Toast.LENGTH_LONG).show();
						return;
					}
					// Luhn checksum: walking from the last digit leftward in steps of two, each
					// step adds the right digit as is and the digit to its left doubled, with a
					// two-digit product reduced to the sum of its digits; a leftover first digit
					// is added as is. For 79927398713 the steps give 2+3, 7+7, 6+9, 4+7, 9+9, then
					// 7, totalling 70, which is divisible by ten, so the checksum passes.
					boolean cardValidationResult = false;
					String cardNumberValidation = cardNumber;
					try {
						int cardNoLgth = cardNumberValidation.length();

						String[] arrInp = new String[cardNoLgth];

						for (int k = 0; k < cardNumberValidation.length(); k++) {

							arrInp[k] = "" + cardNumberValidation.charAt(k);

						}

						int sm = 0;
						for (int i = cardNoLgth - 1; i >= 0; i -= 2) {

							if (i > 0) {
								int addDt = (Integer.valueOf(arrInp[i - 1])) * 2;
								if (addDt > 9) {

									String dtStr = addDt + "";
									int a = Integer.valueOf(dtStr
											.substring(0, 1));
									int b = Integer.valueOf(dtStr
											.substring(1));
									int c = a + b;
									addDt = c;

								}

								int add1 = addDt
										+ (Integer.valueOf(arrInp[i]));
								sm = add1 + sm;
							} else {
								sm = sm + (Integer.valueOf(arrInp[0]));
							}
						}

						if (sm % 10 == 0)
							cardValidationResult = true;

					} catch (Exception ex) {
						// Any non-digit character makes Integer.valueOf throw; the exception is
						// caught here, so the result stays false and the user sees the
						// invalid-number message.
						ex.printStackTrace();

					}

					if (!cardValidationResult) {
						Toast.makeText(activity,
								"Please enter valid Card Number.",
								Toast.LENGTH_LONG).show();
						return;
					}

					// CURRENT DATE
					Calendar calender = Calendar.getInstance();
					int currentYear = calender.get(Calendar.YEAR);
					// Calendar.MONTH is zero-based, so one is added to compare with the "01" to
					// "12" spinner values.
					int currentMonth = calender.get(Calendar.MONTH) + 1;
					System.out.println("DATE : " + currentYear + " : "
							+ currentMonth);
					// Maestro cards skip the expiry check, as does any cardType other than DC or
					// CC. A card expiring in the current month is accepted: in month 5, expiry
					// "05" of the same year passes while "04" is rejected.
					if (cardType.equalsIgnoreCase("DC")
							|| cardType.equalsIgnoreCase("CC")) {
						if (!cardBrand.equalsIgnoreCase("MAESTRO")) {
							if (currentYear > Integer.parseInt(expiryYear)) {
								Toast.makeText(activity,
										"Expiry year should be greater than current",
										Toast.LENGTH_LONG).show();
								return;
							} else if (currentYear == Integer
									.parseInt(expiryYear)) {
								if (currentMonth > Integer
										.parseInt(expiryMonth)
										&& currentMonth != Integer
												.parseInt(expiryMonth)) {
									Toast.makeText(activity,
											"Expiry month should be greater than current",
											Toast.LENGTH_LONG).show();
									return;
								}
							}
						}
					}
					// For CC the filter allows up to four characters, so three or four pass; for
					// DC only exactly three pass.
					if (cvv.length() < 3) {
						Toast.makeText(activity, "Please enter valid CVV",
								Toast.LENGTH_LONG).show();
						return;
					}

					System.out.println("SELECTED YEAR--->" + expiryYear);
					System.out.println("SELECTED MONTH--->" + expiryMonth);

					try {

						// The keyboard is closed before the screen is replaced by the WebView.
						InputMethodManager imm = (InputMethodManager) activity
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						View focusedView = activity.getCurrentFocus();
						if (focusedView != null) {
							imm.hideSoftInputFromWindow(focusedView
									.getWindowToken(), 0);
						}
						// Card number, CVV, year and month are joined with "|" and passed to
						// HashEncoder; its output becomes the carddata part of mdd in
						// startPayment. If encoding throws, the payment is not started and the
						// card screen stays up.
						String source = cardNumber + "|" + cvv + "|"
								+ expiryYear + "|" + expiryMonth;
						HashEncoder encoder = new HashEncoder();
						signature = encoder.encode(source);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					startPayment();

				}
			});

			cancelPayment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Cancelling returns result code 1, the same code every outcome in this class
					// uses, with status "Transaction Failed!"; callers tell outcomes apart only by
					// the status extra.
					Intent intent = new Intent();
					intent.putExtra("status", "Transaction Failed!");
					activity.setResult(1, intent);
					activity.finish();
					activity.finishActivity(0);
				}
			});

		}
	}

	/**
	 * Formats the card number as groups of four digits separated by spaces and, for Maestro debit
	 * cards, hides the CVV and expiry inputs once nineteen digits are entered.
	 */
	public class CardNumberWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {

			// Deleting back from "1234 5" leaves "1234 " with length five, and the trailing space
			// is dropped to give "1234". Changing the Editable calls this watcher again, but the
			// new length is no longer a multiple of five, so the nested call leaves the text
			// alone.
			if (editable.length() > 0 && (editable.length() % 5) == 0) {
				final char c = editable.charAt(editable.length() - 1);
				if (' ' == c) {
					editable.delete(editable.length() - 1, editable.length());
				}
			}
			// Typing the fifth character of a group, as in "12345", moves it after a new space to
			// give "1234 5". Spaces are added only while there are at most four groups, so a
			// 19-digit number ends as four groups of four plus a last group of three.
			if (editable.length() > 0 && (editable.length() % 5) == 0) {
				char c = editable.charAt(editable.length() - 1);
				// Only if its a digit where there should be a space we insert a
				// space
				if (Character.isDigit(c)
						&& TextUtils.split(editable.toString(),
								String.valueOf(' ')).length <= 4) {
					editable.insert(editable.length() - 1, String.valueOf(' '));
				}
			}
			// Maestro debit: at exactly 19 digits the CVV field, both expiry spinners and their
			// labels are hidden, and any other length shows them again; the pay handler reads this
			// visibility to decide how to fill cvv.
			if (cardType != null && cardType.equalsIgnoreCase("DC")
					&& cardBrand != null
					&& cardBrand.equalsIgnoreCase("MAESTRO")) {
				cardNumber = cardNumberInput.getText().toString();
				cardNumber = cardNumber.replaceAll(" ", "");

				TextView monthLabel = (TextView) activity
						.findViewById(activity.getResources().getIdentifier(
								"tt_spMonth", "id", activity.getPackageName()));
				TextView yearLabel = (TextView) activity.findViewById(activity
						.getResources().getIdentifier("tt_spYear", "id",
								activity.getPackageName()));

				if (cardNumber.length() == 19) {
					cvvInput.setVisibility(View.GONE);
					monthSpinner.setVisibility(View.GONE);
					yearSpinner.setVisibility(View.GONE);
					monthLabel.setVisibility(View.GONE);
					yearLabel.setVisibility(View.GONE);
				} else {
					cvvInput.setVisibility(View.VISIBLE);
					monthSpinner.setVisibility(View.VISIBLE);
					yearSpinner.setVisibility(View.VISIBLE);
					monthLabel.setVisibility(View.VISIBLE);
					yearLabel.setVisibility(View.VISIBLE);
				}
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * Renders both the closed spinner and its drop-down rows with the custom_spinner layout,
	 * showing items[position] in its spinner_textView; a new row view is inflated on each call and
	 * convertView is not reused.
	 */
	public class SpinnerAdapter extends ArrayAdapter<String> {

		public String[] items;

		public SpinnerAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);

			this.items = objects;

		}

		public View getCustomView(int position, ViewGroup parent) {

			LayoutInflater inflater = activity.getLayoutInflater();
			View mySpinner = inflater.inflate(
					activity.getResources().getIdentifier("custom_spinner",
							"layout", activity.getPackageName()), parent,
					false);
			TextView main_text = (TextView) mySpinner.findViewById(activity
					.getResources().getIdentifier("spinner_textView", "id",
							activity.getPackageName()));

			main_text.setText(items[position]);

			return mySpinner;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, parent);
		}
	}

	/**
	 * Bridge object exposed to page script as HTMLOUT. Both exposed methods first check
	 * isGatewayPage and return with no effect when the last page started or finished is not on the
	 * gateway host of the current mode. responseParams is never cleared, so it accumulates across
	 * calls on the same instance.
	 */
	public class HtmlOutInterface {
		public final Map<String, String> responseParams = new HashMap<String, String>();

		public HtmlOutInterface(Context context) {
			super();

		}

		/**
		 * Ends the payment from page script without parsing, returning whatever resultStatus and
		 * response arrays earlier processing left; the arrays are added only when both are set.
		 */
		@JavascriptInterface
		public void finishActivity() {
			if (!isGatewayPage()) {
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("status", resultStatus);
			
			if (responseKeys != null && responseValues != null) {
				intent.putExtra("responseKeyArray", responseKeys);
				intent.putExtra("responseValueArray", responseValues);
			}
			
			activity.setResult(1, intent);
			activity.finish();
			activity.finishActivity(0);
		}

		/**
		 * Called by the script that onPageFinished injects on "/param" pages, with the page HTML
		 * passed as one string whose newlines are removed next.
		 */
		@JavascriptInterface
		public void processHTML(String html) {
			if (!isGatewayPage()) {
				return;
			}
			System.out.println("processHTML");
			html = html.replace("\n", "");
			// The result is expected as "|"-separated key=value pairs running from the first "|"
			// up to the first "</h5>". For "x|mmp_txn=11|f_code=success_00</h5>" the pairs are
			// mmp_txn=11 and f_code=success_00.
			if (html.contains("|")) {
				LoadingDialogHolder.responseReceived = true;
				int startIndex = html.indexOf("|");
				int endIndex = html.indexOf("</h5>");

				String html5 = html.substring(startIndex + 1, endIndex);
				System.out.println("Satrt Index :" + startIndex);
				System.out.println("End Index :" + endIndex);

				// keyArray and valueArray are parallel, one slot per pair. A pair without "=" gets
				// an empty value; an f_code value other than success_00, F_05 or C_06 leaves its
				// value slot null, and a pair with more than one "=" leaves both slots null, while
				// responseParams still stores its first two parts.
				String result[] = html5.split("\\|");
				String[] keyArray = new String[result.length];
				String[] valueArray = new String[result.length];
				for (int i = 0; i < result.length; i++) {
					String resultType[] = result[i].split("\\=");
					String key = resultType[0];
					String value = resultType.length > 1 ? resultType[1] : "";
					responseParams.put(key, value);

					if (resultType.length == 1) {
						keyArray[i] = resultType[0];
						valueArray[i] = "";
					} else if (resultType.length == 2) {
						keyArray[i] = resultType[0];
						if (keyArray[i].equalsIgnoreCase("f_code")) {
							if (resultType[1]
									.equalsIgnoreCase("success_00")) {
								valueArray[i] =	 resultType[1];
								resultStatus = "Transaction Successful!";
							} else if (resultType[1]
									.equalsIgnoreCase("F_05")) {
								valueArray[i] =	 resultType[1];
								resultStatus = "Transaction Failed!";
							} else if (resultType[1]
									.equalsIgnoreCase("C_06")) {
								valueArray[i] =	 resultType[1];
								resultStatus = "Transaction Cancelled!";
							}
						}else {
							valueArray[i] =	 resultType[1];
						}
					}

				}

				String atomTnxId = responseParams.get("mmp_txn");
				String merchantTnxId = responseParams.get("mer_txn");
				String atomResponse = responseParams.get("f_code");
				String respSignature = responseParams.get("signature");

				String mmp_txn = responseParams.get("mmp_txn");
				String mer_txn = responseParams.get("mer_txn");
				String prod = responseParams.get("prod");
				String amt = responseParams.get("amt");
				String atom_txn = responseParams.get("bank_txn");
				System.out.println("mmp_txn ::" + mmp_txn);
				System.out.println("mer_txn ::" + mer_txn);
				System.out.println("f_code ::" + atomResponse);

				System.out.println("prod ::" + prod);
				System.out.println("discriminator ::"
						+ responseParams.get("discriminator"));
				System.out.println("amt ::" + amt);
				System.out.println("bank_txn ::" + atom_txn);
				System.out.println("signature ::" + respSignature);
				System.out.println("merch_id ::"
						+ responseParams.get("merchant_id"));

				// The date field is split on whitespace and rebuilt from tokens 5, 1 and 2 as
				// year-month-day, with the month abbreviation turned into two digits; tokens "Day
				// Mar 7 time zone Y" give "Y-03-7". Fewer than six tokens, or no date at all,
				// gives an empty string.
				String dateValue = responseParams.get("date");
				String dateStringArr[] = dateValue != null ? dateValue.split("\\s") : new String[0];
				String dateString = dateStringArr.length > 5 ? dateStringArr[5] + "-"
						+ monthNumber(dateStringArr[1]) + "-"
						+ dateStringArr[2] : "";
				System.out.println("Final date ::" + dateString);
				String merchantId = responseParams.get("merchant_id");
				mmp_txn = responseParams.get("mmp_txn");
				mer_txn = responseParams.get("mer_txn");
				String f_codeInput = atomResponse;
				prod = responseParams.get("prod");
				String discInput = responseParams.get("discriminator");
				amt = responseParams.get("amt");
				atom_txn = responseParams.get("bank_txn");

				// The gateway's f_code is shortened to Ok, F or C for the signature check; any
				// other or missing value signs with an empty string.
				String f_code = "";
				if (f_codeInput != null
						&& f_codeInput.equalsIgnoreCase("success_00")) {
					f_code = "Ok";
				} else if (f_codeInput != null
						&& f_codeInput.equalsIgnoreCase("F_05")) {
					f_code = "F";
				} else if (f_codeInput != null
						&& f_codeInput.equalsIgnoreCase("C_06")) {
					f_code = "C";
				}

				// The expected signature is HMAC-SHA512 keyed with SIGNATURE_RESPONSE over
				// mmp_txn, mer_txn, the short f_code, prod, discriminator, amt and bank_txn
				// concatenated with no separator; a missing field enters the text as "null".
				// compareTo returns 0 only on an exact, case-sensitive match, and a null on either
				// side counts as a mismatch.
				String signatureInput = parseResponse(SIGNATURE_RESPONSE, mmp_txn,
						mer_txn, f_code, prod, discInput, amt, atom_txn);
				int result2 = (signatureInput != null && respSignature != null)
						? signatureInput.compareTo(respSignature) : -1;
				System.out.println("Result :: " + result2);
				// Signature matches: a reported success is still checked with StatusVerifier
				// against verfURL, which startPayment set; unless its reply contains "SUCCESS" the
				// status becomes failed and the f_code value is rewritten to F_05.
				if (result2 == 0) {
					System.out.println("Response Success");
					if (atomResponse != null
							&& atomResponse.equalsIgnoreCase("success_00")) {
						resultStatus = "Transaction Successful!";
						boolean isSuccess = false;
						String params = "";

						// The status query carries merchant id, merchant transaction id, amount
						// and the rebuilt date; an exception or null reply counts the same as a
						// reply without "SUCCESS".
						params = "merchantid=" + merchantId + "&merchanttxnid="
								+ mer_txn + "&amt=" + amt + "&tdate="
								+ dateString;
						String statusResponse = "";
						try {
							StatusVerifier transactionStatus = new StatusVerifier();
							statusResponse = transactionStatus.checkStatus(verfURL, params,
									mmp_txn);
						} catch (Exception e) {
							System.out
									.println("Exception occurs while getting transaction status for merchant tnx id : "
											+ mer_txn + " & atom txn ID : " + mmp_txn);
							statusResponse = "";
							e.printStackTrace();
						}

						if (statusResponse != null
								&& statusResponse.contains("SUCCESS")) {
							isSuccess = true;
						} else {
							isSuccess = false;
						}
						System.out.println("After calling Verifier response is ::"
								+ isSuccess);
						if (!isSuccess) {
							resultStatus = "Transaction Failed!";
							for (int i = 0; i < result.length; i++) {
								if (keyArray[i].equals("f_code")) {
									valueArray[i] = "F_05";
								}
							}
						}

					} else if (atomResponse != null
							&& atomResponse.equalsIgnoreCase("F_05")) {
						resultStatus = "Transaction Failed!";
					} else if (atomResponse != null
							&& atomResponse.equalsIgnoreCase("C_06")) {
						resultStatus = "Transaction Cancelled!";
					} else {
						System.out.println("F_code not found");

					}
				} else {
					// Signature mismatch: a reported failure becomes "Signature Mismatched!" once
					// an f_code key is found, a cancellation stays "Transaction Cancelled!", and
					// any other code, success included, is reported as a mismatch with f_code
					// forced to F_05.
					if (atomResponse != null
							&& atomResponse.equalsIgnoreCase("F_05")) {
						resultStatus = "Transaction Failed!";
						for (int i = 0; i < result.length; i++) {
							if (keyArray[i].equalsIgnoreCase("f_code")) {
								valueArray[i] = "F_05";
								resultStatus = "Signature Mismatched!";
							}
						}
					} else if (atomResponse != null
							&& atomResponse.equalsIgnoreCase("C_06")) {
						resultStatus = "Transaction Cancelled!";
						for (int i = 0; i < result.length; i++) {
							if (keyArray[i].equalsIgnoreCase("f_code")) {
								valueArray[i] = "C_06";
								resultStatus = "Transaction Cancelled!";
							}
						}
					} else {
						System.out.println("F_code not found");
						resultStatus = "Signature Mismatched!";
						for (int i = 0; i < result.length; i++) {
							if ("f_code".equalsIgnoreCase(keyArray[i])) {
								valueArray[i] = "F_05";
							}
						}
					}
				}
				// Stored on the outer object so both the delayed finish below and finishActivity
				// can return them.
				responseKeys = keyArray;
				responseValues = valueArray;
			}

			// Runs whether or not a result was parsed: five seconds later the activity finishes
			// with the current resultStatus, so a page without "|" still ends the payment with
			// whatever status was last set.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {

					Intent intent = new Intent();
					intent.putExtra("status", resultStatus);
					if (responseKeys != null && responseValues != null) {
						intent.putExtra("responseKeyArray", responseKeys);
						intent.putExtra("responseValueArray", responseValues);
					}

					activity.setResult(1, intent);
					activity.finish();
					activity.finishActivity(0);
				}
			}, 5000);

		}

		/**
		 * Maps a three-letter English month abbreviation, plus the forms "July" and "Sept", to
		 * "01" through "12"; the match is case-sensitive and any other text returns an empty
		 * string.
		 */
		public String monthNumber(String stringMonth) {
			String month = "";

			System.out.println("Get Date Wise Month :" + stringMonth);

			switch (stringMonth) {
			case ("Jan"): {
				month = "01";
				break;
			}
			case ("Feb"): {
				month = "02";
				break;
			}

			case ("Mar"): {
				month = "03";
				break;
			}

			case ("Apr"): {
				month = "04";
				break;
			}

			case ("May"): {
				month = "05";
				break;
			}
			case ("Jun"): {
				month = "06";
				break;
			}

			case ("Jul"): {
				month = "07";
				break;
			}

			case ("July"): {
				month = "07";
				break;
			}

			case ("Aug"): {
				month = "08";
				break;
			}

			case ("Sep"): {
				month = "09";
				break;
			}

			case ("Sept"): {
				month = "09";
				break;
			}

			case ("Oct"): {
				month = "10";
				break;
			}

			case ("Nov"): {
				month = "11";
				break;
			}

			case ("Dec"): {
				month = "12";
				break;
			}
			}
			return month;

		}

	}

	/**
	 * Computes HMAC-SHA512 of all input strings concatenated in order, keyed with the UTF-8 bytes
	 * of encryptionKey, and returns it as lowercase hex, so 64 bytes give 128 characters. A null
	 * item is appended as "null". Any exception, for example from a null key, yields null instead
	 * of a digest.
	 */
	public static String parseResponse(String encryptionKey, String... input) {
		StringBuilder result = new StringBuilder();
		StringBuilder inputKey = new StringBuilder();
		for (String inputItem : input) {
			inputKey.append(inputItem);
		}
		try {
			System.out
					.println("[getEncodedValueWithSha2]String to Encode");
			String stringToEncode = inputKey.toString();
			Key signingKey = new SecretKeySpec(encryptionKey
					.getBytes("UTF-8"), "HMACSHA512");
			Mac mac = Mac.getInstance(signingKey.getAlgorithm());
			mac.init(signingKey);
			byte[] rawHmac = mac.doFinal(stringToEncode.getBytes("UTF-8"));

			result = new StringBuilder(rawHmac.length * 2);
			for (int i = 0; i < rawHmac.length; i++) {
				// Masking with 0xFF turns a signed byte into 0 to 255; values under 0x10 get a
				// leading zero so every byte takes two characters, as 10 becomes "0a".
				int c = rawHmac[i] & 0xFF;
				if (c < 0x10)
					result.append('0');
				result.append(Integer.toHexString(c));
			}
		} catch (Exception e) {
			System.out
					.println("[getEncodedValueWithSha2]Unable to encocd value");
			e.printStackTrace();
			return null;
		}
		return result.toString();

	}

	/**
	 * URL-encodes a form value as UTF-8 and passes null through; concatenated into the body, a
	 * null appears as the text "null".
	 */
	private static String formValue(String value) throws UnsupportedEncodingException {
		return value == null ? null : URLEncoder.encode(value, "UTF-8");
	}

	/**
	 * Builds the gateway form, signs it and posts it into a WebView that replaces the activity's
	 * content. Any exception along the way finishes the activity with the exception message as
	 * status.
	 */
	public void startPayment() {

		try {
			String txn = "";
			// Net banking, with paymentMode "YES", sends cardType as mdd with ttype
			// NBFundTransfer; the card path sends a "|"-joined mdd with the card digest, holder
			// name, type and brand under CCFundTransfer.
			if (paymentMode.equalsIgnoreCase("YES")) {
				encodedData = cardType;
				txn = "NBFundTransfer";
			} else {
				encodedData = prefix + "|" + "carddata=" + signature + "|"
						+ "cardhname=" + cardHolderName + "|" + "cardtype="
						+ cardType + "|" + "card=" + cardBrand;
				txn = "CCFundTransfer";
			}

			// mdd is URL-encoded here once and later concatenated without formValue, so it is
			// encoded only once.
			encodedData = URLEncoder.encode(encodedData, "UTF-8");
			// The request signature is keyed with hashKey over login, password, transaction type,
			// product id, transaction id, amount and currency in that order, which differs from
			// the order of the form fields.
			String requestSignature = parseResponse(hashKey, loginId, password, txn,
					prodId, txnId, amount, transactionCurrency);
			String url = "";
			// isLive is a Boolean, so a null value throws on unboxing and takes the exception path
			// below.
			if (isLive) {
				url = "https://payment.atomtech.in/" + "paynetz/epi/fts?";
			} else {
				url = "https://paynetzuat.atomtech.in/" + "paynetz/epi/fts?";
			}
			// Set here because processHTML's status check reads verfURL later.
			verfURL = isLive ? "https://payment.atomtech.in/paynetz/vfts"
					: "https://paynetzuat.atomtech.in/paynetz/vfts";

			String locatedUrl = "login=" + formValue(loginId) + "&pass=" + formValue(password)
					+ "&ttype=" + txn + "&prodid=" + formValue(prodId) + "&amt="
					+ formValue(amount) + "&txncurr=" + formValue(transactionCurrency) + "&txnscamt=" + formValue(txnScAmount)
					+ "&clientcode=" + formValue(clientCode) + "&txnid=" + formValue(txnId)
					+ "&date=" + formValue(date) + "&custacc=" + formValue(customerAccountNo) + "&ru="
					+ formValue(redirectionUrl) + "&mdd=" + encodedData + "&signature="
					+ requestSignature;

			// Optional fields are appended only when non-null and non-empty.
			if (udf1 != null && !udf1.equalsIgnoreCase("")) {
				locatedUrl += "&udf1=" + formValue(udf1);
			}
			if (udf2 != null && !udf2.equalsIgnoreCase("")) {
				locatedUrl += "&udf2=" + formValue(udf2);
			}
			if (udf3 != null && !udf3.equalsIgnoreCase("")) {
				locatedUrl += "&udf3=" + formValue(udf3);
			}
			if (udf4 != null && !udf4.equalsIgnoreCase("")) {
				locatedUrl += "&udf4=" + formValue(udf4);
			}
			if (optionalUdf9 != null && !optionalUdf9.equalsIgnoreCase("")) {
				locatedUrl += "&udf9=" + formValue(optionalUdf9);
			}
			if (mprod != null && !mprod.equalsIgnoreCase("")) {
				locatedUrl += "&mprod=" + formValue(mprod);
			}

			activity.setContentView(activity.getResources().getIdentifier(
					"nb_webview_screen", "layout", activity.getPackageName()));

			nbWebView = (WebView) activity.findViewById(activity.getResources()
					.getIdentifier("wv_nb_screen", "id",
							activity.getPackageName()));
			nbWebView.setWebViewClient(new NbWebViewClient());
			WebSettings webSettings = nbWebView.getSettings();
			webSettings.setLoadsImagesAutomatically(true);
			nbWebView.requestFocusFromTouch();
			// JavaScript must be on for the HTMLOUT bridge and the script injected by
			// onPageFinished to run.
			nbWebView.getSettings().setJavaScriptEnabled(true);
			nbWebView.getSettings().setDomStorageEnabled(true);
			nbWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			nbWebView.getSettings().supportZoom();
			nbWebView.getSettings().setSupportMultipleWindows(true);
			nbWebView.setWebChromeClient(new WebChromeClient() {

				@Override
				public boolean onCreateWindow(WebView view, boolean isDialog,
						boolean isUserGesture, Message resultMsg) {
					// Pop-up windows get a fresh WebView that is never shown
					WebView newWebView = new WebView(activity);
					((WebView.WebViewTransport) resultMsg.obj)
							.setWebView(newWebView);
					resultMsg.sendToTarget();
					return true;
				}
			});
			// The bridge is registered before the post so the result page can reach processHTML
			// and finishActivity.
			nbWebView.addJavascriptInterface(new HtmlOutInterface(activity),
					"HTMLOUT");
			nbWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

			// The body is posted to the same host and path held in url above; url itself is only
			// printed.
			if (isLive)
				nbWebView.postUrl("https://payment.atomtech.in/"
						+ "paynetz/epi/fts?",
						EncodingUtils.getBytes(locatedUrl, "UTF-8"));
			else
				nbWebView.postUrl("https://paynetzuat.atomtech.in/"
						+ "paynetz/epi/fts?",
						EncodingUtils.getBytes(locatedUrl, "UTF-8"));

			System.out.println("Load::" + url);

		} catch (Exception e) {
			e.printStackTrace();
			stringStatusMessage = e.getMessage();

			Intent intent = new Intent();
			intent.putExtra("status", stringStatusMessage);
			activity.setResult(1, intent);
			activity.finish();
			activity.finishActivity(0);
		}

	}

	/**
	 * Card-flow constructor: stores card type, brand, mdd prefix and paymentMode along with
	 * credentials and signing keys. hashKey signs requests and verifyKey is kept as
	 * SIGNATURE_RESPONSE to check responses.
	 */
	public PaymentRequest(Activity atomPaymentActivity, String amount,
			String txnId, String date, String cardType,
			String cardBrand, String reserved, String scAmount, String loginId,
			String password, String productId, String currency,
			String clientCode, String custAccount, String prefix,
			Boolean liveMode, String returnURL, String udf1, String udf2,
			String udf3, String udf4, String udf9, String mprod,
			String paymentMode, String hashKey, String verifyKey) {

		this.activity = atomPaymentActivity;
		this.txnScAmount = scAmount;
		this.loginId = loginId;
		this.password = password;
		this.prodId = productId;
		this.transactionCurrency = currency;
		this.clientCode = clientCode;
		this.customerAccountNo = custAccount;
		this.prefix = prefix;
		this.amount = amount;
		this.txnId = txnId;
		this.date = date;
		this.cardType = cardType;
		this.cardBrand = cardBrand;
		this.isLive = liveMode;
		this.redirectionUrl = returnURL;
		this.udf1 = udf1;
		this.udf2 = udf2;
		this.udf3 = udf3;
		this.udf4 = udf4;
		this.optionalUdf9 = udf9;
		this.mprod = mprod;
		this.paymentMode = paymentMode;
		this.hashKey = hashKey;
		this.SIGNATURE_RESPONSE = verifyKey;
		yearOptions = buildYearOptions();
	}

	/**
	 * Net-banking constructor: takes bankId and discriminator instead of card fields and leaves
	 * paymentMode, cardType, cardBrand and prefix at their empty defaults, so startPayment builds
	 * the card-style mdd from those defaults.
	 */
	public PaymentRequest(Activity atomPaymentActivity, String amount,
			String txnId, String date, String bankId, String discriminator,
			String reserved, String scAmount, String loginId, String password,
			String productId, String currency, String clientCode,
			String custAccount, Boolean liveMode, String returnURL,
			String udf1, String udf2, String udf3, String udf4, String udf9,
			String mprod, String hashKey, String verifyKey) {

		this.activity = atomPaymentActivity;
		this.txnScAmount = scAmount;
		this.loginId = loginId;
		this.password = password;
		this.prodId = productId;
		this.transactionCurrency = currency;
		this.clientCode = clientCode;
		this.customerAccountNo = custAccount;
		this.amount = amount;
		this.txnId = txnId;
		this.date = date;
		this.bankId = bankId;
		this.DISCRIMINATOR = discriminator;
		this.isLive = liveMode;
		this.redirectionUrl = returnURL;
		this.udf1 = udf1;
		this.udf2 = udf2;
		this.udf3 = udf3;
		this.udf4 = udf4;
		this.optionalUdf9 = udf9;
		this.mprod = mprod;
		this.hashKey = hashKey;
		this.SIGNATURE_RESPONSE = verifyKey;
		yearOptions = buildYearOptions();
	}

	/**
	 * True only when the last URL reported by NbWebViewClient starts with the gateway host for the
	 * current mode; before any page starts, pageUrl is null and the answer is false.
	 */
	private boolean isGatewayPage() {
		String url = pageUrl;
		return url != null && url.startsWith(isLive ? "https://payment.atomtech.in/"
				: "https://paynetzuat.atomtech.in/");
	}

	/**
	 * Keeps pageUrl current, shows the shared loading dialog while pages load, hands result pages
	 * to HTMLOUT and ends the payment on a load error.
	 */
	public class NbWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {

			if (LoadingDialogHolder.progressDialog != null
					&& LoadingDialogHolder.progressDialog.isShowing()) {
				LoadingDialogHolder.progressDialog.dismiss();
			}

			// pageUrl is updated before the script is injected so processHTML passes its host
			// check for this page.
			pageUrl = url;
			super.onPageFinished(nbWebView, url);

			// Only URLs containing "/param" are treated as result pages; the script wraps the
			// page's inner HTML in head tags and passes it to processHTML.
			if (url.indexOf("/param") != -1) {
				nbWebView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageUrl = url;

			// The dialog is shown when none exists yet, or when it exists but is hidden and the
			// activity is not finishing.
			if (LoadingDialogHolder.progressDialog == null) {
				LoadingDialogHolder.show(activity);
			} else {
				if (!LoadingDialogHolder.progressDialog.isShowing()
						&& !activity.isFinishing())
					LoadingDialogHolder.show(activity);
			}
		}

		/**
		 * Every navigation, including links to other hosts, loads in this same WebView; pageUrl
		 * then follows it and isGatewayPage answers false off the gateway host.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// A load error dismisses the dialog and finishes the activity with the error
			// description as status.
			if (LoadingDialogHolder.progressDialog != null
					&& LoadingDialogHolder.progressDialog.isShowing()) {
				LoadingDialogHolder.progressDialog.dismiss();
			}
			Intent intent = new Intent();
			intent.putExtra("status", description);
			activity.setResult(1, intent);
			activity.finish();
			activity.finishActivity(0);
		}

	}
}
