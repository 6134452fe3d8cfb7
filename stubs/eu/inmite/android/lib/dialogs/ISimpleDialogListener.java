// Stand-in for android-styled-dialogs' ISimpleDialogListener: the two button callbacks of SimpleDialogFragment.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {
	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);
}
