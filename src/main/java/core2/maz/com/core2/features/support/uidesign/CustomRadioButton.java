package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import core2.maz.com.core2.databinding.CustomRadioButtonBinding;

/**
 * One answer row of a help form: a radio button with its label (android:text). The row as a
 * whole takes the taps; the form's presenter keeps one row per question checked.
 */
public class CustomRadioButton extends FrameLayout {

    public final CustomRadioButtonBinding binding;

    public CustomRadioButton(Context context) {
        this(context, null);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = CustomRadioButtonBinding.inflate(LayoutInflater.from(context), this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        binding.tvHelpOption.setText(typedArray.getText(0));
        typedArray.recycle();
        setClickable(true);
    }
}
