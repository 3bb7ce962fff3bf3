package core2.maz.com.core2.utills

import android.content.DialogInterface

/**
 * Buttons of a two-button dialog. The positive button calls onPositiveClick unless
 * onClickPositiveButton is overridden.
 */
interface DialogClickInterface {

    fun onClickPositiveButton(dialog: DialogInterface?, which: Int) {
        onPositiveClick()
    }

    fun onClickNegativeButton(dialog: DialogInterface?, which: Int) {}

    fun onPositiveClick() {}
}
