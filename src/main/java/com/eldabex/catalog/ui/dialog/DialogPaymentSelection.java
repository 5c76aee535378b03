/*
 * Shows a payment dialog for a sale: the user picks credit card (type 1) or cash (type 2) and can
 * edit the invoice name and document number. The constructor inflates the layout, wires the click
 * handlers, and loads the sale's stored invoice data and payment type. The two option handlers
 * keep paymentTypeSelected and the two radio buttons in step. The continue handler runs
 * validateData and, only when it returns no messages, closes the dialog and passes the type and
 * trimmed texts to the PaymentMethodListener.
 */
package com.eldabex.catalog.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.eldabex.catalog.R;
import com.eldabex.catalog.component.FloatingEditText;
import com.eldabex.catalog.entity.sales.Sale;
import com.eldabex.catalog.util.Functions;

public class DialogPaymentSelection extends Dialog {

    private View.OnClickListener onClickCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            cancel();
        }
    };
    /**
     * Sets the cash code and checks only the cash radio button. The view argument is unused, which
     * is why the constructor can call this with null to apply the initial state.
     */
    private View.OnClickListener onClickCash = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            paymentTypeSelected = 2L;
            rbCreditCard.setChecked(false);
            rbPaymentCash.setChecked(true);
        }
    };
    private View.OnClickListener onClickContinuePayment = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // validateData returns an empty string when every check passes. Any non-empty text,
            // even a single message, blocks the callback.
            String msgErrors = validateData();

            if (msgErrors.isEmpty()) {
                // The dialog is cancelled before the listener runs, so the listener sees it
                // already closed. The listener gets the same trimmed values that were validated.
                cancel();
                paymentMethodListener.onPaymentMethodSelected(paymentTypeSelected, etBuyNameInvoice.getText().toString().trim(),
                        etBuyDocumentInvoice.getText().toString().trim());
            }
        }
    };
    /**
     * Mirrors onClickCash with code 1 for credit card, so exactly one radio button ends up
     * checked.
     */
    private View.OnClickListener onClickCreditCard = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            paymentTypeSelected = 1L;
            rbCreditCard.setChecked(true);
            rbPaymentCash.setChecked(false);
        }
    };
    private LinearLayout lyCash, lyCreditCard;
    private PaymentMethodListener paymentMethodListener;
    private Button btnPaymentPositive, btnPaymentCancel;
    private RadioButton rbCreditCard, rbPaymentCash;
    /**
     * Starts as cash, but the constructor always overwrites it from the sale or with credit card.
     */
    private long paymentTypeSelected = 2L;
    private FloatingEditText etBuyNameInvoice, etBuyDocumentInvoice;

    /**
     * Builds the whole view in the constructor rather than in onCreate, so the widgets exist
     * before the listeners and sale data are applied below. The order matters: initComponents must
     * run before any widget is touched.
     */
    public DialogPaymentSelection(Context context, PaymentMethodListener listener, Sale _sale) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_payment_type_selection);

        this.paymentMethodListener = listener;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);

        initComponents();

        lyCreditCard.setOnClickListener(onClickCreditCard);
        lyCash.setOnClickListener(onClickCash);
        btnPaymentCancel.setOnClickListener(onClickCancel);
        btnPaymentPositive.setOnClickListener(onClickContinuePayment);

        // load the invoice data already stored in the sale
        etBuyNameInvoice.setText(_sale.getName_invoice());
        etBuyDocumentInvoice.setText(_sale.getDocument_id_invoice());

        // Any stored non-null type is kept as is. A null type falls back to credit card, so a new
        // sale opens with card selected.
        if (_sale.getPayment_type() != null) {
            paymentTypeSelected = _sale.getPayment_type();
        } else {
            // credit card type default
            paymentTypeSelected = 1L;
        }

        // Replays the matching click handler to check the right radio button. Any code other than
        // 1 shows as cash.
        if (paymentTypeSelected == 1L) {
            onClickCreditCard.onClick(null);
        } else {
            onClickCash.onClick(null);
        }

    }

    private void initComponents() {
        btnPaymentPositive = (Button) findViewById(R.id.btnPaymentPositive);
        btnPaymentCancel = (Button) findViewById(R.id.btnPaymentCancel);
        lyCash = (LinearLayout) findViewById(R.id.lyCash);
        lyCreditCard = (LinearLayout) findViewById(R.id.lyCreditCard);
        rbCreditCard = (RadioButton) findViewById(R.id.rbCreditCard);
        rbPaymentCash = (RadioButton) findViewById(R.id.rbPaymentCash);
        etBuyNameInvoice = (FloatingEditText) findViewById(R.id.etBuyNameInvoice);
        etBuyDocumentInvoice = (FloatingEditText) findViewById(R.id.etBuyDocumentInvoice);
    }

    /**
     * Collects one line per failed field and flags each bad field through setValidateResult. For
     * example, a name of "Al" with a document of "1234" yields two lines.
     */
    private String validateData() {
        String msg = "";
        String nameInvoice = etBuyNameInvoice.getText().toString().trim();
        String documentIdInvoice = etBuyDocumentInvoice.getText().toString().trim();

        // The invoice name is optional: an empty name skips both the length check and the
        // character check.
        if (!nameInvoice.isEmpty()) {
            if (nameInvoice.length() < 3 || !Functions.isValidName(nameInvoice)) {
                msg += "Nombre Factura no válido\n";
                etBuyNameInvoice.setValidateResult(false, "mínimo 3 carcateres y solo A-Z");
            }
        }

        // The document is required: after trimming it must have at least 5 characters, so "12345"
        // passes and an empty field fails.
        if (documentIdInvoice.length() < 5) {
            msg += "NIT o Carnet no válido\n";
            etBuyDocumentInvoice.setValidateResult(false, getContext().getString(R.string.msg_error_minimun_length, 5));
        }

        return msg;
    }

    public interface PaymentMethodListener {
        void onPaymentMethodSelected(long paymentType, String nameInvoice, String documentInvoice);
    }

}
