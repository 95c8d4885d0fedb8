/*
 * Activity screen where the user enters a card's number, holder name, expiry and CVV, then adds
 * the card. Four text watchers keep the submit button enabled only while every field has text. The
 * expiry field opens a MonthYearPicker, and the picker's selected month and year, not the field's
 * text, are what the Stripe Card is built from on submit. A card that passes Card.validateCard()
 * is stored through Tbl_Add_Card_Info.Insert. Toolbar back, system back and a successful submit
 * all start ViewConnectCardScreen, finish this screen and play the same push-out transition.
 */
package com.zallevik.app.view;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zallevik.app.R;
import com.zallevik.app.database.Tbl_Add_Card_Info;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CreditCardEditText;
import com.zallevik.app.utils.MonthYearPicker;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;

import java.util.Calendar;

/**
 * Implements OnClickListener only for the submit button; the expiry field and toolbar get their
 * own anonymous listeners.
 */
public class ViewAddNewCardScreen extends AppCompatActivity implements View.OnClickListener {

    View includeHeader;
    Toolbar toolbar;
    MtplTextView toolbarTitle;
    EditText etMonth, etCvv, etAccName;
    CreditCardEditText etCardNumber;
    Button btnSubmit;
    /**
     * Replaced with a new instance on each tap of the expiry field, so onClick always reads the
     * picker from the most recent tap.
     */
    private MonthYearPicker myp;
    Calendar cal;
    Stripe stripe;
    Card card;

    private int day;
    private int month;
    private int year;
    private String strDay = "";
    private String strMonth = "";
    private String strYear = "";
    private String strFullDate = "";

