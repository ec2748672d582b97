/*
 * Runs a payment session through one shared instance: startTransaction checks the order, shows a
 * progress dialog and fetches merchant settings, and a second request for payment options is
 * chained off that same reply. The settings reply is checked against the order's amount limits and
 * billing data, then stored, and the options reply is combined with the stored settings. The
 * result opens either a full-screen activity or a bottom sheet. Errors, cancels and responses all
 * go back through the transaction callback, which is the calling context; clearInstance drops the
 * singleton so the next call starts fresh.
 */
package com.zenrovex.indiasdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenrovex.indiasdk.custom.CustomProgressDialog;
import com.zenrovex.indiasdk.model.CCMerchantSettings;
import com.zenrovex.indiasdk.model.CCRootObject;
import com.zenrovex.indiasdk.retrofit.AvenuesApiClient;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class AvenuesApplication implements AvenuesParams
{
	/**
	 * Created once and reused; its visibility decides whether a new transaction may start.
	 */
	private CustomProgressDialog customDialog;
	/**
	 * Holds both observers of the current request, so a single dispose stops the whole chain.
	 */
	private CompositeDisposable disposable;
	private AvenuesTransactionCallback transactionCallback;

	private CCMerchantSettings merchantSettings;

	/**
	 * Taken from the merchant settings reply and later copied onto the order before the options
	 * screen opens.
	 */
	private String settingFeeCharged;

	private static AvenuesApplication cc_avenues_instance;
	public static final String PARAMETER_SEP = "&";
	public static final String PARAMETER_EQUALS = "=";
	static public int SMS_PERMISSION_CODE = 1;

	private AvenuesApplication()
	{
	}

	/**
	 * Lazy singleton guarded by synchronization; it is recreated after clearInstance sets the
	 * reference back to null.
	 */
	public static synchronized AvenuesApplication getCCInstance()
	{
		if (cc_avenues_instance == null)
		{
			cc_avenues_instance = new AvenuesApplication();
		}
		return cc_avenues_instance;
	}

	AvenuesTransactionCallback getTransactionCallback()
	{
		return transactionCallback;
	}

	void setTransactionCallback(AvenuesTransactionCallback callback)
	{
		getCCInstance().transactionCallback = callback;
	}

	/**
	 * Requires a context that is both an AvenuesTransactionCallback and a FragmentActivity; any
	 * exception, including a failed cast, only clears the singleton.
	 */
	public static void startTransaction(Context context, AvenueOrder avenueOrder)
	{
		try
		{
			getCCInstance().initDialog();

			// A call made while the progress dialog is showing does nothing, so a second
			// transaction cannot overlap the first.
			if (getCCInstance().customDialog != null && !getCCInstance().customDialog.isVisible())
			{
				// The callback is set before validation because every validation failure reports
				// through sendErrorCallback.
				getCCInstance().setTransactionCallback((AvenuesTransactionCallback) context);

				if (!getCCInstance().isValidMerchantData(avenueOrder))
				{
					return;
				}

				// The server URL is chosen from the order's environment before any network call is
				// built.
				URLLoader.setServerUrl(avenueOrder.getPaymentEnviroment());

				getCCInstance().showDialog(context);

				// connect is called only after both observers are attached inside observable, so
				// the single settings request is delivered to both.
				getCCInstance().observable(context, avenueOrder).connect();
			}
		}
		catch (Exception e)
		{
			getCCInstance().clearInstance();
		}
	}

	private void initDialog()
	{
		if (customDialog == null)
		{
			customDialog = new CustomProgressDialog();
			customDialog.setCancelable(false);       //user cannot cancel the progress dialog
		}
	}

	private void showDialog(Context context)
	{
		customDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "progress_dialog");
	}

	private void dismissDialog()
	{
		if (customDialog != null && customDialog.isVisible())
		{
			customDialog.dismiss();
		}
	}

	/**
	 * Builds one replayed settings request with two observers: the first checks and stores the
	 * settings, and the second chains the payment-options request and opens the options screen.
	 * Nothing runs until the caller calls connect.
	 */
	private ConnectableObservable<CCMerchantSettings> observable(Context context, AvenueOrder avenueOrder)
	{
	/*
	 * Stage 1: CCMerchantSettings
	 * Stage 2: payment options
	 */

		disposable = new CompositeDisposable();

		// replay keeps the settings reply, so the second subscriber receives it even if it comes
		// after the first has been notified.
		ConnectableObservable<CCMerchantSettings> connectable = AvenuesApiClient.getInstance(context)
				.getMerchantSetting(avenueOrder)
				.replay();

		disposable.add(connectable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableObserver<CCMerchantSettings>()
				{
					@Override
					public void onNext(@NonNull CCMerchantSettings settings)
					{

						// Status 0 is handled as success and 2 as a server error; any other status
						// is ignored without a callback.
						switch (settings.getStatus())
						{
							case 0:


								// isValidBillingAddress returns true when a billing field is null,
								// so this raises an error when billing data is required and some
								// field is missing.
								if (settings.getSettingBillingAddr().equals("Y") && isValidBillingAddress(avenueOrder))
								{
									onError(new Throwable("billing_address incomplete!"));
								}


								// Because && binds tighter than ||, this reads (valid amount and
								// below minimum) or above maximum. For example, amount "500" with
								// limits "1" and "100000" passes, and "200000" fails on the
								// maximum.
								if (isValidAmount(avenueOrder.getAmount())
										&& Double.parseDouble(avenueOrder.getAmount()) < Double.parseDouble(settings.getMinTransactionAmt())
										|| Double.parseDouble(avenueOrder.getAmount()) > Double.parseDouble(settings.getMaxTransactionAmt())
								)
								{
									onError(new Throwable(""));
								}

								// Stored for the second observer: merchantSettings is read in its
								// map step and settingFeeCharged is copied onto the order.
								settingFeeCharged = settings.getSettingFeeCharged();
								merchantSettings = settings;

								break;

							case 2:
								onError(new Throwable((settings != null) ? settings.getDescription() : "Unable to fetch data!"));
								break;

							default:
								break;
						}
					}

					@Override
					public void onError(@NonNull Throwable throwable)
					{
						// Disposing the composite also stops the payment-options observer, so no
						// screen opens after this error.
						dismissDialog();
						disposable.dispose();
						getCCInstance().sendErrorCallback(throwable.getMessage());
					}

					@Override
					public void onComplete()
					{
					}
				}));

		disposable.add(connectable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.flatMap(new Function<CCMerchantSettings, ObservableSource<CCRootObject>>()
				{
					@Override
					public ObservableSource<CCRootObject> apply(@NonNull CCMerchantSettings ccMerchantSettings) throws Exception
					{
						// Starts the second request once for each settings reply that reaches this
						// subscriber.
						return AvenuesApiClient.getInstance(context).getPaymentOptions(avenueOrder);
					}
				})
				.map(new Function<CCRootObject, CCRootObject>()
				{
					@Override
					public CCRootObject apply(@NonNull CCRootObject ccRootObject) throws Exception
					{
						// The vault is switched to "SI" only when the merchant allows it and the
						// order carries valid SI data; with both flags "Y", isValidSIData runs
						// twice and may send its error twice.
						if(merchantSettings.getAllowSI().equals("Y")){
							if(avenueOrder.getStandingInstructions()!=null &&isValidSIData(avenueOrder.getStandingInstructions()))merchantSettings.setSettingVault("SI");
						}
						if(merchantSettings.getAllowSIOnDemand().equals("Y")){
							if(avenueOrder.getStandingInstructions()!=null && isValidSIData(avenueOrder.getStandingInstructions()))merchantSettings.setSettingVault("SI");
						}
						// Attaches the merchant settings stored by the first observer and the
						// order's details to the options reply before it reaches the screen.
						ccRootObject.setMerchantSettings(merchantSettings);
						ccRootObject.setPayOptionsModel(avenueOrder);
						return ccRootObject;
					}
				})
				.subscribeWith(new DisposableObserver<CCRootObject>()
				{
					int listSize;

					@Override
					public void onNext(@NonNull CCRootObject ccRootObject)
					{
						switch (ccRootObject.getStatus())
						{
							case 0:
								listSize = ccRootObject.getPayOptionsModel().size();

								if (listSize < 0)
								{
									onError(new Throwable("No payment options available!"));
								}
								avenueOrder.setSettingFeeCharged(settingFeeCharged);

								// A null payment type or "ALL" opens the full PayOptionsActivity;
								// any other value opens PayOptionsDialog as a bottom sheet. Both
								// receive the same three keys.
								if(!(avenueOrder.getPaymentType()==null) && !avenueOrder.getPaymentType().equals("ALL")) {

									PayOptionsDialog payOptionsDialog = new PayOptionsDialog();
									Bundle bundle=new Bundle();
									bundle.putParcelable("orderDetails",avenueOrder);
									bundle.putParcelable("merchantSetting",ccRootObject.getMerchantSettings());
									bundle.putParcelableArrayList("paymentOption",ccRootObject.getPayOptionsModel());
									payOptionsDialog.setArguments(bundle);
									payOptionsDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "Custom Bottom Sheet");
								}
								else {

									Intent intent = new Intent(context, PayOptionsActivity.class);
									intent.putExtra("orderDetails", avenueOrder);
									intent.putExtra("merchantSetting", ccRootObject.getMerchantSettings());
									intent.putParcelableArrayListExtra("paymentOption", ccRootObject.getPayOptionsModel());
									context.startActivity(intent);
								}

								break;

							case 2:
								onError(new Throwable(ccRootObject.getDescription()));
								break;

							default:
								break;
						}
					}

					@Override
					public void onError(@NonNull Throwable throwable)
					{
						// The dialog is dismissed before the callback so the caller never sees the
						// spinner still showing.
						dismissDialog();
						getCCInstance().sendErrorCallback(throwable.getMessage());
						disposable.dispose();
					}

					@Override
					public void onComplete()
					{
						// On normal completion the progress dialog goes away, while the options
						// screen it opened stays.
						dismissDialog();
					}

				}));

		return connectable;
	}

	/**
	 * Returns true when any of the eight billing fields is null; it does not check for empty
	 * strings.
	 */
	private boolean isValidBillingAddress(AvenueOrder avenueOrder)
	{
		return (avenueOrder.getBillingAddress() == null
				|| avenueOrder.getBillingName() == null
				|| avenueOrder.getBillingCountry() == null
				|| avenueOrder.getBillingState() == null
				|| avenueOrder.getBillingCity() == null
				|| avenueOrder.getBillingZip() == null
				|| avenueOrder.getBillingTel() == null
				|| avenueOrder.getBillingEmail() == null)
				;
	}

	/**
	 * Checks the mandatory fields in a fixed order; the first one missing sends one error naming
	 * it and returns false, so later fields are not reported.
	 */
	private boolean isValidMerchantData(AvenueOrder avenueOrder)
	{
		if (avenueOrder == null)
		{
			getCCInstance().sendErrorCallback("no order details found!");
			return false;
		}
		if (avenueOrder.getResponseHash() == null || avenueOrder.getResponseHash().length() <= 0)
		{
			getCCInstance().sendErrorCallback("responseHash not found!");
			return false;
		}
		if (avenueOrder.getAccessCode() == null || avenueOrder.getAccessCode().length() <= 0)
		{
			getCCInstance().sendErrorCallback("access_code not found!");
			return false;
		}
		if (avenueOrder.getMerchantId() == null)
		{
			getCCInstance().sendErrorCallback("merchant_id not found!");
			return false;
		}
		if (avenueOrder.getOrderId() == null)
		{
			getCCInstance().sendErrorCallback("order_id not found!");
			return false;
		}
		if (avenueOrder.getAmount() == null)
		{
			getCCInstance().sendErrorCallback("amount not found!");
			return false;
		}
		else
		{
			// Commas are removed in place on the order, so "1,000.00" becomes "1000.00" here and
			// stays that way for the later minimum and maximum checks.
			avenueOrder.setAmount(avenueOrder.getAmount().replace(",", ""));
			if (!isValidAmount(avenueOrder.getAmount()))
			{
				getCCInstance().sendErrorCallback("order_amount : invalid value!");
				return false;
			}
		}
		if (avenueOrder.getRsaKeyUrl() == null)
		{
			getCCInstance().sendErrorCallback("rsa_url not found!");
			return false;
		}
		if (avenueOrder.getCancelUrl() == null)
		{
			getCCInstance().sendErrorCallback("cancel_url not found!");
			return false;
		}
		if (avenueOrder.getRedirectUrl() == null)
		{
			getCCInstance().sendErrorCallback("redirect_url not found!");
			return false;
		}
		if (avenueOrder.getPaymentEnviroment() == null)
		{
			getCCInstance().sendErrorCallback("payment_environment not found!");
			return false;
		}

		return true;    //all mandatory parameters present
	}

	//returns true if valid amount
	private boolean isValidAmount(String amt)
	{
		amt = amt.trim();

		if (amt.equals(""))
		{
			return false;
		}

		//check to ensure > Rs. 0.00
		try
		{
			double amount = Double.parseDouble(amt);
			if (amount <= 0)
				return false;
		}
		catch (Exception e)
		{
			return false;
		}
		//all is well
		return true;
	}

	/**
	 * Compares the parsed date with midnight today on a calendar set to the Asia/Calcutta zone, so
	 * a start date of today passes and yesterday fails.
	 */
	private boolean isValidDate(String strDate)
	{
		//checks SI start date is not a past date
		//strDate is of the form dd-MM-yyyy

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");   //may throw ParseException
		Date datestrDate;
		try
		{
			datestrDate = sdf.parse(strDate);
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			if (datestrDate.before(cal.getTime()))      //if strDate is going to be any date before todays date then it is invalid
			{
				return false;
			}
		}
		catch (ParseException e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Sends its own error callback on each failure. A non-SI flag of "Y" skips every field check,
	 * and a type other than "FIXED" or "ONDEMAND" also passes. Fixed data has its amount commas
	 * removed in place.
	 */
	private boolean isValidSIData(AvenueStandardInstructions standInstructions)
	{
		//check SI type is present
		if (standInstructions.getSiType() == null)
		{
			getCCInstance().sendErrorCallback("no standing instruction type found!");
			return false;
		}


		// getSiNonSiTransaction must not be null here, because equals is called on it.
		if (!standInstructions.getSiNonSiTransaction().equals("Y"))                //SI transaction
		{
			if (standInstructions.getSiType().equals("FIXED"))     //make sure all fixed SI params present
			{
				//need to check data for non null entries
				if (standInstructions.getSiIsSetupAmt() == null
						|| standInstructions.getSiIsSetupAmt().equals("")
						|| standInstructions.getSiAmount() == null
						|| standInstructions.getSiStartDate() == null
						|| standInstructions.getSiStartDate().trim().equals("")
						|| standInstructions.getSiFrequencyType() == null
						|| standInstructions.getSiFrequencyType().equals("")
						|| standInstructions.getSiFrequency() == null
						|| standInstructions.getSiBillCycle() == null
				)
				{
					getCCInstance().sendErrorCallback("Standing instructions data incomplete");
					return false;
				}

				//check validity of fields

				//1. siAmount checked via isValidAmount
				standInstructions.setSiAmount(standInstructions.getSiAmount().replace(",", ""));

				if (!isValidAmount(standInstructions.getSiAmount()))
				{
					getCCInstance().sendErrorCallback("Standing instructions invalid amount!");
					return false;
				}

				//2. Frequency must be positive
				if (!isValidAmount(standInstructions.getSiFrequency()))
				{
					getCCInstance().sendErrorCallback("Standing instructions invalid frequency!");
					return false;
				}
				//3. bill cycle must be positive
				if (!isValidAmount(standInstructions.getSiBillCycle()))
				{
					getCCInstance().sendErrorCallback("Standing instructions invalid bill_cycle!");
					return false;
				}
				//4. start date must be today or future date
				if (!(isValidDate(standInstructions.getSiStartDate())))
				{
					getCCInstance().sendErrorCallback("Standing instructions invalid start_date!");
					return false;
				}
			}
			else if (standInstructions.getSiType().equals("ONDEMAND"))
			{
				//check SI On Demand fields
				if (standInstructions.getSiIsSetupAmt() == null
						|| standInstructions.getSiIsSetupAmt().equals("")
						|| standInstructions.getSiStartDate() == null
						|| standInstructions.getSiStartDate().equals("")
				)
				{
					getCCInstance().sendErrorCallback("Standing instructions data incomplete");
					return false;
				}
				//2. start date must be today or future date
				if (!(isValidDate(standInstructions.getSiStartDate())))
				{
					getCCInstance().sendErrorCallback("Standing instructions invalid start_date!");
					return false;
				}
			}
		}
		//an ONDEMAND type does not carry the fixed SI params
		if (!standInstructions.getSiType().equals("FIXED") && standInstructions.getSiType().equals("ONDEMAND"))
		{
			standInstructions.setSiAmount("");
			standInstructions.setSiFrequency("");
			standInstructions.setSiFrequencyType("");
			standInstructions.setSiBillCycle("");
		}
		return true;
	}

	/**
	 * Builds, but does not show, a confirmation dialog. CANCEL only closes it; OK reports the
	 * cancel, clears the singleton and finishes the activity, which requires the context to be an
	 * Activity.
	 */
	AlertDialog avBackPressed(Context context)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setMessage("Do you really want to cancel this transaction?");
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				getCCInstance().sendCancelCallback();
				clearInstance();
				((Activity) context).finish();
			}
		});

		return alertDialog;
	}

	/**
	 * Same confirmation for the bottom sheet; OK reports the cancel and dismisses the sheet only
	 * if it is showing as a dialog, and it leaves the singleton in place.
	 */
	AlertDialog avBackPressed1(@NonNull PayOptionsDialog payOptionsDialog)
	{
		AlertDialog alertDialog = new AlertDialog.Builder(payOptionsDialog.getContext()).create();
		alertDialog.setMessage("Do you really want to cancel this transaction?");
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				getCCInstance().sendCancelCallback();
				if ((payOptionsDialog.getDialog() != null) && payOptionsDialog.getShowsDialog())
				{
					payOptionsDialog.dismiss();
				}
			}
		});

		return alertDialog;
	}

	private boolean isSmsPermissionGranted(Context context)
	{
		// see if we have READ_SMS permission
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
	}

	private void requestReadAndSendSmsPermission(Activity activity)
	{
		// the rationale result is not used
		ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_SMS);
		// The request code lets the activity match the result in onRequestPermissionsResult.
		ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_SMS},
				SMS_PERMISSION_CODE);
	}

	void sendCancelCallback()
	{
		// Requires a callback set by startTransaction; it reads the current singleton's callback.
		getCCInstance().getTransactionCallback().onCancelTransaction();
	}

	void sendErrorCallback(String error)
	{
		getCCInstance().getTransactionCallback().onErrorOccurred(error);
	}

	void sendResponseCallback(Bundle bundle)
	{
		getTransactionCallback().onTransactionResponse(bundle);
	}

	/**
	 * Only drops the static reference; the dialog and disposables held by the old instance are not
	 * dismissed or disposed here.
	 */
	protected synchronized void clearInstance()
	{
		cc_avenues_instance = null;
	}
}
