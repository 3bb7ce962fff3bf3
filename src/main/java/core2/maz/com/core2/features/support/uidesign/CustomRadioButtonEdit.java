package core2.maz.com.core2.features.support.uidesign;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import core2.maz.com.core2.databinding.CustomRadioButtonEditBinding;

/**
 * The "other" answer row of a help form: a radio button with a field for the user's own answer
 * (android:hint is the field's hint). Typing in the field checks the row.
 */
public class CustomRadioButtonEdit extends FrameLayout {

    public final CustomRadioButtonEditBinding binding;

    public CustomRadioButtonEdit(Context context) {
        this(context, null);
    }

    public CustomRadioButtonEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = CustomRadioButtonEditBinding.inflate(LayoutInflater.from(context), this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        binding.edtHelpOption.setHint(typedArray.getText(0));
        typedArray.recycle();
        setClickable(true);
        // Focusing the field means this answer is chosen, as tapping the row does.
        binding.edtHelpOption.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                performClick();
            }
        });
    }
}
