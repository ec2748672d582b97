/*
 * Collects payment parameters from the launching Intent, checks the amount and date, and then
 * either hands a card payment to PaymentRequest or builds a form-encoded fund-transfer request and
 * posts it into a WebView. onCreate reads each extra, turns spaces into %20, and picks the live or
 * non-live endpoint from isLive. It then sets the amountValid, amountNonZero and dateValid string
 * flags that decide which branch runs. startPayment branches on the discriminator: each path runs
 * its own field check, and the first gap is reported through the shared missingParameter static.
 * LoadingDialogHolder's static state decides whether the back key is honored and which progress
 * dialog is closed on destroy.
 */
package com.lorrovia.mpsdklibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.text.SimpleDateFormat;

import org.apache.http.util.EncodingUtils;

import unnamed.LoadingDialogHolder;
import unnamed.PayWebChromeClient;
import unnamed.PaymentRequest;
import unnamed.ExitOnClickListener;

public class PayActivity extends Activity
{

		/**
		 * Mandatory fields are filled in onCreate through replaceSpaces, so an absent extra leaves
		 * null here, not the empty default; the defaults remain only when the Intent has no extras
		 * at all.
		 */
		public String merchantId = "";
		public String txnScAmount = "";
		public String loginId = "";
		public String password = "";
		public String prodId = "";
		public String txnCurrency = "";
		public String clientCode = "";
		public String custAccount = "";
		/**
		 * amount and transactionAmount are both read from the same "amt" extra.
		 */
		public String amount = "";
		public String transactionAmount = "";
		public String txnId = "";
		public String date = "";
		public String cardType = "";
		public String cardAssociate = "";
		/**
		 * Read from the "bankid" extra; the non-card PaymentRequest receives it where the card
		 * path passes cardType.
		 */
		public String channelId = "";
		public String discriminator = "";
		public String requestUrl = "";
		public String signatureRequest = "";
		public String signatureResponse = "";
		public String mprod = "";
		public String surcharge = "";
		/**
		 * Optional fields are read through replaceSpacesOrEmpty, so they are never null once
		 * onCreate has read the extras.
		 */
		public String customerName = "";
		public String customerEmail = "";
		public String customerMobile = "";
		public String billingAddress = "";
		public String optionalUdf9 = "";
		/**
		 * Assigned only inside the extras branch of onCreate, so it stays null when the Intent has
		 * no extras.
		 */
		public Boolean isLive;

		// "true"/"false" once the amount has been validated
		public String amountValid = "";
		// "false" when the amount is zero
		public String amountNonZero = "";
		// "true"/"false" once the date has been validated
		public String dateValid = "";

