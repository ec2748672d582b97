/*
 * Shows the currency symbol for a code typed into the text field. It uses java.util.Currency and
 * marks the field with an error when the code is not recognised.
 */
package com.norvetia.android.edumarshal.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norvetia.android.edumarshal.R;

import java.util.Currency;

public class JavaCodeTestingActivity extends BaseClassActivity {

    TextView showSymbol;
    EditText typeCode;
    Button show;

    String currencyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_java_code_testing);

        showSymbol = (TextView) findViewById(R.id.show_currency);
        typeCode = (EditText) findViewById(R.id.currency_code);
        show = (Button) findViewById(R.id.show);
        show.setOnClickListener(this);

        // Replaces the listener set just above, so only this handler runs.
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currencyCode = typeCode.getText().toString();
                Currency cu;
                try {
                    // Codes are matched exactly. "USD" succeeds, but "usd" or an empty field makes
                    // getInstance throw IllegalArgumentException, which lands in the catch.
                    cu = Currency.getInstance(currencyCode);
                    // getSymbol uses the default locale, so the same code can show different text
                    // on differently configured devices.
                    showSymbol.setText(cu.getSymbol());
                } catch (Exception e) {
                    e.printStackTrace();
                    showSymbol.setText("");
                    typeCode.setError("Invalid currency code");
                }


            }
        });

    }
}
