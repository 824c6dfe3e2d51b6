/*
 * Declares a dialog fragment that adds nothing to CustomDialogFragment.
 */
package app.dialog

import app.fragment.CustomDialogFragment

class PlainDialogFragment : CustomDialogFragment() {

}