		/**
		 * Name of the first empty field found by the last check, as shown to the user; static, so
		 * it is shared by all instances and keeps its value after the activity ends.
		 */
		public static String missingParameter;
		/**
		 * True when the last checkRequestFields or checkResponseFields call found an empty field.
		 */
		public boolean hasMissingParameter;

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event)
		{
			// The back key is always consumed, even when LoadingDialogHolder disables it; in that
			// case nothing happens at all.
			if (keyCode == KeyEvent.KEYCODE_BACK)
			{
				if (!LoadingDialogHolder.isBackDisabled)
				{
					showCancelDialog();
				}
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		@Override
		public void onDestroy() {
			// Closes a still-showing progress dialog before the activity's window goes away; the
			// try/catch keeps a failed dismiss from blocking super.onDestroy.
			try {
				if(LoadingDialogHolder.progressDialog != null && LoadingDialogHolder.progressDialog.isShowing()){
					LoadingDialogHolder.progressDialog.dismiss();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onDestroy();

		}
		/**
		 * replaceAll treats " " as a regex that matches one space, so each space becomes %20 and
		 * no other character is encoded; for example "a b c" becomes "a%20b%20c". Null stays null,
		 * which later checks treat as missing.
		 */
		public String  replaceSpaces(String param){
			if(param!=null){
				return param.replaceAll(" ", "%20");
			}else{
				return null;
			}

		}
		/**
		 * Same encoding as replaceSpaces, except null becomes "" so optional fields can be
		 * appended without null checks.
		 */
		public String  replaceSpacesOrEmpty(String param){
			if(param!=null){
				return param.replaceAll(" ", "%20");
			}else{
				return "";
			}

		}

		/**
		 * The dialog is cancelable, so dismissing it with back or an outside tap leaves the
		 * activity open; only OK finishes it.
		 */
		public void showMissingParameter(String str){
			AlertDialog.Builder ab = new AlertDialog.Builder(PayActivity.this);
			ab.setMessage("Missing Mandatory Parameter "+str);
			ab.setCancelable(true).setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							finish();
						}
					});

			ab.create().show();
		}
		public void showInvalidAmountDialog() {

			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("Please enter valid amount i.e. only upto 2 decimal places ");
			ab.setCancelable(true).setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							finish();
						}
					});
			ab.create().show();

		}
		public void showInvalidDateDialog() {

			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("Please enter valid date format");
			ab.setCancelable(true).setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							finish();

						}
					});

			ab.create().show();
		}
		/**
		 * Yes finishes the activity without setting a result here; No only closes the dialog.
		 */
		public void showCancelDialog() {
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setMessage("Are you sure you want to  cancel transaction?");
			ab.setCancelable(true).setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							finish();
						}
					});

			ab.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();

						}
					});
			ab.create().show();
		}
		/**
		 * Field check for the non-card path. It tests fields in a fixed order and stops at the
		 * first null or empty one, so missingParameter names only that first field. It returns
		 * true when something is missing. On success it clears the flag but leaves the old
		 * missingParameter text in place.
		 */
		public boolean checkResponseFields(){

			if(merchantId==null||merchantId.isEmpty()){

				hasMissingParameter = true;
				missingParameter = "MerchantId";
			}
			else if(txnScAmount==null||txnScAmount.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "txnscamt";
			}
			else if(loginId==null||loginId.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "loginid";

			}
			else if(password==null||password.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "password";
			}
			else if(prodId==null||prodId.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "prodid";
			}
			else if(txnCurrency==null||txnCurrency.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "txncurr";
			}
			else if(clientCode==null||clientCode.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "clientcode";
			}
			else if(custAccount==null||custAccount.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "custacc";
			}
			else if(transactionAmount==null||transactionAmount.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "amt";
			}
			else if(txnId==null||txnId.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "txnid";
			}

			else if(date==null||date.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "date";
			}
			else if(discriminator==null||discriminator.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "discriminator";
			}
			else if(signatureRequest==null||signatureRequest.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "signature_request";
			}
			else if(signatureResponse==null||signatureResponse.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "signature_response";
			}
			else if(requestUrl==null||requestUrl.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "ru";
			}
			else {
				hasMissingParameter = false;
			}

			return hasMissingParameter;

		}
		/**
		 * Field check for the card path. Unlike checkResponseFields, it skips discriminator and
		 * also requires amount, cardType, cardAssociate and surcharge. It uses the same
		 * first-failure order and the same true-means-missing result.
		 */
		public boolean checkRequestFields(){

			if(merchantId==null||merchantId.isEmpty()){

				hasMissingParameter = true;
				missingParameter = "MerchantId";
			}
			else if(txnScAmount==null||txnScAmount.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "txnscamt";
			}
			else if(loginId==null||loginId.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "loginid";

			}
			else if(password==null||password.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "password";
			}
			else if(prodId==null||prodId.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "prodid";
			}
			else if(txnCurrency==null||txnCurrency.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "txncurr";
			}
			else if(clientCode==null||clientCode.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "clientcode";
			}
			else if(custAccount==null||custAccount.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "custacc";
			}
			else if(transactionAmount==null||transactionAmount.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "amt";
			}
			else if(txnId==null||txnId.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "txnid";
			}
			else if(date==null||date.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "date";
			}
			else if(signatureRequest==null||signatureRequest.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "signature_request";
			}
			else if(signatureResponse==null||signatureResponse.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "signature_response";
			}
			else if(requestUrl==null||requestUrl.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "ru";
			}
			else if(amount==null||amount.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "channelid";
			}
			else if(cardType==null||cardType.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "cardtype";
			}
			else if(cardAssociate==null||cardAssociate.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "cardAssociate";
			}
			else if(surcharge==null||surcharge.isEmpty()){
				hasMissingParameter = true;
				missingParameter = "surcharge";
			}
			else {
				hasMissingParameter = false;
			}

			return hasMissingParameter;

		}
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			Intent intent=getIntent();
			// With no extras, every field keeps its "" default, so both validation flags stay ""
			// and the final else branch reports "amt" as missing.
			if(getIntent().getExtras()!=null)
			{
				// Clears the static back-key flag, which may still be set from an earlier payment
				// in the same process.
				LoadingDialogHolder.isBackDisabled=false;

				// Each read checks hasExtra first, so an absent key yields null rather than a
				// default string.
				merchantId=replaceSpaces(intent.hasExtra("merchantId") ? intent.getStringExtra("merchantId"): null);
				txnScAmount=replaceSpaces(intent.hasExtra("txnscamt") ? intent.getStringExtra("txnscamt"): null);
				loginId=replaceSpaces(intent.hasExtra("loginid") ? intent.getStringExtra("loginid"): null);
				password=replaceSpaces(intent.hasExtra("password") ? intent.getStringExtra("password"): null);
				prodId=replaceSpaces(intent.hasExtra("prodid") ? intent.getStringExtra("prodid"): null);
				txnCurrency=replaceSpaces(intent.hasExtra("txncurr") ? intent.getStringExtra("txncurr"): null);
				clientCode=replaceSpaces(intent.hasExtra("clientcode") ? intent.getStringExtra("clientcode"): null);
				custAccount=replaceSpaces(intent.hasExtra("custacc") ? intent.getStringExtra("custacc"): null);
				amount=replaceSpaces(intent.hasExtra("amt") ? intent.getStringExtra("amt"): null);
				transactionAmount=replaceSpaces(intent.hasExtra("amt") ? intent.getStringExtra("amt"): null);
				txnId=replaceSpaces(intent.hasExtra("txnid") ? intent.getStringExtra("txnid"): null);
				date=replaceSpaces(intent.hasExtra("date") ? intent.getStringExtra("date"): null);
				cardType=replaceSpaces(intent.hasExtra("cardtype") ? intent.getStringExtra("cardtype"): null);
				cardAssociate=replaceSpaces(intent.hasExtra("cardAssociate") ? intent.getStringExtra("cardAssociate"): null);
				channelId=replaceSpaces(intent.hasExtra("bankid") ? intent.getStringExtra("bankid"): null);
				discriminator=replaceSpaces(intent.hasExtra("discriminator") ? intent.getStringExtra("discriminator"): null);
				System.out.println("Discriminator  :: "+discriminator);
				surcharge=replaceSpaces(intent.hasExtra("surcharge") ? intent.getStringExtra("surcharge"): null);
				signatureRequest=replaceSpaces(intent.hasExtra("signature_request") ? intent.getStringExtra("signature_request"): null);
				signatureResponse=replaceSpaces(intent.hasExtra("signature_response") ? intent.getStringExtra("signature_response"): null);
				customerName=replaceSpacesOrEmpty(intent.hasExtra("customerName") ? intent.getStringExtra("customerName"): null);

				customerEmail=replaceSpacesOrEmpty(intent.hasExtra("customerEmailID") ? intent.getStringExtra("customerEmailID"): null);
				customerMobile=replaceSpacesOrEmpty(intent.hasExtra("customerMobileNo") ? intent.getStringExtra("customerMobileNo"): null);
				billingAddress=replaceSpacesOrEmpty(intent.hasExtra("billingAddress") ? intent.getStringExtra("billingAddress"): null);
				optionalUdf9=replaceSpacesOrEmpty(intent.hasExtra("optionalUdf9") ? intent.getStringExtra("optionalUdf9"): null);
				mprod=replaceSpacesOrEmpty(intent.hasExtra("mprod") ? intent.getStringExtra("mprod"): null);

				// isLive can be true only when the txnscamt extra is present and the isLive extra
				// is true; otherwise it is false.
				isLive=intent.hasExtra("txnscamt") ? intent.getBooleanExtra("isLive",false): false;


				// requestUrl is one of two fixed endpoints and is later required as the "ru"
				// field.
				if(isLive){
					requestUrl="https://payment.atomtech.in/mobilesdk/param";
				}
				else{

					requestUrl="https://paynetzuat.atomtech.in/mobilesdk/param";
				}
			}
			// Only the exact text "0.0" counts as zero; "0" or "0.00" go through the decimal check
			// instead and pass it.
			if("0.0".equals(transactionAmount)){
				amountNonZero="false";
			}
			if(!"0.0".equals(transactionAmount)){
				if(transactionAmount!=null && !transactionAmount.isEmpty()){

					String args = transactionAmount;
					System.out.println("inside Amount Validation ");
					// Splits on a literal dot. The amount is valid when there is no fraction or
					// the fraction has at most two digits: "10.5" gives ["10","5"] and passes, and
					// "10.505" fails. Only the fraction length is checked, not whether the text is
					// numeric.
					String[] amt = args.split("\\.");

					if(amt.length<2 || amt[1].length()<=2){


						System.out.println("Amount length "+(amt.length<2 ? 0 : amt[1].length()));
						amountValid="true";

					}else{
						amountValid="false";
					}


				}
			}

			// The pattern has a literal %20 because replaceSpaces has already encoded the space
			// between date and time. Non-lenient parsing rejects out-of-range fields such as month
			// 13. parse(String) needs only a leading match, so extra trailing text is not
			// rejected.
			if(date!=null && !date.isEmpty()){

				String args =date;
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy%20HH:mm:ss");
				format.setLenient(false);
				try {
					format.parse(args);
					System.out.println(args+" is valid date format");
					dateValid="true";
				} catch (ParseException | java.text.ParseException e) {
					System.out.println(args+" is Invalid Date format");
					dateValid="false";
				}
			}
			// Order of outcomes: both flags valid starts the payment, then the zero amount, then a
			// bad amount, then a bad date. Anything left means a field was absent; for example,
			// amount "100" with no date gives amountValid "true" and dateValid "", so "date" is
			// reported.
			if(amountValid.equals("true")&&dateValid.equals("true")){
				startPayment(transactionAmount, txnId, date, cardType, cardAssociate, discriminator, merchantId, txnScAmount, loginId, password, prodId, txnCurrency, clientCode, custAccount, amount, requestUrl, customerName, customerEmail, customerMobile, billingAddress, optionalUdf9, mprod, surcharge, signatureRequest, signatureResponse);


			}else if(!amountNonZero.equals("")&&amountNonZero.equals("false")){

				AlertDialog.Builder ab = new AlertDialog.Builder(this);
				ab.setMessage("Amount Should be greater than 0 ");
				// Not cancelable, so the user must press OK, which hands control to
				// ExitOnClickListener.
				ab.setCancelable(false).setPositiveButton("OK",new ExitOnClickListener(this));
				ab.create().show();
			}else if(!amountValid.equals("")&&amountValid.equals("false")){
				showInvalidAmountDialog();
			}else if(!dateValid.equals("")&&dateValid.equals("false")){
				showInvalidDateDialog();
			}else{
				showMissingParameter(transactionAmount==null||transactionAmount.isEmpty() ? "amt" : "date");
			}

		}
		/**
		 * The arguments are the same fields onCreate filled. The check methods called here read
		 * the fields directly, not these parameters.
		 */
		public void startPayment(String transactionAmount, String txnId,String date,String cardType,String cardAssociate,String discriminator,String merchantId, String txnScAmount, String loginId, String password, String prodId, String txnCurrency, String clientCode, String custAccount,String amount,String requestUrl,String customerName,String customerEmail,String customerMobile,String billingAddress,String optionalUdf9,String mprod ,String surcharge,String signatureRequest,String signatureResponse){

			// A substring match, so any discriminator that contains CCDC takes the card path.
			if(discriminator.contains("CCDC")){
				System.out.println("Discriminator  :: "+discriminator);
				if(checkRequestFields()){
					showMissingParameter(missingParameter);

				}else{
					// The card path ends here; PaymentRequest.startCardPayment does the rest.
					new PaymentRequest(PayActivity.this,transactionAmount,txnId, date, cardType, cardAssociate, merchantId, txnScAmount, loginId, password, prodId, txnCurrency, clientCode, custAccount,amount,isLive,requestUrl,customerName,customerEmail,customerMobile,billingAddress,optionalUdf9,mprod, surcharge,signatureRequest,signatureResponse).startCardPayment();
				}

			}else{
				if(checkResponseFields()){
					showMissingParameter(missingParameter);
				}else{
					PaymentRequest paymentRequest = new PaymentRequest(PayActivity.this, transactionAmount, txnId, date, channelId, discriminator, merchantId, txnScAmount, loginId, password, prodId, txnCurrency, clientCode, custAccount, isLive, requestUrl, customerName, customerEmail, customerMobile, billingAddress, optionalUdf9, mprod, signatureRequest, signatureResponse);
					// Builds and loads the request only while the activity is not already
					// finishing.
					if (!paymentRequest.activity.isFinishing()) {
						try {
							System.out.println("Bankid :" + paymentRequest.bankId);
							System.out.println("discriminator ::" + paymentRequest.DISCRIMINATOR);
							String baseUrl;
							if (paymentRequest.isLive) {
								baseUrl = "https://payment.atomtech.in/";
							} else {
								baseUrl = "https://paynetzuat.atomtech.in/";
							}
							// The fund-transfer POST target is the chosen base plus the fixed
							// path, so the live flag decides both the host and verfURL.
							String ftsUrl = new StringBuilder().append(baseUrl).append("paynetz/epi/fts?").toString();
							paymentRequest.verfURL = paymentRequest.isLive ? "https://payment.atomtech.in/paynetz/vfts"
									: "https://paynetzuat.atomtech.in/paynetz/vfts";
							System.out.println(new StringBuilder().append("isEmptyNull  ::").append(PaymentRequest.isEmptyOrNull(paymentRequest.bankId)).toString());
							System.out.println(new StringBuilder().append("isEmptyNull  ::").append(PaymentRequest.isEmptyOrNull(paymentRequest.DISCRIMINATOR)).toString());
							System.out.println(new StringBuilder().append("signature from app:").append(!PaymentRequest.isEmptyOrNull(paymentRequest.SIGNATURE_RESPONSE)).toString());
							// The signature comes from PaymentRequest.parseResponse, using
							// SIGNATURE_RESPONSE, the fixed transaction type NBFundTransfer and
							// the same login, product, id, amount and currency values that go into
							// params.
							String signature = PaymentRequest.parseResponse(paymentRequest.SIGNATURE_RESPONSE, paymentRequest.loginId, paymentRequest.password, "NBFundTransfer", paymentRequest.prodId, paymentRequest.txnId, paymentRequest.amount, paymentRequest.transactionCurrency);
							String params;
							// Three parameter sets: discriminator "All" (any case) sends neither
							// mdd nor bankid. An empty bankId sends mdd set to the discriminator.
							// Otherwise bankid is sent with mdd fixed to NB.
							if (!PaymentRequest.isEmptyOrNull(paymentRequest.DISCRIMINATOR) && paymentRequest.DISCRIMINATOR.equalsIgnoreCase("All")) {
								System.out.println("With All Payment");
								params = new StringBuilder().append("login=").append(paymentRequest.loginId).append("&pass=").append(paymentRequest.password).append("&ttype=NBFundTransfer").append("&prodid=").append(paymentRequest.prodId).append("&amt=").append(paymentRequest.amount).append("&txncurr=").append(paymentRequest.transactionCurrency).append("&txnscamt=").append(paymentRequest.txnScAmount).append("&clientcode=").append(paymentRequest.clientCode).append("&txnid=").append(paymentRequest.txnId).append("&date=").append(paymentRequest.date).append("&custacc=").append(paymentRequest.customerAccountNo).append("&ru=").append(paymentRequest.redirectionUrl).append("&signature=").append(signature).toString();
							} else if (PaymentRequest.isEmptyOrNull(paymentRequest.bankId)) {
								System.out.println("With out Bank id");
								params = new StringBuilder().append("login=").append(paymentRequest.loginId).append("&pass=").append(paymentRequest.password).append("&ttype=NBFundTransfer").append("&prodid=").append(paymentRequest.prodId).append("&amt=").append(paymentRequest.amount).append("&txncurr=").append(paymentRequest.transactionCurrency).append("&txnscamt=").append(paymentRequest.txnScAmount).append("&clientcode=").append(paymentRequest.clientCode).append("&txnid=").append(paymentRequest.txnId).append("&date=").append(paymentRequest.date).append("&custacc=").append(paymentRequest.customerAccountNo).append("&ru=").append(paymentRequest.redirectionUrl).append("&mdd=").append(paymentRequest.DISCRIMINATOR).append("&signature=").append(signature).toString();
							} else {
								System.out.println("With bank id....");
								params = new StringBuilder().append("login=").append(paymentRequest.loginId).append("&pass=").append(paymentRequest.password).append("&ttype=NBFundTransfer").append("&prodid=").append(paymentRequest.prodId).append("&amt=").append(paymentRequest.amount).append("&txncurr=").append(paymentRequest.transactionCurrency).append("&txnscamt=").append(paymentRequest.txnScAmount).append("&clientcode=").append(paymentRequest.clientCode).append("&txnid=").append(paymentRequest.txnId).append("&date=").append(paymentRequest.date).append("&custacc=").append(paymentRequest.customerAccountNo).append("&ru=").append(paymentRequest.redirectionUrl).append("&bankid=").append(paymentRequest.bankId).append("&mdd=NB&").append("signature=").append(signature).toString();
							}
							// Optional fields are appended only when non-null and non-empty, in
							// the order udf1 to udf4, udf9, then mprod; udf1 to udf4 come from
							// PaymentRequest and are not set in this class.
							if (paymentRequest.udf1 != null && !paymentRequest.udf1.equalsIgnoreCase("")) {
								params = new StringBuilder().append(params).append("&udf1=").append(paymentRequest.udf1).toString();
							}
							if (paymentRequest.udf2 != null && !paymentRequest.udf2.equalsIgnoreCase("")) {
								params = new StringBuilder().append(params).append("&udf2=").append(paymentRequest.udf2).toString();
							}
							if (paymentRequest.udf3 != null && !paymentRequest.udf3.equalsIgnoreCase("")) {
								params = new StringBuilder().append(params).append("&udf3=").append(paymentRequest.udf3).toString();
							}
							if (paymentRequest.udf4 != null && !paymentRequest.udf4.equalsIgnoreCase("")) {
								params = new StringBuilder().append(params).append("&udf4=").append(paymentRequest.udf4).toString();
							}
							if (paymentRequest.optionalUdf9 != null && !paymentRequest.optionalUdf9.equalsIgnoreCase("")) {
								params = new StringBuilder().append(params).append("&udf9=").append(paymentRequest.optionalUdf9).toString();
							}
							if (paymentRequest.mprod != null && !paymentRequest.mprod.equalsIgnoreCase("")) {
								params = new StringBuilder().append(params).append("&mprod=").append(paymentRequest.mprod).toString();
							}
							// The layout and WebView are looked up by name in the host app's
							// resources at runtime. A name that does not exist resolves to 0, and
							// the later calls then fail into the catch block below.
							paymentRequest.activity.setContentView(paymentRequest.activity.getResources().getIdentifier("nb_webview_screen", "layout", paymentRequest.activity.getPackageName()));
							paymentRequest.nbWebView = (WebView) paymentRequest.activity.findViewById(paymentRequest.activity.getResources().getIdentifier("wv_nb_screen", "id", paymentRequest.activity.getPackageName()));
							paymentRequest.nbWebView.setWebViewClient(paymentRequest.new NbWebViewClient());
							paymentRequest.nbWebView.getSettings().setLoadsImagesAutomatically(true);
							paymentRequest.nbWebView.requestFocusFromTouch();
							// JavaScript must be on for the page to call HtmlOutInterface, which
							// is exposed to scripts under the name HTMLOUT.
							paymentRequest.nbWebView.getSettings().setJavaScriptEnabled(true);
							paymentRequest.nbWebView.getSettings().setDomStorageEnabled(true);
							paymentRequest.nbWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
							paymentRequest.nbWebView.getSettings().supportZoom();
							paymentRequest.nbWebView.getSettings().setSupportMultipleWindows(true);
							paymentRequest.nbWebView.setWebChromeClient(new PayWebChromeClient(paymentRequest));
							paymentRequest.nbWebView.addJavascriptInterface(paymentRequest.new HtmlOutInterface(paymentRequest.activity), "HTMLOUT");
							paymentRequest.nbWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
							// Both branches post the same UTF-8 bytes of params to the same
							// ftsUrl; only the choice of ftsUrl depends on isLive.
							if (paymentRequest.isLive) {
								paymentRequest.nbWebView.postUrl(ftsUrl, EncodingUtils.getBytes(params, "UTF-8"));
								System.out.println(new StringBuilder().append("Load::").append(ftsUrl).toString());
							} else {
								paymentRequest.nbWebView.postUrl(ftsUrl, EncodingUtils.getBytes(params, "UTF-8"));
								System.out.println(new StringBuilder().append("Load::").append(ftsUrl).toString());
							}
						} catch (Exception e) {
							// On any failure, the exception message goes back as the "status"
							// extra with result code 1 and the activity closes. finishActivity(0)
							// also closes any activity it started with request code 0.
							e.printStackTrace();
							paymentRequest.stringStatusMessage = e.getMessage();
							Intent i = new Intent();
							i.putExtra("status", paymentRequest.stringStatusMessage);
							paymentRequest.activity.setResult(1, i);
							paymentRequest.activity.finish();
							paymentRequest.activity.finishActivity(0);
						}
					}

				}
			}



		}

	}
