/*
 * A basic calculator where every key goes to one click handler, which branches on the key's label.
 * The fields carry the operands from tap to tap. Operators apply strictly left to right. A further
 * operator or = first folds the pending one into stored via calculate(), which reads the right
 * operand from the display through value(). So 2 + 3 × 4 = shows 20, not 14.
 */
package app.calculator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renrebex.jamboss.R;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Basic calculator that jamb_cbt_main adds into fragment_layout. Every key shares one listener,
 * which reads the key's text.
 */
public class CalculatorFragment extends Fragment implements View.OnClickListener {
    TextView display;
    BigDecimal stored;
    String operator;
    /**
     * Starts true and is set again by C, = and every operator, so the next digit replaces the
     * display instead of extending it.
     */
    boolean newNumber = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calculator, container, false);
        display = view.findViewById(R.id.calc_display);
        GridLayout keys = view.findViewById(R.id.calc_keys);
        for (int i = 0; i < keys.getChildCount(); i++) {
            keys.getChildAt(i).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        String key = ((Button) v).getText().toString();
        String shown = display.getText().toString();
        if (key.equals("C")) {
            display.setText("0");
            stored = null;
            operator = null;
            newNumber = true;
        } else if (key.equals("=")) {
            // Pressing = straight after an operator computes nothing, so 5 + = leaves 5 shown. The
            // shown result becomes stored when the next operator is pressed.
            if (operator != null && !newNumber) calculate();
            stored = null;
            operator = null;
            newNumber = true;
        } else if ("+\u2212\u00d7\u00f7".contains(key)) {
            // A second operator first works out the pending one, so 2 + 3 × shows 5.
            if (operator != null && !newNumber) calculate();
            else if (operator == null) stored = value();
            operator = key;
            newNumber = true;
        } else if (key.equals(".")) {
            if (newNumber) display.setText("0.");
            else if (!shown.contains(".")) display.setText(shown + ".");
            newNumber = false;
        } else {
            display.setText(newNumber || shown.equals("0") ? key : shown + key);
            newNumber = false;
        }
    }

    /**
     * Text such as Error parses as zero, so an operator pressed after an error continues from 0.
     */
    BigDecimal value() {
        try {
            return new BigDecimal(display.getText().toString());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Applies the pending operator to the stored value and the display; 12 × 3 shows 36 and 7 ÷ 2
     * shows 3.5. Dividing by zero shows Error.
     */
    void calculate() {
        BigDecimal number = value();
        try {
            if (operator.equals("+")) stored = stored.add(number);
            else if (operator.equals("\u2212")) stored = stored.subtract(number);
            else if (operator.equals("\u00d7")) stored = stored.multiply(number);
            else stored = stored.divide(number, MathContext.DECIMAL64);
            // toPlainString keeps whole results plain. stripTrailingZeros turns 100 into 1E+2,
            // which this prints as 100.
            display.setText(stored.stripTrailingZeros().toPlainString());
        } catch (ArithmeticException e) {
            stored = BigDecimal.ZERO;
            display.setText("Error");
        }
    }
}
