package core2.maz.com.core2.utills.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import core2.maz.com.core2.R;

/**
 * The main screen's toolbar. Its own title is turned off there, so a title set on it shows in its
 * toolbar_title view, the screen's one title.
 */
public class TitleToolbar extends Toolbar {

    public TitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        } else {
            super.setTitle(title);
        }
    }
}
