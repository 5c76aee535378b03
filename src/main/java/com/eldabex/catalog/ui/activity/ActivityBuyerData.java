/*
 * Collects buyer identity and contact fields for the Sale in the launching intent's "sale" extra
 * and returns them as extras on a result intent. onCreate copies the asStep flag, wires the views,
 * and then prefills each field whose stored value passes its check. Confirm runs validateData,
 * which both fills the result intent and builds error text: empty text finishes with RESULT_OK,
 * otherwise a dialog lists the errors and the screen stays open. Back and the toolbar's navigation
 * button finish with RESULT_CANCELED.
 */
package com.eldabex.catalog.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import com.eldabex.catalog.R;
import com.eldabex.catalog.component.FloatingEditText;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;

public class ActivityBuyerData extends AppCompatActivity {

    // Intent
    private Intent intent = new Intent();
    /**
     * Only read here, to prefill the fields; the edited values go back through intent extras, not
     * into this object.
     */
    private Sale sale;
    // FloatingEditText
    private FloatingEditText etBuyFirstName, etBuyLastName, etBuyCI;
    private FloatingEditText etBuyPhone1, etBuyPhone2, etBuyEmailAddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_data);
        // The launching intent must carry extras, since getExtras() returns null otherwise, and
        // "sale" must hold a Sale.
        sale = (Sale) getIntent().getExtras().get("sale");
        intent.putExtra("asStep", getIntent().getExtras().getBoolean("asStep", false));
        // Views must be found before loadSaleData writes into them.
        initComponents();
        loadSaleData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm_activity, menu);
        menu.findItem(R.id.action_confirm_data).getActionView().setOnClickListener(onClickConfirm);
        return super.onCreateOptionsMenu(menu);
    }

    private void initComponents() {
        etBuyFirstName = (FloatingEditText) findViewById(R.id.etBuyFirstName);
        etBuyLastName = (FloatingEditText) findViewById(R.id.etBuyLastName);
        etBuyCI = (FloatingEditText) findViewById(R.id.etBuyCI);
        etBuyPhone1 = (FloatingEditText) findViewById(R.id.etBuyPhone1);
        etBuyPhone2 = (FloatingEditText) findViewById(R.id.etBuyPhone2);
        etBuyEmailAddress = (FloatingEditText) findViewById(R.id.etBuyEmailAddress);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationOnClickListener(onBackHomeClickListener);
    }

    private void loadSaleData() {
        if (Functions.isValidString(sale.getName_client()))
            etBuyFirstName.setText(sale.getName_client());
        if (Functions.isValidString(sale.getLastname_client()))
            etBuyLastName.setText(sale.getLastname_client());
        if (Functions.isValidString(sale.getDocument_id_client()))
            etBuyCI.setText(sale.getDocument_id_client());
        if (Functions.isValidString(sale.getPhone_client_titular()))
            etBuyPhone1.setText(sale.getPhone_client_titular());
        if (Functions.isValidString(sale.getPhone_client_alternative()))
            etBuyPhone2.setText(sale.getPhone_client_alternative());
        // The email is prefilled only if it passes the same check that validateData applies.
        if (Functions.validateEmail(sale.getEmail_client()))
            etBuyEmailAddress.setText(sale.getEmail_client());
    }

    /**
     * Rules on trimmed text: first and last name at least 3 characters and passing isValidName, CI
     * at least 5, phone1 at least 6, phone2 empty or at least 6, and email passing validateEmail.
     * Each passing value is put as an extra, and each failure appends a line and marks its field,
     * so every error is reported together.
     */
    private String validateData() {

        String result = "";
        String firstName = etBuyFirstName.getText().toString().trim();
        String lastName = etBuyLastName.getText().toString().trim();
        String cI = etBuyCI.getText().toString().trim();
        String p1 = etBuyPhone1.getText().toString().trim();
        String p2 = etBuyPhone2.getText().toString().trim();
        String email = etBuyEmailAddress.getText().toString().trim();

        if (firstName.length() >= 3 && Functions.isValidName(firstName))
            intent.putExtra("firstName", firstName);
        else {
            result += "Nombre no válido\n";
            etBuyFirstName.setValidateResult(false, "mínimo 3 carcateres y solo A-Z");
        }
        if (lastName.length() >= 3 && Functions.isValidName(lastName))
            intent.putExtra("lastName", lastName);
        else {
            result += "Apellido no válido\n";
            etBuyLastName.setValidateResult(false, "mínimo 3 carcateres y solo A-Z");
        }
        if (cI.length() >= 5)
            intent.putExtra("ci", cI);
        else {
            result += "Carnet de Identidad no válido\n";
            etBuyCI.setValidateResult(false, "mínimo 5 carcateres");
        }
        if (p1.length() >= 6)
            intent.putExtra("phone1", p1);
        else {
            result += "Teléfono no válido\n";
            etBuyPhone1.setValidateResult(false, "mínimo 6 carcateres");
        }
        // Phone2 is optional: "" passes and is put as an empty string, "12345" fails, and "123456"
        // passes.
        if ((!p2.isEmpty()) && (p2.length() < 6)) {
            result += "Otro Teléfono no válido\n";
            etBuyPhone2.setValidateResult(false, "Vacío o mínimo 6 carcateres");
        } else
            intent.putExtra("phone2", p2);
        if (Functions.validateEmail(email))
            intent.putExtra("email", email);
        else {
            result += "Correo no válido\n";
            etBuyEmailAddress.setValidateResult(false, "Correo inválido");
        }
        // Rewritten after the other puts so the result always carries the caller's flag.
        intent.putExtra("asStep", getIntent().getExtras().getBoolean("asStep", false));
        return result;
    }

    private View.OnClickListener onBackHomeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    private View.OnClickListener onClickConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String resultValidate = validateData();
            if (resultValidate.isEmpty()) {
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The dialog shows the joined error lines as they are, one per failed field.
                new DialogConfirmation(ActivityBuyerData.this,
                        2,
                        "Revise sus datos",
                        resultValidate).show();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Sets the result before super finishes the activity, so the caller gets RESULT_CANCELED
        // with the asStep flag.
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }
}
