// Stand-in for the formatt-edit-text library, which no registry serves: an EditText for an amount
// of money, read and written as a BigDecimal.
package ru.kolotnev.formattedittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import java.math.BigDecimal;

public class CurrencyEditText extends EditText {
    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void setValue(BigDecimal value) {
        setText(value.toPlainString());
    }

    /** The typed amount; zero when the field is empty or holds no number. */
    public BigDecimal getValue() {
        try {
            return new BigDecimal(getText().toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