    DatePickerDialog mDatePicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_add_new_card);
        CM.ChangeStatusBarColor(ViewAddNewCardScreen.this);
        init();
    }

    /**
     * Must run after setContentView in onCreate, since every findViewById here looks up views in
     * act_add_new_card.
     */
    private void init() {
        includeHeader = findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);

        // Toolbar back arrow: opens ViewConnectCardScreen and finishes this screen, so it is not
        // left on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent iViewConnectCardScreen = new Intent(ViewAddNewCardScreen.this, ViewConnectCardScreen.class);
                startActivity(iViewConnectCardScreen);
                finish();
                overridePendingTransition(0, R.anim.push_out_to_left);
            }
        });

        etCardNumber = findViewById(R.id.etCardNumber);
        etAccName = findViewById(R.id.etAccName);
        etMonth = findViewById(R.id.etMonth);
        etCvv = findViewById(R.id.etCvv);
        btnSubmit = findViewById(R.id.btnSubmit);


        cal = Calendar.getInstance();
        day = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        year = cal.get(Calendar.YEAR);

        // Masks the CVV as it is typed; the real digits stay in the field's text and are read on
        // submit.
        etCvv.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Created up front so myp is never null when onClick reads the selected month and year,
        // even before the expiry field is tapped.
        myp = new MonthYearPicker(ViewAddNewCardScreen.this);

        // This watcher and the three below all call EnableDisableProceedButton on every edit, so
        // the button follows whichever field changed last.
        etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                EnableDisableProceedButton();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        etAccName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                EnableDisableProceedButton();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        etMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                EnableDisableProceedButton();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });
        etCvv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                EnableDisableProceedButton();
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


        btnSubmit.setOnClickListener(this);
        etMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog callback reads the field myp when OK is pressed, which is this same
                // instance unless the field is tapped again first.
                myp = new MonthYearPicker(ViewAddNewCardScreen.this);
                myp.build(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker's month looks zero-based, so one is added for display. For
                        // example, month index 2 in 2027 builds "3/2027", which is then
                        // reformatted from the "dd/yyyy" pattern to "dd/yy".
                        etMonth.setText(CM.converDateFormate("dd/yyyy", "dd/yy",
                                (myp.getSelectedMonth() + 1) + "/"
                                        + myp.getSelectedYear()));
                    }
                }, null);

                myp.show();
            }
        });

    }

    /**
     * Enables the button only if all four fields are non-empty. A field holding only spaces counts
     * as filled, because the text is compared with "" without trimming.
     */
    public void EnableDisableProceedButton() {
        if (etCardNumber.getText().toString().equalsIgnoreCase("") || etAccName.getText().toString().equalsIgnoreCase("") || etCvv.getText().toString().equalsIgnoreCase("") || etMonth.getText().toString().equalsIgnoreCase(""))
            btnSubmit.setEnabled(false);

        else
            btnSubmit.setEnabled(true);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {

            CM.hideKeyboard(ViewAddNewCardScreen.this);

            // The button state already covers empty fields, but this chain runs again on submit
            // and reports only the first empty field, in the order number, name, expiry, CVV.
            if (etCardNumber.getText().toString().length() == 0) {
                CM.showPopupCommonValidation(ViewAddNewCardScreen.this, getApplicationContext().getResources().getString(R.string.strEnterValidCardNumber), false);
            } else if (etAccName.getText().toString().length() == 0) {
                CM.showPopupCommonValidation(ViewAddNewCardScreen.this, getApplicationContext().getResources().getString(R.string.strEnterValidHolderName), false);
            } else if (etMonth.getText().toString().length() == 0) {
                CM.showPopupCommonValidation(ViewAddNewCardScreen.this, getApplicationContext().getResources().getString(R.string.strEnterValidExpiry), false);
            } else if (etCvv.getText().toString().length() == 0) {
                CM.showPopupCommonValidation(ViewAddNewCardScreen.this, getApplicationContext().getResources().getString(R.string.strEnterValidCVV), false);
            } else {
                try {
                    // Card number and CVV are trimmed here, while the month and year come from
                    // myp. If Card throws, the empty catch swallows the exception and the screen
                    // stays as it is.
                    card = new Card(etCardNumber.getText().toString().trim(), (myp.getSelectedMonth() + 1), myp.getSelectedYear(), etCvv.getText().toString().trim());
                    /**Stripe client with the publishable key**/
                    stripe = new Stripe(getResources().getString(R.string.stripe_publish_key));

                    // validateCard checks number, expiry and CVC together. When it fails, the
                    // else-if chain below shows a toast for only the first failing part, checked
                    // in the order number, expiry, CVC.
                    if (card.validateCard()) {
                        // Stores the untrimmed number, the holder name and the expiry text as
                        // shown in the field. The CVV is not passed.
                        Tbl_Add_Card_Info.Insert(etCardNumber.getText().toString(), etAccName.getText().toString(), etMonth.getText().toString());

                        Intent iViewConnectCardScreen = new Intent(ViewAddNewCardScreen.this, ViewConnectCardScreen.class);
                        startActivity(iViewConnectCardScreen);
                        finish();
                        overridePendingTransition(0, R.anim.push_out_to_left);

                    } else if (!card.validateNumber()) {
                        Toast.makeText(ViewAddNewCardScreen.this, getResources().getString(R.string.str_cardnum_valid), Toast.LENGTH_LONG).show();
                    } else if (!card.validateExpiryDate()) {
                        Toast.makeText(ViewAddNewCardScreen.this, getResources().getString(R.string.str_expiry_valid), Toast.LENGTH_LONG).show();
                    } else if (!card.validateCVC()) {
                        Toast.makeText(ViewAddNewCardScreen.this, getResources().getString(R.string.str_cvv_valid), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {

                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The default back handling finishes this activity. The lines after it still start
        // ViewConnectCardScreen explicitly, so system back ends the same way as the toolbar arrow.
        super.onBackPressed();

        Intent iViewConnectCardScreen = new Intent(ViewAddNewCardScreen.this, ViewConnectCardScreen.class);
        startActivity(iViewConnectCardScreen);
        finish();
        overridePendingTransition(0, R.anim.push_out_to_left);

    }
}
