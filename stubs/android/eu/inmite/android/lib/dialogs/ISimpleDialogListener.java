// Stand-in for the inmite android-styled-dialogs ISimpleDialogListener (not served by any
// registry): receives the button clicks of a SimpleDialogFragment with its request code.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);
}
