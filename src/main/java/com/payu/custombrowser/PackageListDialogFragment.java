/*
 * Forwards a package name to a new VpaValidator's verifyVpa, keeping no state.
 */
package com.payu.custombrowser;

import com.payu.custombrowser.wrapper.VpaValidator;

public class PackageListDialogFragment {

    public void verifyVpa(String packageName) {
        new VpaValidator().verifyVpa(packageName);
    }
}
