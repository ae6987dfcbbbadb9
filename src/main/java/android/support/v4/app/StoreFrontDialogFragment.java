/*
 * The app's own base of its dialog fragments (Disclaimer, FacebookLogin, License, Loading). It
 * lives in the support library's package only to reach DialogFragment's package fields, so that it
 * can show a dialog with a commit that allows state loss, which r7's DialogFragment lacks.
 * ProxyActivity shows its dialogs from onActivityResult and onPostExecute, where a plain commit
 * may throw once the activity state is saved.
 */
package android.support.v4.app;

/**
 * Dialog fragment that can be shown after the activity state is saved.
 */
public class StoreFrontDialogFragment extends DialogFragment {

    /**
     * Adds this fragment under the tag and commits the transaction, as show(FragmentTransaction,
     * String) does, but allowing state loss when asked to.
     *
     * @param transaction The transaction to add the fragment to
     * @param tag The fragment tag
     * @param allowStateLoss True to commit with commitAllowingStateLoss
     * @return The back stack id of the committed transaction
     */
    public int show(final FragmentTransaction transaction, final String tag,
            final boolean allowStateLoss) {
        transaction.add(this, tag);
        mRemoved = false;
        if (allowStateLoss) {
            mBackStackId = transaction.commitAllowingStateLoss();
        } else {
            mBackStackId = transaction.commit();
        }
        return mBackStackId;
    }
}
