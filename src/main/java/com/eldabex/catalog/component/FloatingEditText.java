package com.eldabex.catalog.component;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * Campo de texto que muestra el resultado de su validacion: el mensaje de error si no es valido.
 */
public class FloatingEditText extends AppCompatEditText {

    public FloatingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValidateResult(boolean valid, String message) {
        setError(valid ? null : message);
    }
}
